/*
 * Lets the user change a password through three fields (old, new and confirm), each taken from a
 * PwdLinearLayout container. The submit button stays disabled until all three fields hold text,
 * and checkValid applies the length and match rules on submit. The "type" extra of the launching
 * intent selects the login password (1, the default) or the pay password (2); the pay type
 * switches the fields to numeric input and demands exactly six characters. For the login type, a
 * valid submit with connectivity sends the old and new values through the user engine. On a
 * successful reply it opens MainActivity on the member tab and finishes.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.EditTextWithDel;
import com.dralevo.core.view.PwdLinearLayout;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

/**
 * 功能简介：修改登录密码,交易密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditTextWithDel et_pwd_old;
    private EditTextWithDel et_pwd_new;
    private EditTextWithDel et_pwd_sure;
    private Button btn_submit;
    public static final int TYPE_LOGIN_PWD = 1;
    public static final int TYPE_PAY_PWD = 2;
    private int type;
    private String mPwdOld;
    private String mPwdNew;
    private String mPwdSure;
    private PwdLinearLayout pll_pwd_old;
    private PwdLinearLayout pll_pwd_new;
    private PwdLinearLayout pll_pwd_sure;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_pwd);
        pll_pwd_old = (PwdLinearLayout)$(R.id.pll_pwd_old);
        pll_pwd_new = (PwdLinearLayout)$(R.id.pll_pwd_new);
        pll_pwd_sure = (PwdLinearLayout)$(R.id.pll_pwd_sure);
        // The edit fields come out of their wrapping layouts, so initView must run before initData
        // and bindEvent, which both use them.
        et_pwd_old = pll_pwd_old.getEdittext();
        et_pwd_new = pll_pwd_new.getEdittext();
        et_pwd_sure = pll_pwd_sure.getEdittext();
        btn_submit = (Button)$(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        btn_submit.setEnabled(false);

        // An intent without the extra falls back to the login type, e.g. no "type" gives 1 and the
        // fields keep the input type set by the layout.
        type = this.getIntent().getIntExtra("type",TYPE_LOGIN_PWD);
        if(TYPE_PAY_PWD==type) {
            // Numeric input only shapes the keyboard and accepted characters; the six-digit length
            // rule is enforced separately in checkValid.
            et_pwd_old.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_pwd_new.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_pwd_sure.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    protected void bindEvent() {
        // One watcher serves all three fields, so an edit in any of them re-evaluates the button
        // state from all three.
        et_pwd_old.addTextChangedListener(this);
        et_pwd_new.addTextChangedListener(this);
        et_pwd_sure.addTextChangedListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks every field, not just the one behind s, and only for emptiness; e.g. old "a", new
        // "" and confirm "b" keeps the button disabled, while length and match are left to
        // checkValid.
        if (TextUtils.isEmpty(et_pwd_old.getText().toString()) ||
                TextUtils.isEmpty(et_pwd_new.getText().toString()) ||
                TextUtils.isEmpty(et_pwd_sure.getText().toString())) {
            // The isEnabled guards only call setEnabled when the state actually changes.
            if (btn_submit.isEnabled()) {
                btn_submit.setEnabled(false);
            }
        } else {
            if (!btn_submit.isEnabled()) {
                btn_submit.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // checkValid shows its own toast for the first rule that fails, so an invalid
                // submit needs no further message here.
                boolean valid = checkValid();
                if (valid) {
                    boolean checkConnectivity = Utils.checkConnectivity(this);
                    if (checkConnectivity) {
                        if(type == TYPE_LOGIN_PWD){
                            // The dialog shown here is closed again in both onSuccess and
                            // onFailure.
                            showProgressDialog(getString(R.string.waitting), false);
                            RequestFactory.getInstance().getUserEngine().requestModifyPwd(this,mPwdOld,mPwdNew);
                        } else if(type==TYPE_PAY_PWD){

                        }

                    } else {
                        ToastUtil.showToastShort(this, R.string.network_unavailable);
                    }

                }
                break;


            default:
                break;
        }
    }



    /**
     * Copies the three fields into the members the request reads, then applies the rules in order,
     * and the first one that fails toasts and returns false: new at least 6 long, new equal to
     * confirm, and for the pay type new exactly 6 long. E.g. pay type with "1234567" typed twice
     * passes the first two rules and fails the third, while login type with "abcdef" twice returns
     * true. The old password is only required to be non-empty, through the button state.
     */
    private boolean checkValid() {
        boolean ret = false;
        mPwdOld = et_pwd_old.getText().toString();
        mPwdNew = et_pwd_new.getText().toString();
        mPwdSure = et_pwd_sure.getText().toString();
        if (mPwdNew.length() < 6) {
            ToastUtil.showToastShort(this, "密码长度至少6位");
        } else if (!mPwdNew.equals(mPwdSure)) {
            ToastUtil.showToastShort(this, "两次密码不一致");
        } else {
            if(TYPE_PAY_PWD==type&&mPwdNew.length()!=6){
                ToastUtil.showToastShort(this, "请输入6位的支付密码");
            } else {
                ret = true;
            }

        }


        return ret;
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        dismissProgressDialog();
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        dismissProgressDialog();
        // A null result gives the generic failure toast; otherwise the result is cast to
        // MapEntity, so this request must deliver one.
        if (data != null) {
            MapEntity mpaEntity = (MapEntity) data;
            if (mpaEntity.isSuccess()) {
                ToastUtil.showToastShort(this, "密码修改成功");

                Intent intent = new Intent();
                // Opening the member tab and finishing means back does not return to this form
                // after a successful change.
                intent.setClass(this,MainActivity.class).putExtra(MainActivity.CURRENT_INDEX,MainActivity.INDEX_MEMBER);
                startActivity(intent);
                finish();
            }
            else {
                ToastUtil.showToastShort(this, ((MapEntity) data).msg);
            }
        } else {
            ToastUtil.showToastShort(this, "密码修改失败，请稍后再试...");
        }
    }

}
