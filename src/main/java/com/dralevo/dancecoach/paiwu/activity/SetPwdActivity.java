/*
 * Completes an account registration by collecting a nickname, a password typed twice and an
 * optional avatar, then stores the returned account and opens MainActivity. initData reads the
 * verification code, phone number, login type and open_id from the starting intent, and pre-fills
 * any third-party avatar and nickname. The text watcher keeps the finish button enabled only while
 * both password fields hold text. onClick validates the input, then either registers directly or
 * first uploads the picked avatar and registers with its URL. onSuccess saves the register reply
 * and, for type 2, sends a bind request before leaving; uploadFile links the image-picking steps
 * to the finish click.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.data.Size;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.net.OnUploadCallback;
import com.dralevo.core.utils.BitmapUtils;
import com.dralevo.core.utils.DanceFileUtil;
import com.dralevo.core.utils.FileUtil;
import com.dralevo.core.utils.ImagePickUtil;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.SystemUtil;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;
import com.dralevo.dao.DaoHelper;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Serves as its own click listener and text watcher, and handles network replies in the onSuccess
 * override by switching on reqId.
 */
public class SetPwdActivity extends ToolbarActivity implements View.OnClickListener,TextWatcher {

    private Button btn_set_finish;
    private EditText et_setNewPwd, et_ConfirmPwd,et_setNike;
    private ImageView iv_head;

    /**
     * Trimmed copies of the two password fields, refreshed on every text change; only confirmPwd
     * is sent to the server.
     */
    private String newPwd;
    private String confirmPwd;
    private String TAG = "SetPwdActivity";
    /**
     * Both values are set in initData, but requestRegister reads them from the intent again into
     * locals with the same names and sends those.
     */
    String PhoneCode;
    String vali_code;
    private String open_id; //第三方登录用户id
    /**
     * Stays -1 when the extra is absent; onSuccess acts only on 1 (go straight home) and 2 (bind
     * open_id first).
     */
    int type;//第三方登录传过来的type
    private Intent intent;
    /**
     * Kept from the register reply so the later bind reply can pass it on to MainActivity.
     */
    String user_id;//注册后返回的用户id

    private TextView tvtest;
    private String third_avatar_address; //第三方登录头像
    private String third_nike_name; //第三方登录昵称

    @Override
    protected void initView() {
        setContentView(R.layout.set_pwd_activity);
        mToolBar.setDefaultToolbar("返回", "设置密码", null);
        setFinishLeftClick();
        // The one drawable serves as the placeholder for an empty URI, a failed load and a load in
        // progress.
        int defaultIcon = R.mipmap.ic_empty;
        mImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri
                (defaultIcon).showImageOnFail(defaultIcon).showImageOnLoading(defaultIcon).build();
        iv_head = (ImageView) findViewById(R.id.iv_head);
        et_setNike = (EditText) findViewById(R.id.et_setNike);//设置昵称
        et_setNewPwd = (EditText) findViewById(R.id.et_setNewPwd);//设置密码
        et_ConfirmPwd = (EditText) findViewById(R.id.et_ConfirmPwd); //确认密码
        btn_set_finish = (Button) findViewById(R.id.btn_set_finish); //完成按钮
        tvtest = (TextView) findViewById(R.id.tvtest);

        // The button stays disabled until afterTextChanged sees both passwords non-empty, so
        // newPwd and confirmPwd are never null when the finish case runs.
        btn_set_finish.setEnabled(false); //设置完成按钮是否可点击
    }

    @Override
    protected void initData() {
        //接收传过来的参数
        Intent intent = getIntent();
        vali_code = intent.getStringExtra("vali_code");//校验码
        PhoneCode = intent.getStringExtra("PhoneCode");//手机号
        type = intent.getIntExtra("type", -1);
        open_id = intent.getStringExtra("open_id");

        //获取第三方的头像和名称
        third_avatar_address = SPEngine.getSPEngine().getUserInfo().getThird_avatar_address();
        third_nike_name = SPEngine.getSPEngine().getUserInfo().getThird_nick_name();
        // Pre-fill happens only when both third-party values exist; if either is null, the avatar
        // and nickname both stay empty.
        if(third_avatar_address !=null && third_nike_name != null) {
            ImageLoader.getInstance().displayImage(SPEngine.getSPEngine().getUserInfo().getThird_avatar_address(), iv_head, MyApplication.getInstance().getImageOptions());
            et_setNike.setText(SPEngine.getSPEngine().getUserInfo().getThird_nick_name());
        }
    }

