/*
 * Lets the user pick a new password in two fields and sends it with requestResetPwd. Finish is
 * enabled once both fields are non-empty after trimming. A click then checks the 6 to 16 length
 * range and that both entries match. The phone number comes from the stored user info when the
 * isLogin extra is true, otherwise from the PhoneCode extra, and vali_code always comes from the
 * launching intent. On success the screen opens MainActivity on its member tab for isLogin, or
 * LoginActivity otherwise.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Map;

import org.json.JSONException;

public class ResetPwdActivity extends ToolbarActivity implements TextWatcher, View.OnClickListener {

	private static final String TAG = "ResetPwdActivity";
	private EditText et_newPwd, et_confirmPwd;
	private TextView msgText;
	private int newPwdLength, confirmPwdLength;
	private String newPwd, confirmPwd;
	private Button btn_finish;
	private Intent mIntent;

	@Override
	protected void initView() {
		setContentView(R.layout.reset_pwd_activity);
		mToolBar.setDefaultToolbar("返回", "重置密码", null);
		setFinishLeftClick();
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_confirmPwd = (EditText) findViewById(R.id.et_confirmPwd);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		msgText = (TextView) findViewById(R.id.msgTest);

		btn_finish.setEnabled(false);
	}

	@Override
	protected void initData() {


	}

	@Override
	protected void bindEvent() {
		// Both fields share this one watcher, so an edit in either one re-evaluates both.
		et_newPwd.addTextChangedListener(this);
		et_confirmPwd.addTextChangedListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit clears the previous error message.
		msgText.setText("");
	}

	@Override
	public void afterTextChanged(Editable s) {

		newPwd = et_newPwd.getText().toString().trim();
		confirmPwd = et_confirmPwd.getText().toString().trim();
		// Only emptiness after trimming gates the button, and the length rules wait for the click.
		// For example, "   " counts as empty, while "a" enables finish.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
			btn_finish.setEnabled(false);
		} else {
			msgText.setText("");
			btn_finish.setEnabled(true);
		}
	}


	@Override
	public void onClick(View v) {
		newPwd = et_newPwd.getText().toString().trim();
		confirmPwd = et_confirmPwd.getText().toString().trim();
		newPwdLength = newPwd.length();
		confirmPwdLength = confirmPwd.length();
		// Lengths are of the trimmed text, which is also the text sent. For example, "abc12" (5
		// characters) is too short, 17 characters is too long, and two different 8-character
		// entries reach the mismatch message.
		if (newPwdLength < 6 || confirmPwdLength < 6) {
			msgText.setText("新密码太短，请在6~16之间");
			return;
		}
		if (newPwdLength > 16 || confirmPwdLength > 16) {
			msgText.setText("新密码太长，请在6~16位之间");
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			msgText.setText("两次新密码不一致，请重新输入");
			return;
		}
		mIntent = getIntent();
		// Read from the launching intent, so it is null when the starter did not supply it.
		final String vali_code = mIntent.getStringExtra("vali_code");
		final boolean isLogin = mIntent.getBooleanExtra("isLogin", false);
		String phonecode;
		if (isLogin) {
			phonecode = SPEngine.getSPEngine().getUserInfo().getMobile();
		} else {
			phonecode = mIntent.getStringExtra("PhoneCode");
		}
		// Any failure shows the same generic toast, whatever the request id.
		new UserEngine().requestResetPwd(new OnRequestCallBack() {
			@Override
			public void onFailure(int reqId, String error) {
				dismissProgressDialog();
				ToastUtil.showToastLong(ResetPwdActivity.this, "网络错误");
			}

			@Override
			public void onSuccess(int reqId, String result, Object data) throws JSONException {

				MapEntity mapEntity;
				switch (reqId) {
					case RequestFactory.REQID_RESETPWD:
						mapEntity = (MapEntity) data;
						// On success the screen navigates according to isLogin. Otherwise the
						// server's msg is shown inline and the user stays on this screen.
						if (mapEntity.isSuccess()) {
							ToastUtil.showToastShort(ResetPwdActivity.this, "重置密码成功");
							Map<String, String> res_data = mapEntity.res_data;
							Intent intent = new Intent();
							if (isLogin) {
								intent.setClass(ResetPwdActivity.this, MainActivity.class).putExtra(MainActivity.CURRENT_INDEX, MainActivity.INDEX_MEMBER);
							} else {
								intent.setClass(ResetPwdActivity.this, LoginActivity.class);
							}
							startActivity(intent);
						} else {
							msgText.setText(mapEntity.msg);
						}
						break;
				}


			}
		}, phonecode, newPwd, vali_code);

	}
}
