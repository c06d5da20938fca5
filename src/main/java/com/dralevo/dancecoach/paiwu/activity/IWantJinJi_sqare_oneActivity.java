/*
 * First step of a rank-promotion flow. It asks for the current user's info by uid, and onSuccess
 * reads the first returned record. It shows that record's member and video counts and checks them
 * against thresholds chosen by the record's rank. The next button starts disabled and is enabled
 * only when every threshold for that rank is met. Clicking it opens
 * IWantJinJi_sqare_secondActivity and closes this screen.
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
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;

import java.util.List;

public class IWantJinJi_sqare_oneActivity extends ToolbarActivity implements View.OnClickListener {
    private Button btn_next;
    private TextView tv_dancer_num;
    private TextView tv_shipin_num;
    /**
     * Counts from the response are kept as strings for display and parsed back with
     * Integer.parseInt for each threshold check.
     */
    private String dancer_num;
    private String shipin_num;
    private int dv_Rank;
    private TextView msg_dancer;
    private TextView msg_shipin;
    /**
     * Rank that selects the thresholds; it stays 0 until the user-info response arrives, and 0
     * falls into the switch's default case.
     */
    private int sqareRank;

    @Override
    protected void initView() {
        setContentView(R.layout.iwantjinji_sqare_one_activity);
        mToolBar.setDefaultToolbar("返回", "广场舞晋级", null);
        setFinishLeftClick();
        tv_dancer_num = (TextView) findViewById(R.id.tv_dancer_num);
        tv_shipin_num = (TextView) findViewById(R.id.tv_shipin_num);
        msg_dancer = (TextView) findViewById(R.id.msg_dancer);
        msg_shipin = (TextView) findViewById(R.id.msg_shipin);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Only onSuccess can turn the button on, so the user cannot advance before the response
        // has been checked.
        btn_next.setEnabled(false);//默认点击不起作用


        // The reply comes back through onSuccess under REQID_GET_MYUSER_INFO; the uid is read from
        // the locally stored user info.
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
    public void onClick(View v) {
        //下一步
        Intent intent = new Intent();
        intent.setClass(this, IWantJinJi_sqare_secondActivity.class);
        startActivity(intent);
        // Finishing here removes this step, so going back from the second step does not return to
        // it.
        finish();
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_GET_MYUSER_INFO:
                UserInfoListEntity userInfoListEntity = (UserInfoListEntity) data;
                if (userInfoListEntity.isSuccess()) {
                    UserInfoListEntity.ResData resData = userInfoListEntity.res_data;
                    List<UserInfoListEntity.UserInfo> res_data = resData.user_ids;
                    // Only the first entry of user_ids is read, because the request is made for a
                    // single uid.
                    dv_Rank = res_data.get(0).dv_rank;
                    sqareRank = res_data.get(0).rank;
                    dancer_num = String.valueOf(res_data.get(0).member_count);
                    shipin_num = String.valueOf(res_data.get(0).video_count);

                    tv_dancer_num.setText(dancer_num + "人");
                    tv_shipin_num.setText(shipin_num + "个");
                }

                // 按当前等级检查学员数和原创视频数是否满足晋级要求
                switch (sqareRank) {
                    // Rank 2 checks only the member count and leaves msg_shipin untouched: 199
                    // members disables the button, and 200 enables it.
                    case 2:
                        if (Integer.parseInt(dancer_num) >= 200) {
                            //注：已达到学员数要求200人 , 视频数无要求
                            msg_dancer.setText("注：已达到学员数要求200人 , 视频数无要求");
                            btn_next.setEnabled(true);
                        } else {
                            msg_dancer.setText("注：当前学员不足200人，不符要求");
                            btn_next.setEnabled(false);
                        }
                        break;
                    case 3:
                        if (Integer.parseInt(dancer_num) >= 300) {
                            msg_dancer.setText("注：已达到学员数要求300人 ");
                        } else {
                            msg_dancer.setText("注：当前学员不足300人，不符要求");
                            btn_next.setEnabled(false);
                        }
                        if (Integer.parseInt(shipin_num) >= 5) {
                            msg_shipin.setText("注：已达到原创视频数要求5个");
                        } else {
                            msg_shipin.setText("注：当前原创视频数不足5个，不符要求");
                            btn_next.setEnabled(false);
                        }
                        // The per-count branches above only disable the button; this combined test
                        // sets its final state, for example 350 members and 4 videos gives false,
                        // so the button stays off.
                        if (Integer.parseInt(dancer_num) >= 300 && Integer.parseInt(shipin_num) >= 5) {
                            btn_next.setEnabled(true);
                        } else {
                            btn_next.setEnabled(false);
                        }
                        break;
                    // Rank 4 uses the same pattern with 500 members and 15 videos.
                    case 4:
                        if (Integer.parseInt(dancer_num) >= 500) {
                            msg_dancer.setText("注：已达到学员数要求500人");
                        } else {
                            msg_dancer.setText("注：当前学员不足500人，不符要求");
                            btn_next.setEnabled(false);
                        }
                        if (Integer.parseInt(shipin_num) >= 15) {
                            msg_shipin.setText("注：已达到原创视频数要求 15个");
                        } else {
                            msg_shipin.setText("注：当前原创视频数不足15个，不符要求");
                            btn_next.setEnabled(false);
                        }
                        if (Integer.parseInt(dancer_num) >= 500 && Integer.parseInt(shipin_num) >= 15) {
                            btn_next.setEnabled(true);
                        } else {
                            btn_next.setEnabled(false);
                        }
                        break;
                    // Rank 5 uses the same pattern with 1000 members and 30 videos.
                    case 5:
                        if (Integer.parseInt(dancer_num) >= 1000) {
                            msg_dancer.setText("注：已达到学员数要求1000人");
                        } else {
                            msg_dancer.setText("注：当前学员不足1000人，不符要求");
                            btn_next.setEnabled(false);
                        }
                        if (Integer.parseInt(shipin_num) >= 30) {
                            msg_shipin.setText("注：已达到原创视频数要求 30个");
                        } else {
                            msg_shipin.setText("注：当前原创视频数不足30个，不符要求");
                            btn_next.setEnabled(false);
                        }
                        if (Integer.parseInt(dancer_num) >= 1000 && Integer.parseInt(shipin_num) >= 30) {
                            btn_next.setEnabled(true);
                        } else {
                            btn_next.setEnabled(false);
                        }
                        break;
                    case 6://已经是最高等级
                        msg_dancer.setText("注：您已经是最高等级广场舞教练");
                        btn_next.setEnabled(false);
                        break;
                    // Any other rank, including 0 and 1, leaves the messages and the button as
                    // they were, so a freshly opened screen stays disabled.
                    default:
                        break;
                }
                break;
        }
    }
}