    @Override
    protected void bindEvent() {
        //监听输入框内容的变化
        et_setNewPwd.addTextChangedListener(this);
        et_ConfirmPwd.addTextChangedListener(this);
        // A Button is a TextView, so a change to its text also reruns the enable check.
        btn_set_finish.addTextChangedListener(this);
        btn_set_finish.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String nike_name;
        switch (v.getId()) {
            case R.id.iv_head:
                toSelectImagePager();
                break;
            case R.id.btn_set_finish: //完成按钮
                // The nickname is not trimmed, so a nickname of only spaces passes the emptiness
                // check.
                nike_name = et_setNike.getText().toString();
                if (TextUtils.isEmpty(nike_name)) {
                    tvtest.setText("请输入昵称!");
                    break;
                }
                //判断密码是否小于6位
                if (newPwd.length() < 6 || confirmPwd.length() < 6) {
                    tvtest.setText("密码不能小于6位！");
                    break;
                }
                //判断两次输入的密码是否一致
                if (!newPwd.equals(confirmPwd)) {
                    tvtest.setText("两次密码不一致!");
                    break;
                }

                //第三方登录需要返回昵称和头像
                if (third_nike_name != null && third_avatar_address != null && uploadFile == null) {
                    requestRegister(nike_name, third_avatar_address);
                    break;
                }
                // If the picked file no longer exists, registration goes ahead with no avatar.
                if (uploadFile != null && uploadFile.exists()) {
                    upload_head_pic(uploadFile, nike_name);
                } else {
                    requestRegister(nike_name, null);
                }

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears the previous validation or server message.
        tvtest.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read on each call because one watcher serves every field, and the
        // callback does not say which one changed.
        newPwd = et_setNewPwd.getText().toString().trim();
        confirmPwd = et_ConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            //判断按钮按钮是否可点击
            if (btn_set_finish.isEnabled()) {
                btn_set_finish.setEnabled(false);
            }
        } else {
            if (!btn_set_finish.isEnabled()) {
                btn_set_finish.setEnabled(true);
            }
        }

    }

    /**
     * Request codes that let onActivityResult tell a picker result from a crop result.
     */
    private static final int REQUEST_IMAGE_SELECT = 1;

    private static final int REQUEST_IMAGE_CROP = 2;

    /**
     * Width and height requested from the crop step.
     */
    public static final int HEAD_PHOTO_SIZE = 2000;

