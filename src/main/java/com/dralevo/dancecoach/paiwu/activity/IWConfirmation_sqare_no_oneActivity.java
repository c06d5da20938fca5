/*
 * Checks whether the user's member count qualifies for this certification step before letting them
 * go on. initView disables the next button and requests the user's info. When that response
 * arrives, onSuccess reads the refreshed counts from SPEngine, shows them, and enables the button
 * only at 100 members or more. Pressing the button replaces this screen with
 * IWConfirmation_sqare_no_secondActivity.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;

public class IWConfirmation_sqare_no_oneActivity extends ToolbarActivity implements View.OnClickListener{

	private TextView tv_dancer_num,tv_shipin_num,msg_dancer,msg_shipin;
	private String dancer_num;
	private String shipin_num;
	private int sqareRank;
	private boolean isSatisfied;
	private Button btn_next;
	@Override
	protected void initView() {
		setContentView(R.layout.iwantconfirmation_square_no_one_activity);
		mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
		setFinishLeftClick();
		tv_dancer_num = (TextView) findViewById(R.id.tv_dancer_num);
		tv_shipin_num = (TextView) findViewById(R.id.tv_shipin_num);
		msg_dancer = (TextView) findViewById(R.id.msg_dancer);
		msg_shipin = (TextView) findViewById(R.id.msg_shipin);
		btn_next = (Button) findViewById(R.id.btn_next);
		// Stays disabled until the user-info response shows the member count meets the threshold.
		btn_next.setEnabled(false);
		isSatisfied=false;
		// The reply is handled in onSuccess under REQID_GET_MYUSER_INFO.
		RequestFactory.getInstance().getUserEngine().requestMyUserInfo(this, SPEngine.getSPEngine().getUserInfo().getUid());

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void bindEvent() {
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		switch (reqId) {
		case RequestFactory.REQID_GET_MYUSER_INFO:
			// Counts are read from SPEngine, not from data, so they reflect the user info held
			// there once this response arrives.
			sqareRank=SPEngine.getSPEngine().getUserInfo().getRank();
			dancer_num=String.valueOf(SPEngine.getSPEngine().getUserInfo().getMember_count());
			shipin_num=String.valueOf(SPEngine.getSPEngine().getUserInfo().getVideo_count());
			tv_dancer_num.setText(dancer_num+"人");
			tv_shipin_num.setText(shipin_num+"个");
			// The threshold is inclusive: 100 members enables next, 99 keeps it disabled. The
			// video count is shown but never checked.
			if (Integer.parseInt(dancer_num)>=100) {
				isSatisfied=true;
				msg_dancer.setText("注：已达到学员数要求100人");
				msg_shipin.setText("注：视频数无要求");
				btn_next.setEnabled(true);
			}else {
				isSatisfied=false;
				msg_dancer.setText("注：当前学员不足100人，不符要求");
				msg_shipin.setText("注：视频数无要求");
				btn_next.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_next is bound, so every click here moves on. finish() keeps this screen off the
		// back stack.
		Intent intent=new Intent();
		intent.setClass(this, IWConfirmation_sqare_no_secondActivity.class);
		startActivity(intent);
		finish();
	}

}
