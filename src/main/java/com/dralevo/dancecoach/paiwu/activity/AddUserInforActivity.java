/*
 * Collects a phone number and an SMS verification code for a user arriving from a third-party
 * login, whose head icon, nickname and open id come in the starting intent and are shown on
 * screen. Text watchers on the two fields enable the buttons and, once the number looks valid,
 * send a user-id request for it; the get-code button requests an SMS code and the next button
 * checks it. Replies come back through onSuccess and onFailure by request id, and a passed check
 * hands every collected value to SetPwdActivity and closes this screen. An observer on the SMS
 * content URI is registered in initView with etCheckCode and removed in onDestroy.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.dialog.DialogCallBack;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.MyObserver;
import com.dralevo.core.utils.MyTextWatcher;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.TimeButton;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Map;

public class AddUserInforActivity extends ToolbarActivity implements
        View.OnClickListener, Handler.Callback {
    private final static String SMSURL = "content://sms/";
    private static final String TAG = "AddUserInforActivity";
    private EditText etPhoneCode;
    private EditText etCheckCode;
    private Button btn_next_login;
    private TimeButton btn_getCheckCode;
    private TextView tvtest;
    private SmsContent smsContent;
    private ContentResolver resolver;
    private MyObserver ovserver;
    /**
     * Shared by both watchers: the code watcher reads the phoneLength set by the phone watcher, so
     * while it is still 0, typing a code alone never enables the next button.
     */
    public int phoneLength;
    public int checkCodeLength;
    /**
     * Set on every phone edit and read by the click handler and the success handler; it stays null
     * until the number field first changes.
     */
    private String PhoneCode;
    private String CheckCode;
    private ImageView iv_touxiang;
    private TextView tv_nick;
    private String third_nick_name;
    private String open_id;
    private String head_icon;
    private Intent intent;
    private DisplayImageOptions options;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_userinfor);
        mToolBar.setDefaultToolbar("返回", "补充资料", null);
        setFinishLeftClick();
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        etCheckCode = (EditText) findViewById(R.id.etCheckCode);
        btn_getCheckCode = (TimeButton) findViewById(R.id.btn_getCheckCode);

        btn_getCheckCode.onCreate(etPhoneCode);
        btn_next_login = (Button) findViewById(R.id.btn_next_login);
        // Both buttons start disabled; only the text watchers in initListener turn them on.
        btn_next_login.setEnabled(false);
        btn_getCheckCode.setEnabled(false);
        tvtest = (TextView) findViewById(R.id.tvtest);
        smsContent = new SmsContent(new Handler());
        initListener();
        resolver = getContentResolver();
        // The observer gets etCheckCode and this activity and watches the whole SMS tree, since
        // notifyForDescendants is true; onDestroy unregisters it.
        ovserver = new MyObserver(new Handler(), etCheckCode, this);
        resolver.registerContentObserver(
                Uri.parse("content://sms/"), true, ovserver);
    }

    @Override
    protected void initData() {
        int icEmpty = R.mipmap.ic_empty;
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(icEmpty).showImageOnFail(icEmpty)
                .showImageOnLoading(icEmpty).build();

        // The three extras may be null if the caller omitted them; they are kept in fields because
        // the final step forwards them to SetPwdActivity. A null head_icon shows ic_empty through
        // showImageForEmptyUri.
        Intent intent = getIntent();
        head_icon = intent.getStringExtra("head_icon");
        third_nick_name = intent.getStringExtra("third_nick_name");
        open_id = intent.getStringExtra("open_id");
        tv_nick.setText(third_nick_name);
        ImageLoader.getInstance().displayImage(head_icon, iv_touxiang, options);
    }

    @Override
    protected void bindEvent() {
        btn_getCheckCode.setOnClickListener(this);
        btn_next_login.setOnClickListener(this);
    }

    private void initListener() {
        etPhoneCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count,
                                        int after) {
                phoneLength = s.length();
                // The code length is read from the other field and trimmed, so spaces alone do not
                // count toward the four characters the next button needs.
                checkCodeLength = etCheckCode.getText().toString().trim().length();
                PhoneCode = etPhoneCode.getText().toString();
                // Example: an 11-character number with code "1234" enables next; with "123", or
                // with a 10-character number, it stays disabled.
                if (phoneLength == 11 && checkCodeLength >= 4) {
                    btn_next_login.setEnabled(true);
                } else {
                    btn_next_login.setEnabled(false);
                }
                // Each edit that leaves an 11-character number accepted by Utils.isMobileNO sends
                // a fresh user-id request, so retyping one digit sends another; the reply decides
                // in onSuccess whether the get-code button stays on.
                if (phoneLength == 11 && Utils.isMobileNO(PhoneCode)) {
                    btn_getCheckCode.setEnabled(true);
                    UserEngine userEngine = new UserEngine();
                    userEngine.requestUserId(AddUserInforActivity.this, PhoneCode);
                } else {
                    btn_getCheckCode.setEnabled(false);
                }

                // Any edit clears the inline error text left by an earlier failed request.
                tvtest.setText("");

            }


        });
        etCheckCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count,
                                        int after) {
                // Unlike the phone watcher, this counts the raw length without trimming.
                checkCodeLength = s.length();
                if (phoneLength == 11 && checkCodeLength >= 4) {
                    btn_next_login.setEnabled(true);
                } else {
                    btn_next_login.setEnabled(false);
                }
                tvtest.setText("");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Read for every click but used only by the next button.
        CheckCode = etCheckCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_getCheckCode:
                if (Utils.checkConnectivity(getApplicationContext())) {
                    // The countdown labels and a length of 60 * 1000 = 60000 are set before the
                    // request goes out.
                    btn_getCheckCode.setTextAfter("''重新获取").setTextBefore("获取验证码")
                            .setTimeLength(60 * 1000);
                    showProgressDialog("请稍后...");
                    UserEngine engine = new UserEngine();
                    // Sends PhoneCode as last stored by the phone watcher, with the fixed argument
                    // "1"; the reply arrives as REQID_GET_CODE.
                    engine.requestGetCode(this, PhoneCode, "1");
                } else {
                    ToastUtil.showToastLong(AddUserInforActivity.this,
                            R.string.network_unavailable);
                }
                break;
            case R.id.btn_next_login:
                if (Utils.checkConnectivity(getApplicationContext())) {
                    // The number is checked again before the code check; a failing number gets an
                    // inline message instead of a request.
                    if (Utils.isMobileNO(PhoneCode)) {
                        showProgressDialog("请稍后...");
                        UserEngine engine = new UserEngine();
                        engine.requestCodeCheck(this, CheckCode, PhoneCode);
                    } else {
                        tvtest.setText("请输入有效的手机号码！");
                    }
                } else {
                    ToastUtil.showToastLong(AddUserInforActivity.this,
                            R.string.network_unavailable);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // The user-id request is sent from the text watcher without a progress dialog, so only the
        // other replies dismiss one here.
        if (reqId != RequestFactory.REQID_CHECK_USER_ID) {
            dismissProgressDialog();
        }
        switch (reqId) {
            case RequestFactory.REQID_CHECK_USER_ID:
                BaseEntity baseEntity = (BaseEntity) data;
                // A refused number disables get-code and opens a dialog with the server message:
                // the positive button opens LoginActivity and the negative one does nothing
                // further.
                if (!baseEntity.isSuccess()) {
                    dismissProgressDialog();
                    btn_getCheckCode.setEnabled(false);
                    IDialog.getInstance().showChooseDialog(this, null, baseEntity.msg, "重新输入", "重新登陆", new DialogCallBack() {

                        @Override
                        public void onClick(int what) {
                            switch (what) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    startActivity(new Intent(AddUserInforActivity.this, LoginActivity.class));
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    btn_getCheckCode.setEnabled(true);
                }
                break;
            case RequestFactory.REQID_GET_CODE:
                L.d(TAG, "获取验证码_addUserInfor_result======>" + result);
                MapEntity mapEntity = (MapEntity) data;
                // On success nothing else changes here; on failure the server message goes to the
                // inline text view.
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                } else {
                    dismissProgressDialog();
                    tvtest.setText(mapEntity.msg);
                }
                break;
            case RequestFactory.REQID_CODE_CHECK:
                L.d(TAG, "校验验证码_addUserInfo======>" + result);
                dismissProgressDialog();
                MapEntity codeCheckEntity = (MapEntity) data;
                if (codeCheckEntity.isSuccess()) {
                    // vali_code from the reply is forwarded with the number, the third-party
                    // values and type 2; finish() removes this screen so back does not return to
                    // it.
                    String vali_code = codeCheckEntity.res_data.get("vali_code");
                    Intent intent = new Intent(this, SetPwdActivity.class);
                    intent.putExtra("vali_code", vali_code);
                    intent.putExtra("PhoneCode", PhoneCode);
                    intent.putExtra("open_id", open_id);
                    intent.putExtra("head_icon", head_icon);
                    intent.putExtra("third_nick_name", third_nick_name);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                    finish();
                } else {
                    dismissProgressDialog();
                    tvtest.setText(codeCheckEntity.msg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        // Every failure dismisses the dialog, including for the user-id request that never showed
        // one, and each of the three known requests shows the same network error toast.
        dismissProgressDialog();
        switch (reqId) {
            case RequestFactory.REQID_CHECK_USER_ID:
                ToastUtil.showToastLong(AddUserInforActivity.this, R.string.network_error);
                break;
            case RequestFactory.REQID_GET_CODE:
                ToastUtil.showToastLong(AddUserInforActivity.this, R.string.network_error);
                break;
            case RequestFactory.REQID_CODE_CHECK:
                ToastUtil.showToastLong(AddUserInforActivity.this, R.string.network_error);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The TimeButton is torn down first; the observers are unregistered after the superclass
        // has run.
        btn_getCheckCode.onDestroy();
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsContent);
        getContentResolver().unregisterContentObserver(ovserver);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unhandled, so a Handler using this callback falls
        // back to its own handleMessage.
        return false;
    }

    /**
     * Reads the newest unread inbox message from one fixed sender, extracts a code with
     * Utils.getDynamicPassword and puts it into etCheckCode. It is built with a Handler, so
     * onChange is delivered on that handler's thread.
     */
    class SmsContent extends ContentObserver {
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 读取收件箱中指定号码的短信
            cursor = managedQuery(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " address=? and read=?",
                    new String[]{"10690000000000000", "0"},
                    "_id desc");

            L.d("cursor.isBeforeFirst() "
                    + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());
            // Only the first row is used: the query sorts by _id descending, so moveToNext lands
            // on the newest matching message.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                cursor.moveToNext();
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                L.d("smsBody = " + smsBody);
                String yanzhengma = Utils.getDynamicPassword(smsBody);
                etCheckCode.setText(yanzhengma);
            }
            // Closed by hand only below API 14; from API 14 on, closing a managedQuery cursor
            // yourself can make the activity fail when it later touches that cursor.
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }

    }

}