    private void toSelectImagePager() {
        // Opens the picker in single-select mode with a camera entry; its result returns with
        // REQUEST_IMAGE_SELECT.
        Intent intent = new Intent(SetPwdActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    /**
     * Null until a photo is picked or cropped; onClick uses it to decide whether an upload is
     * needed.
     */
    private File uploadFile;
    /**
     * Crop output location, kept in a field so the crop result handler can find the file after the
     * crop screen returns.
     */
    private Uri tmpUri;
    private DisplayImageOptions mImageOptions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_SELECT) {
            if (resultCode == RESULT_OK) {
                // In single mode only the first path is used.
                List<String> result = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (result != null && result.size() > 0) {
                    File file = new File(result.get(0));
                    Size size = BitmapUtils.getImageSize(result.get(0));
                    // When the image size cannot be read, nothing is set and the avatar stays
                    // unchanged.
                    if (size != null) {
                        // Images smaller than 500 on either side skip cropping: 400x800 is used as
                        // is, while 600x800 goes on to the crop step.
                        if (size.width < 500 || size.height < 500) {
                            uploadFile = file;
                            ImageLoader.getInstance().displayImage("file://" + uploadFile, iv_head, MyApplication.getInstance().getImageOptions());
                            return;
                        }
                        Uri inUri = Uri.fromFile(file);
                        int outHeight = HEAD_PHOTO_SIZE;
                        int outWidth = HEAD_PHOTO_SIZE;
                        // A timestamp name gives each crop its own output file.
                        String imagePath = DanceFileUtil.getImageDir() + File.separator + System.currentTimeMillis() + ".jpg";
                        tmpUri = Uri.fromFile(new File(imagePath));
                        ImagePickUtil.cropImage(SetPwdActivity.this, inUri, tmpUri, false, outWidth, outHeight, REQUEST_IMAGE_CROP);

                    }

                }
            }
        } else if (requestCode == REQUEST_IMAGE_CROP) {
            if (resultCode == RESULT_OK) {
                // The crop step wrote its output to tmpUri, so the cropped image is read from
                // there.
                String tmpPath = FileUtil.uriToPath(this, tmpUri);
                File file = new File(tmpPath);
                File imageFile = DanceFileUtil.getImageDir();
                // The output name is the MD5 of the cropped file's name, so the same crop file
                // name always maps to the same upload file.
                uploadFile = new File(imageFile, Utils.getMD5(file.getName()) + ".jpg");
                // The compressed copy, not the raw crop, becomes uploadFile and is the file
                // uploaded.
                BitmapUtils.compressPicToFile(file, uploadFile, 1000, 1000, 1024 * 1024);
                ImageLoader.getInstance().displayImage("file://" + uploadFile, iv_head, MyApplication.getInstance().getImageOptions());
            } else {
                // On a cancelled crop, uploadFile keeps whatever value it had before.
                Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     *
     * 上传头像
     */

    private void upload_head_pic(final File uploadFile, final String nike_name) {
        final Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
        RequestFactory.getInstance().getPublicEngine().requestGetUploadToken(new OnRequestCallBack() {
            @Override
            public void onFailure(int reqId, String error) {
                ToastUtil.showToastShort(SetPwdActivity.this, "上传失败，请重试");
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int reqId, String result, Object data) throws JSONException {
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                    final String image_token = res_data.get("upload_token");
                    final String image_prefix_url = res_data.get("access_prefix_url");
                    // Both the token and the prefix are required; a reply missing either is
                    // treated as a server error.
                    if (!TextUtils.isEmpty(image_token) && !TextUtils.isEmpty(image_prefix_url)) {
                        RequestFactory.getInstance().getPublicEngine().requestUploadImage(new OnUploadCallback() {
                            @Override
                            public void onUpLoading(double percent) {

                            }

                            @Override
                            public void onFailure(int reqId, String error) {
                                ToastUtil.showToastShort(SetPwdActivity.this, "上传失败，请重试");
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(int reqId, String result, Object data) throws JSONException {
                                dialog.dismiss();
                                // The avatar URL is the prefix and the returned key joined with no
                                // separator, so "P/" and "k.jpg" give "P/k.jpg".
                                String url = image_prefix_url + result;
                                requestRegister(nike_name, url);
                            }
                        }, uploadFile, image_token);
                    } else {
                        ToastUtil.showToastShort(SetPwdActivity.this, "服务器异常");
                        dialog.dismiss();
                    }
                } else {
                    ToastUtil.showToastShort(SetPwdActivity.this, "服务器异常");
                    dialog.dismiss();
                }
            }
        }, null, "1", "0", null);
    }


    /**
     * 请求注册的方法
     */
    private void requestRegister(String nike_name, String avatar_address) {
        intent = getIntent();
        String vali_code = intent.getStringExtra("vali_code");
        String PhoneCode = intent.getStringExtra("PhoneCode");
        showProgressDialog("请稍后...");
        String imei = SystemUtil.getIMEI(SetPwdActivity.this);
        L.d(TAG, "imei====>" + imei);
        new UserEngine().requestRegister(SetPwdActivity.this, vali_code, PhoneCode, confirmPwd, imei, nike_name, avatar_address);

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_REGISTER: //请求注册

                MapEntity mapEntity2 = (MapEntity) data;
                if (mapEntity2.isSuccess()) {
                    // The login state and tip flag are saved before the branch on type, so they
                    // are set for every successful registration.
                    SPEngine.getSPEngine().setTipIdentity(true);
                    SPEngine.getSPEngine().setLoginState(true);
                    //返回的数据
                    Map<String, String> res_data = mapEntity2.res_data;
                    user_id = res_data.get("user_id");
                    String token = res_data.get("token");
                    String avatar_address = res_data.get("avatar_address");
                    String phone_number = res_data.get("phone_number");
                    String nick_name = res_data.get("nick_name");
                    String user_type = res_data.get("user_type");
                    String birthday = res_data.get("birthday");
                    // The token and user fields are stored before DaoHelper.clean and loginIM run.
                    SPEngine.getSPEngine().setToken(token);
                    SPEngine.getSPEngine().getUserInfo().setMobile(phone_number);
                    SPEngine.getSPEngine().getUserInfo().setNickName(nick_name);
                    SPEngine.getSPEngine().getUserInfo().setUid(user_id);
                    SPEngine.getSPEngine().getUserInfo().setAvatar_address(avatar_address);
                    SPEngine.getSPEngine().getUserInfo().setUser_type(user_type);
                    SPEngine.getSPEngine().getUserInfo().setMUserId(res_data.get("m_user_id"));
                    SPEngine.getSPEngine().getUserInfo().setMPwd(res_data.get("m_pwd"));
                    DaoHelper.clean();
                    MyApplication.getInstance().loginIM();
                    // For any type other than 1 or 2, including the default -1, the login is saved
                    // but the screen stays open with the dialog showing.
                    if (type == 1) {
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class).putExtra(MainActivity.CURRENT_INDEX, MainActivity.INDEX_HOME);
                        startActivity(intent);
                        finish();
                    } else if (type == 2) {
                        showProgressDialog("请稍后...");
                        // The bind reply comes back to this method as REQID_BINDTHIRDLOGIN.
                        new UserEngine().requestBindThirdLogin(SetPwdActivity.this, open_id, user_id);
                    }

                } else {
                    // A rejected registration shows the server's message in the inline text view,
                    // where the validation messages also appear.
                    dismissProgressDialog();
                    tvtest.setText(mapEntity2.msg);
                }
                break;
            case RequestFactory.REQID_BINDTHIRDLOGIN: //第三方登录绑定
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(MainActivity.CURRENT_INDEX, MainActivity.INDEX_HOME);
                    // Passes on the user_id saved from the earlier register reply.
                    intent.putExtra("user_id", user_id);
                    startActivity(intent);
                    finish();
                } else {
                    dismissProgressDialog();
                    // A failed bind leaves the account registered and logged in, but keeps the
                    // user on this screen.
                    ToastUtil.showToastLong(this, mapEntity.msg);
                }

                break;
            default:
                break;
        }

    }

}
