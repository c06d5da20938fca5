/*
 * Home screen showing the user's avatar and coach grades for two rank tracks, with entries that
 * open the rule and application screens. Each user-info response reaches onSuccess, which stores
 * dv_rank, rank and avatar_address and turns ranks 2 to 6 into grade labels. It then calls
 * updateInfo to redraw. The request is sent from initView, from getDate (run in initData and
 * onResume) and again directly in onResume, so opening the screen can send several requests; each
 * response overwrites the fields. updateInfo also reads the stored user type, so it works before
 * any response, while both ranks are still 0.
 */
package com.dralevo.dancecoach.paiwu.fragment;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.activity.CoachRuleActivity;
import com.dralevo.dancecoach.paiwu.activity.IWantBeCoachActivity;
import com.dralevo.dancecoach.paiwu.activity.Paiwu_rule;
import com.dralevo.dancecoach.paiwu.activity.Sqare_rule;
import com.dralevo.dancecoach.paiwu.engine.EngineCallBack;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rel_rz, rel_jj, rel_want;
    private static final String TAG = "HomeFragment";
    /**
     * Rank 1 means no grade in that track, 2 to 6 map to grade labels, and 6 is the top level.
     * Both stay 0 until a response arrives.
     */
    private int cocahDvRank, cocahRank;
    /**
     * Set in onSuccess; null until a rank between 2 and 6 has been received.
     */
    private String cocahDvGrade, cocahGrade;
    private ImageView icon_title;
    private TextView tv_grade, tv_grade_sqare,rz_rule,rel_rule;
    private View view_line;
    private String apply_type;
    private int status;
    private String avatar_address;


    @Override
    protected View initView() {
        View view =
                LayoutInflater.from(activity).inflate(R.layout.fragment_home, null);
        // Marks the user as logged in as soon as the home view is built.
        SPEngine.getSPEngine().setHasLogin(true);
        rel_rz = (RelativeLayout) view.findViewById(R.id.rel_rz);
        rel_jj = (RelativeLayout) view.findViewById(R.id.rel_jj);
        rel_want = (RelativeLayout) view.findViewById(R.id.rel_want);
        icon_title = (ImageView) view.findViewById(R.id.icon_title);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_grade_sqare = (TextView) view.findViewById(R.id.tv_grade_sqare);
        view_line = view.findViewById(R.id.view_line);
        rel_rule= (TextView) view.findViewById(R.id.rel_rule);
        // The response comes back to onSuccess with REQID_GET_MYUSER_INFO.
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
        return view;
    }

    @Override
    protected void initData() {
        getDate();
        updateInfo();
        // The span offsets are fixed positions in the coach_rule string: characters 0 to 17 are
        // gray, 19 to 33 red, and character 18 keeps the default color. setSpan throws if the
        // string has fewer than 34 characters.
        SpannableString msg = new SpannableString(getContext().getResources().getString(R.string.coach_rule));
        msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_gray_2)), 0 , 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_agree_red)), 19 , 34,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rel_rule.setText(msg);
        // This uses the head options; updateInfo loads the same address with the image options
        // once a response has set it.
        ImageLoader.getInstance().displayImage(avatar_address,icon_title, MyApplication.getInstance().getHeadOptions());
    }
    @Override
    public void onResume() {
        super.onResume();
        getDate();
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
    }

    @Override
    protected void bindEvent() {
        rel_rz.setOnClickListener(this);
        rel_jj.setOnClickListener(this);
        rel_want.setOnClickListener(this);
        rel_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rel_want:
                intent.setClass(getActivity(), IWantBeCoachActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_rz:
                // At rank 6 there is no higher grade to apply for, so a toast appears instead of
                // the rule screen. The other track below has the same check.
                if(cocahDvRank==6){
                    Toast.makeText(getActivity(), "您已经是最高等级教练", Toast.LENGTH_LONG).show();
                }else{
                intent.setClass(getActivity(), Paiwu_rule.class);
                startActivity(intent);
                }
                    break;
            case R.id.rel_jj:
                if(cocahRank==6){
                    Toast.makeText(getActivity(), "您已经是最高等级教练", Toast.LENGTH_LONG).show();
                }else{
                    intent.setClass(getActivity(), Sqare_rule.class);
                    startActivity(intent);
                }
                break;
            case R.id.rel_rule:
                intent.setClass(getActivity(), CoachRuleActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            // 用户信息请求
            case RequestFactory.REQID_GET_MYUSER_INFO:
                UserInfoListEntity userInfoListEntity = (UserInfoListEntity) data;
                // On a failed response the fields keep their old values, but updateInfo still runs
                // below.
                if (userInfoListEntity.isSuccess()) {
                    UserInfoListEntity.ResData resData = userInfoListEntity.res_data;
                    List<UserInfoListEntity.UserInfo> res_data = resData.user_ids;
                    // Only the first user entry is read; an empty list throws
                    // IndexOutOfBoundsException.
                    cocahDvRank = res_data.get(0).dv_rank;
                    cocahRank = res_data.get(0).rank;
                    avatar_address=res_data.get(0).avatar_address;

                    // A rank outside 2 to 6, including 1, leaves the previous label in place. For
                    // example, dv_rank 4 gives the first-level line-dance label, while rank 1
                    // leaves cocahGrade unchanged.
                    if (cocahDvRank == 2) {
                        cocahDvGrade = "三级排舞教练员";
                    } else if (cocahDvRank == 3) {
                        cocahDvGrade = "二级排舞教练员";

                    } else if (cocahDvRank == 4) {
                        cocahDvGrade = "一级排舞教练员";

                    } else if (cocahDvRank == 5) {
                        cocahDvGrade = "高级排舞教练员";

                    } else if (cocahDvRank == 6) {
                        cocahDvGrade = "导师级排舞教练员";
                    }
                    if (cocahRank == 2) {
                        cocahGrade = "三级广场舞教练员";
                    } else if (cocahRank == 3) {
                        cocahGrade = "二级广场舞教练员";
                    } else if (cocahRank == 4) {
                        cocahGrade = "一级广场舞教练员";
                    } else if (cocahRank == 5) {
                        cocahGrade = "高级广场舞教练员";
                    } else if (cocahRank == 6) {
                        cocahGrade = "导师级广场舞教练员";
                    }
                }
                updateInfo();

                break;

            default:
                break;
        }

    }

    /**
     * Requests only when a network is available and a user id is stored. updateInfo runs either
     * way to show the fields as they are.
     */
    private void getDate() {

        String user_id = SPEngine.getSPEngine().getUserInfo().getUid();
        if (Utils.checkConnectivity(getActivity()) && !TextUtils.isEmpty(user_id)) {
            RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
        }
        updateInfo();
    }

    private void updateInfo() {

        if (avatar_address != null) {
            ImageLoader.getInstance().displayImage(avatar_address, icon_title, MyApplication.getInstance().getImageOptions());
        }
        // User type 1 always shows the not-certified label, whatever the ranks. parseInt throws
        // NumberFormatException if the stored type is null or not numeric.
        if(Integer.parseInt(SPEngine.getSPEngine().getUserInfo().getUser_type())==1){
            view_line.setVisibility(View.INVISIBLE);
            tv_grade.setVisibility(View.GONE);
            tv_grade_sqare.setGravity(Gravity.CENTER);
            tv_grade_sqare.setText("未认证");
        }else{
            // The four checks below are independent, not else-if. Before any response both ranks
            // are 0, so none match and the views keep their current state. For example, dv_rank 3
            // with rank 1 matches only the second check: it shows tv_grade centered with the
            // second-level line-dance label and hides the other text and the divider.
            if(cocahDvRank==1&&cocahRank==1){
                view_line.setVisibility(View.INVISIBLE);
                tv_grade.setVisibility(View.GONE);
                tv_grade_sqare.setGravity(Gravity.CENTER);
                tv_grade_sqare.setText("未认证");
            }
            if((cocahRank==1)&&(cocahDvRank!=1)){
                tv_grade_sqare.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                tv_grade.setVisibility(View.VISIBLE);
                tv_grade.setGravity(Gravity.CENTER);
                tv_grade.setText(cocahDvGrade);
            }
            if((cocahDvRank==1)&&(cocahRank!=1)){
                tv_grade.setVisibility(View.GONE);
                view_line.setVisibility(View.GONE);
                tv_grade_sqare.setVisibility(View.VISIBLE);
                tv_grade_sqare.setGravity(Gravity.CENTER);
                tv_grade_sqare.setText(cocahGrade);
            }
            // With both tracks graded, both labels and the divider are shown. Gravity is not reset
            // here, so centering set by an earlier branch stays.
            if((cocahRank>1)&&(cocahDvRank>1)){
                tv_grade.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                tv_grade_sqare.setVisibility(View.VISIBLE);
                tv_grade_sqare.setText(cocahGrade);
                tv_grade.setText(cocahDvGrade);
            }
        }



    }
}
