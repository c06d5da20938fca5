/*
 * Offers two login-password options. Changing it opens ModifyPwdActivity with no extras, so that
 * screen falls back to the login type. Resetting it opens VerifyMobileActivity with "key_type" set
 * to the string "2".
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralevo.core.BaseActivity;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 功能简介：修改登录密码选择
 */
public class ModifyPwdSelectActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_LOGIN_PWD = 1;
    private int type;
    private TextView tv_modify_pwd;
    private TextView tv_reset_pwd;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_modify_pwd_select);
        tv_modify_pwd = (TextView)$(R.id.tv_modify_pwd);
        tv_reset_pwd = (TextView)$(R.id.tv_reset_pwd);
    }

    @Override
    protected void initData() {
        type = this.getIntent().getIntExtra("type",TYPE_LOGIN_PWD);
    }

    @Override
    protected void bindEvent() {
        tv_modify_pwd.setOnClickListener(this);
        tv_reset_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_modify_pwd:
                intent = new Intent(this, ModifyPwdActivity.class);
                break;
            case R.id.tv_reset_pwd:
                intent = new Intent(this, VerifyMobileActivity.class).putExtra("key_type", "2");
                break;

            default:
                break;
        }
        // The intent stays null for any view id without a case, so such a click starts nothing.
        if(null!=intent){
            startActivity(intent);
        }
    }

}
