/*
 * Runs the login screen, which offers a phone/password form and third-party sign-in through
 * ShareSDK with WeChat or QZone. The login button is enabled only while the input looks valid.
 * Password login goes through UserEngine.requestLogin; on success the returned profile is stored
 * in PublicSpEngine and SPEngine, and MainActivity opens on the home tab. Third-party login starts
 * in authorize. Its callbacks (onComplete, onError, onCancel) fill the open_id, token, nickname
 * and avatar fields and post MSG_* codes through UIHandler to handleMessage. On MSG_AUTH_COMPLETE,
 * handleMessage sends those fields with type to requestSaveThirdLogin. ShareSDK is started in
 * initView and stopped in onDestroy.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.dralevo.core.ActivityTack;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.MyTextWatcher;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.EditTextWithDel;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicSpEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.LoginEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;
import com.dralevo.dao.DaoHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginActivity extends ToolbarActivity implements
		View.OnClickListener, Handler.Callback, PlatformActionListener {
	/**
	 * What-codes for messages posted through UIHandler and dispatched by the switch in
	 * handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Platform codes that onClick stores in type before authorize; they travel with the
	 * third-party login request.
	 */
	private static final String TYPE_QQ = "1";
	private static final String TYPE_WECHAT = "2";

	private static final String TAG = "LoginActivity";

	private Button btn_login;
	private EditTextWithDel etPhoneCode;
	private EditTextWithDel etPassword;
	/**
	 * Last seen lengths of the two inputs, refreshed by each text watcher on every edit.
	 */
	private int phoneLength;
	private int pwdLength;
	private TextView msgText;
	private ImageView iv_yanjing;
	/**
	 * Toggled by OnClick and read by checkYanjing; false pairs with the masked password input
	 * type.
	 */
	private boolean is_yanjing_checked;// 记录睁眼闭眼状态值
	private Button btnTitleRight;

	// 各功能组件
	private TextView tv_register;
	private TextView tv_weixin;
	private TextView tv_qq;

	/**
	 * Third-party session data: type is set in onClick, the rest in onComplete, and handleMessage
	 * reads them when MSG_AUTH_COMPLETE is handled.
	 */
	String type = null;
	String access_token;
	String open_id;
	String third_nick_name;
	String wachat_usericon;
	String qq_usericon;
	String third_avatar_address;

	@Override
	protected void initView() {
		setContentView(R.layout.login_activity);
		// A user who has logged in before gets no left toolbar label; otherwise a back label is
		// shown.
		if (SPEngine.getSPEngine().isHasLogin()) {
			mToolBar.setDefaultToolbar(null, "登录", null);
		} else {
			mToolBar.setDefaultToolbar("返回", "登录", null);
		}

		etPhoneCode = (EditTextWithDel) findViewById(R.id.etPhoneCode);
		etPassword = (EditTextWithDel) findViewById(R.id.etPassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		msgText = (TextView) findViewById(R.id.msgTest);
		iv_yanjing = (ImageView) findViewById(R.id.iv_yanjing);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_qq = (TextView) findViewById(R.id.tv_qq);

		// Started before any Wechat or QZone platform object is created in onClick, and stopped
		// again in onDestroy.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void initData() {
		getAccount();

		// The toolbar's right button is turned into a register link that opens RegisterActivity,
		// the same target as tv_register.
		btnTitleRight = mToolBar.getBtnTitleRight();
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setText("注册");
		btnTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		btnTitleRight.setTextColor(getResources().getColor(R.color.register_btn));
		btnTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		tv_weixin.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	protected void bindEvent() {

		// Both watchers apply one rule: login is enabled only when the phone field holds exactly
		// 11 characters and the trimmed password has at least 6. For example, 11 digits plus
		// "abc12 " (trimmed length 5) keeps it disabled, while "abc123" enables it. Every edit
		// also clears msgText so an old error does not linger.
		etPhoneCode.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onMyTextChanged(CharSequence s, int start, int before,int count) {
				// Phone length is taken untrimmed, so spaces count toward the 11.
				phoneLength = s.length();
				pwdLength = etPassword.getText().toString().trim().length();
				if (phoneLength == 11 && pwdLength >= 6) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}
				msgText.setText("");
			}
		});

		etPassword.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onMyTextChanged(CharSequence s, int start, int before,int count) {
				pwdLength = s.length();
				// The phone length comes from the other field, because this watcher only sees the
				// password text.
				phoneLength = etPhoneCode.length();
				if (phoneLength == 11 && s.toString().trim().length() >= 6) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}
				// The reveal icon shows only while the password has any content, counting spaces,
				// since pwdLength is untrimmed here.
				if (pwdLength > 0) {
					iv_yanjing.setVisibility(View.VISIBLE);
				} else {
					iv_yanjing.setVisibility(View.INVISIBLE);
				}
				msgText.setText("");
			}
		});
	}

	/** 切换密码明文/密文显示 */
	private void checkYanjing() {
		// true shows plain text with the second eye icon; false restores the masked password type
		// and the first icon.
		if (is_yanjing_checked) {
			iv_yanjing.setImageResource(R.mipmap.sign_icon_yanjing2);
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			iv_yanjing.setImageResource(R.mipmap.sign_icon_yanjing1);
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * 获取本机手机号，取不到时使用已保存的手机号
	 */
	private void getAccount() {

		// When the device number is null, the field falls back to the mobile saved in SPEngine's
		// user info by an earlier login.
		String phoneNumber = Utils.getPhoneNumber(this);
        if (phoneNumber != null) {
            etPhoneCode.setText(phoneNumber);
        }else{
        String moble = SPEngine.getSPEngine().getUserInfo().getMobile ();
            etPhoneCode.setText(moble);
        }

    }

    private String phoneCode;
	private String passWord;

	// 点击事件
	public void OnClick(final View v) {
		// Read before the switch, so any click through this handler refreshes passWord, not only a
		// login click.
		passWord = etPassword.getText().toString().trim();
		Intent mIntent = new Intent();

		switch (v.getId()) {
			case R.id.iv_yanjing: // 睁眼闭眼
				is_yanjing_checked = !is_yanjing_checked;
				checkYanjing();
				break;
			case R.id.btn_login: // 登录
				phoneCode = etPhoneCode.getText().toString().trim();
				// Connectivity is checked before the number format, so an offline user sees the
				// network message first; either failure returns before any request is sent.
				if (!Utils.checkConnectivity(this)) {
					msgText.setText("网络不可用，请检查网络");
					return;
				}

				if (!Utils.isMobileNO(phoneCode)) {
					msgText.setText("请输入正确的手机号");
					return;
				}
				new UserEngine().requestLogin(new OnRequestCallBack() {

					@Override
					public void onSuccess(int reqId, String response, Object info) throws JSONException {
						// Only REQID_LOGIN is acted on; responses with other ids fall to default
						// and are ignored.
						switch (reqId) {
							case RequestFactory.REQID_LOGIN : // 登录请求
								LoginEntity loginEntity = (LoginEntity) info;
								// On success the profile goes into both PublicSpEngine and
								// SPEngine's user info. The login and hasLogin flags are set, push
								// is resumed and marked open, and the IM login is started.
								if (loginEntity.isSuccess()) {
									LoginEntity.Login_data res_data = loginEntity.res_data;
									PublicSpEngine.getInstance().setAvatar_address(res_data.avatar_address);
									PublicSpEngine.getInstance().setNick_name(res_data.nick_name);
									PublicSpEngine.getInstance().setUserId(res_data.user_id);
									PublicSpEngine.getInstance().setToken(res_data.token);

									SPEngine.getSPEngine().setToken(res_data.token);
									SPEngine.getSPEngine().getUserInfo().setMobile(res_data.phone_number);
									SPEngine.getSPEngine().getUserInfo().setUid(res_data.user_id);
									SPEngine.getSPEngine().getUserInfo().setNickName(res_data.nick_name);
									SPEngine.getSPEngine().getUserInfo().setAvatar_address(res_data.avatar_address);
									SPEngine.getSPEngine().getUserInfo().setUser_type(res_data.user_type);
									SPEngine.getSPEngine().getUserInfo().setMUserId(res_data.m_user_id);
									SPEngine.getSPEngine().getUserInfo().setMPwd(res_data.m_pwd);
									SPEngine.getSPEngine().getUserInfo().setRank(res_data.rank);
									SPEngine.getSPEngine().getUserInfo().setDv_rank(res_data.dv_rank);
									SPEngine.getSPEngine().getUserInfo().setGroup_count(res_data.group_count);
									SPEngine.getSPEngine().getUserInfo().setMember_count(res_data.member_count);


									SPEngine.getSPEngine().setLoginState(true);
									SPEngine.getSPEngine().setHasLogin(true);
									JPushInterface.resumePush(getApplicationContext());
									SPEngine.getSPEngine().setOpenPush(true);


									//登录环信
									MyApplication.getInstance().loginIM();
									// Tracked activities are finished before MainActivity is
									// started, so the new screen opens with CURRENT_INDEX set to
									// the home tab.
									ActivityTack.getInstanse().finishAll();
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MainActivity.class).putExtra(
											MainActivity.CURRENT_INDEX, MainActivity.INDEX_HOME);
									startActivity(intent);
								} else {
									// A rejected login shows the server's msg under the form
									// rather than in a toast.
									msgText.setText(loginEntity.msg);
								}

								break;

							default :
								break;
						}

					}

					@Override
					public void onFailure(int reqId, String error) {
						// Request failures show a long toast, unlike rejections, which go to
						// msgText.
						Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_LONG).show();

					}

				}, phoneCode, passWord,"2");
				break;
			case R.id.btn_forgetMima: // 忘记密码
				mIntent.setClass(this, ForgetPwdActivity.class);
				startActivity(mIntent);
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Handles the three views registered in initData. Each third-party button records its type
		// code before starting authorization, so the later save request carries the matching
		// platform.
		switch (v.getId()) {
			case R.id.tv_register :
				Intent intent = new Intent();
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_weixin :// 微信
				// This value is sent as the last argument of requestSaveThirdLogin.
				type = TYPE_WECHAT;
				authorize(new Wechat(this));
				break;
			case R.id.tv_qq :// qq
				type = TYPE_QQ;
				authorize(new QZone(this));
				break;
			default :
				break;
		}
	}

	// 处理第三方登录
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Runs through UIHandler for each posted code and shows a toast plus a log line for each one.
	 * MSG_AUTH_COMPLETE also saves the third-party login. Always returns false.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_USERID_FOUND : {
				ToastUtil.showToastShort(this, R.string.userid_found);
				L.d(TAG, "用户信息已存在");
			}
				break;
			case MSG_LOGIN : {
				String text = getString(R.string.logining, msg.obj);
				ToastUtil.showToastShort(this, text);

				L.d(TAG, "-------使用帐号登录中…--------");
			}
				break;
			case MSG_AUTH_CANCEL : {
				ToastUtil.showToastShort(this, R.string.auth_cancel);
				L.d(TAG, "-------授权已取消--------");
			}
				break;
			case MSG_AUTH_ERROR : {
				ToastUtil.showToastShort(this, R.string.auth_error);
				L.d(TAG, "-------授权失败--------");
			}
				break;
			case MSG_AUTH_COMPLETE : {
				ToastUtil.showToastShort(this, R.string.auth_complete);
				L.d(TAG, "---------授权成功…-------");

				// The dialog is dismissed first in both callbacks, so every response closes it
				// whatever its reqId.
				showProgressDialog("请稍后...");
				// 保存第三方登录信息
				new UserEngine().requestSaveThirdLogin(new OnRequestCallBack() {

					@Override
					public void onSuccess(int reqId, String response, Object info) throws JSONException {
						L.d(TAG, "保存第三方登录信息==>" + reqId);
						dismissProgressDialog();
						switch (reqId) {
							case RequestFactory.REQID_SAVETHIRDLOGIN : // 保存第三方登录信息请求
								MapEntity mapEntity = (MapEntity) info;
								// Success with res_data means the account is already linked:
								// credentials are stored, DaoHelper.clean runs and MainActivity
								// starts with no tab index. Success with null res_data sends the
								// user to AddUserInforActivity with the third-party nickname,
								// avatar and open_id. A non-success result only closes the dialog.
								if (mapEntity.isSuccess()) {
									Map<String, String> res_date = mapEntity.res_data;
									if (res_date != null) {

										SPEngine.getSPEngine().setToken(res_date.get("token"));
										SPEngine.getSPEngine().getUserInfo().setUid(res_date.get("user_id"));
										SPEngine.getSPEngine().getUserInfo().setUser_type(res_date.get("user_type"));
										SPEngine.getSPEngine().getUserInfo().setMUserId(res_date.get("m_user_id"));
										SPEngine.getSPEngine().getUserInfo().setMobile(res_date.get("phone_number"));
										SPEngine.getSPEngine().getUserInfo().setMPwd(res_date.get("m_pwd"));
										SPEngine.getSPEngine().setLoginState(true);
										DaoHelper.clean();
										Intent intent = new Intent(LoginActivity.this, MainActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(LoginActivity.this, AddUserInforActivity.class);
										intent.putExtra("third_nick_name", third_nick_name);
										Log.i("third_nick_name", "");
										intent.putExtra("head_icon", third_avatar_address);
										intent.putExtra("open_id", open_id);
										startActivity(intent);
									}

								}

								break;

							default :
								break;
						}
					}

					@Override
					public void onFailure(int reqId, String error) {
						dismissProgressDialog();
						ToastUtil.showToastShort(LoginActivity.this, R.string.network_error);
					}
				}, open_id, access_token, third_avatar_address, third_nick_name, type);
			}
				break;
		}
		return false;
	}

	/**
	 * Only ACTION_USER_INFOR posts MSG_AUTH_COMPLETE and MSG_LOGIN, but the fields below are
	 * filled from platform.getDb() for every action. The MSG_AUTH_COMPLETE handler reads open_id,
	 * access_token, third_nick_name and third_avatar_address when it runs, not when the message is
	 * posted.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		third_nick_name = platform.getDb().getUserName();
		SPEngine.getSPEngine().getUserInfo().setThird_nick_name(third_nick_name);
		open_id = platform.getDb().getUserId();
		Log.i("openid", open_id);
		access_token = platform.getDb().getToken();

		third_avatar_address = platform.getDb().getUserIcon();
		SPEngine.getSPEngine().getUserInfo().setThird_avatar_address(third_avatar_address);
		L.d(TAG, "--third_nick_name --" + third_nick_name);
		L.d(TAG, "--open_id--" + open_id);
		// The token itself is never logged, only whether it is null.
		L.d(TAG, "--access_token --" + (access_token == null ? "null" : "***"));
		L.d(TAG, "--third_avatar_address --" + third_avatar_address);
		Log.i("ThirdLoginin", "third_avatar_address = "
				+ SPEngine.getSPEngine().getUserInfo().getThird_avatar_address() + "..........third_nick_name"
				+ SPEngine.getSPEngine().getUserInfo().getThird_nick_name());
	}

	/**
	 * Only errors during ACTION_USER_INFOR reach the user as a toast; errors in other actions are
	 * just logged and their stack traces printed.
	 */
	public void onError(Platform platform, int action, Throwable t) {

		L.d(TAG, "action = " + action + "  t = " + t.getMessage());
		if (action == Platform.ACTION_USER_INFOR) {

			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}

		t.printStackTrace();
	}

	/**
	 * As in onError, only a cancel during ACTION_USER_INFOR is posted; others are just logged.
	 */
	public void onCancel(Platform platform, int action) {
		L.d(TAG, "onCancel = " + action);
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * removeAccount drops any stored authorization, so showUser(null) goes through authorization
	 * and the user-info fetch again. The outcome arrives at onComplete, onError or onCancel
	 * through the listener set just before. The isAuthValid branch only logs the previous user id.
	 */
	private void authorize(Platform plat) {
		L.d(TAG, "authorize--plat.isAuthValid() = " + plat.isAuthValid());
		if (plat.isAuthValid()) {
			String userId = plat.getDb().getUserId();
			L.d(TAG, "userId = " + userId);
		}
		plat.removeAccount();

		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

}
