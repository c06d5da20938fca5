/*
 * Signs the user in with the "other" token, user id, nickname and avatar that PublicSpEngine
 * holds, after showing that nickname and avatar. The login button sends that user id and token as
 * a one-key login request. A successful REQID_ONEKEYLOGIN reply copies the returned user id,
 * token, avatar and nickname into PublicSpEngine, and also the phone number and user type into
 * SPEngine, then marks the user logged in and opens MainActivity on the member tab. The
 * other-login link starts LoginActivity and leaves this screen in the back stack.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicSpEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Map;

/**
 * 一键登陆页面
 */
public class OneKeyLoginActivity extends ToolbarActivity implements View.OnClickListener {
    private static final String TAG = "OneKeyLoginActivity";

    private ImageView iv_touxiang;
    private TextView tv_nick;
    private TextView tv_team_member;
    private Button btn_onekey_login;
    private TextView tv_other_login;

    @Override
    protected void initView() {
        setContentView(R.layout.onekeylogin_activity);
        mToolBar.setDefaultToolbar("返回", "一键登陆", null);
        setFinishLeftClick();
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_team_member = (TextView) findViewById(R.id.tv_team_member);
        btn_onekey_login = (Button) findViewById(R.id.btn_onekey_login);
        tv_other_login = (TextView) findViewById(R.id.tv_other_login);
    }

    @Override
    protected void initData() {
        //其他应用获取token等值
        PublicSpEngine.getInstance().getOtherToken();


        //显示头像和昵称
        tv_nick.setText(PublicSpEngine.getInstance().getOtherNick_name()); //昵称
        // Universal Image Loader fetches the avatar asynchronously into the view, using the
        // application's shared display options.
        ImageLoader.getInstance().displayImage(PublicSpEngine.getInstance().getOtherAvatar_address(), iv_touxiang, MyApplication.getInstance().getImageOptions());

    }

    @Override
    protected void bindEvent() {
        btn_onekey_login.setOnClickListener(this);
        tv_other_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_onekey_login:
                //一键登陆
                String otherToken = PublicSpEngine.getInstance().getOtherToken();
                String otherUserId = PublicSpEngine.getInstance().getOtherUserId();
                L.d(TAG, "uid:一键登陆====>" + otherUserId);

                // The request goes out without a connectivity check, and the dialog is dismissed
                // in both onSuccess and onFailure.
                showProgressDialog("请稍后...");
                // A fresh UserEngine instance is used here instead of the one from RequestFactory.
                new UserEngine().requestOneKeyLogin(this, otherUserId, otherToken);
                break;
            case R.id.tv_other_login:
                //其他方式登陆
                startActivity(new Intent(this,LoginActivity.class));
                break;
        }

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        L.d(TAG, "一键登陆===>" + result);
        // The dialog is dismissed before the reqId switch, so any reply closes it.
        dismissProgressDialog();

        // Only the one-key login id is handled; replies with any other id do nothing beyond the
        // superclass call.
        switch (reqId) {
            case RequestFactory.REQID_ONEKEYLOGIN:

                // The reply is cast to MapEntity without a null check, and its res_data map
                // supplies every value below as a string.
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                    // The user type is stored as received, without parsing it.
                    String user_type = res_data.get("user_type"); // 用户类型  0 普通学员用户    1：小区教练     2： 市级教练   3：省级教练     4：金牌交练     5: 公司管理员
                    String token = res_data.get("token");
                    String user_id = res_data.get("user_id");
                    String phone_number = res_data.get("phone_number");
                    String nick_name = res_data.get("nick_name");
                    String avatar_address = res_data.get("avatar_address");

                    //保存登录信息
                    PublicSpEngine.getInstance().setUserId(user_id);
                    PublicSpEngine.getInstance().setToken(token);
                    PublicSpEngine.getInstance().setAvatar_address(avatar_address);
                    PublicSpEngine.getInstance().setNick_name(nick_name);

                    SPEngine.getSPEngine().setToken(token);
                    SPEngine.getSPEngine().getUserInfo().setMobile(phone_number);
                    SPEngine.getSPEngine().getUserInfo().setUid(user_id);
                    SPEngine.getSPEngine().getUserInfo().setNickName(nick_name);
                    SPEngine.getSPEngine().getUserInfo().setAvatar_address(avatar_address);
                    SPEngine.getSPEngine().getUserInfo().setUser_type(user_type);
                    SPEngine.getSPEngine().setLoginState(true);

                    //显示头像，昵称
                    ImageLoader.getInstance().displayImage(avatar_address, iv_touxiang, MyApplication.getInstance().getImageOptions());
                    tv_nick.setText(nick_name);

                    //跳转到主页
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(MainActivity.CURRENT_INDEX, MainActivity.INDEX_MEMBER);
                    startActivity(intent);
                    // Finishing means back from the main screen does not return to the one-key
                    // login page.
                    finish();
                } else {
                    // On a rejected login the server's message is shown and the screen stays open
                    // for another attempt.
                    ToastUtil.showToastLong(this, mapEntity.msg);
                }
                break;
        }

    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        dismissProgressDialog();
        // Every failure shows the network-error string, whatever error text arrives.
        ToastUtil.showToastLong(this, R.string.network_error);
    }

}
