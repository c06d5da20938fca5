/*
 * Shows the signed-in coach's profile screen: nickname, avatar, student and team counts and two
 * certification ranks, plus rows that open the base-info, password and settings screens. Names,
 * avatar and counts come from the in-memory SPEngine user info, while the two rank values arrive
 * only through the user-info request, handled in onSuccess. That request is sent from initData and
 * again on every onResume through getDate, which also repaints at once from cached data, so the
 * screen is drawn before and again after each response. onSuccess also handles the avatar-set
 * response by updating the cached avatar address and the head image.
 */
package com.dralevo.dancecoach.paiwu.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.data.RunningInfo;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.UrlUtils;
import com.dralevo.core.view.ToolBarView;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.activity.AppSetActivity;
import com.dralevo.dancecoach.paiwu.activity.BaseInfoActivity;
import com.dralevo.dancecoach.paiwu.activity.ModifyPwdSelectActivity;
import com.dralevo.dancecoach.paiwu.engine.EngineCallBack;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;
import com.dralevo.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

/**
 * 功能：个人信息页面
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    public static final int HEAD_PHOTO_SIZE = 1000;

    /**
     * Rank codes as they come in the user-info response; the value rises with the level, so THREE
     * (2) sits below TWO (3) and ONE (4), and 1 means not certified.
     */
    public static final int RANK_NO = 1;
    public static final int RANK_THREE = 2;
    public static final int RANK_TWO = 3;
    public static final int RANK_ONE = 4;
    public static final int RANK_SENIOR = 5;
    public static final int RANK_MENTOR = 6;
    private static String TAG = "MyInfoFragment";
    /**
     * When set, this is kept across recreation by onSaveInstanceState under the key "tmpUri".
     */
    private Uri tmpUri;
    private static final int REQUEST_IMAGE_SELECT = 1;
    private static final int REQUEST_IMAGE_CROP = 2;
    private File uploadFile;
    private String img_key;
    private String access_prefix_url;
    private String upload_token;

    private TextView tv_nick;
    private TextView tv_dance_number;
    private TextView tv_student_number;
    private TextView tv_certificate;

    private TextView tv_dv_certificate;
    private ImageView image_certificate;
    private ImageView image_dv_certificate;

    private RoundedImageView rimage_head;

    private RelativeLayout rl_my_baseinfo;
    private RelativeLayout rl_my_update_pwd;
    private RelativeLayout rl_watch_setting;
    private ToolBarView mtoolbar;

    /**
     * Reference to the shared SPEngine user info, taken in initData; updateInfo dereferences it,
     * so it must be assigned before updateInfo first runs.
     */
    SPEngine.UserInfo userInfo;

    /**
     * Both ranks stay 0 until a successful user-info response; 0 matches no case in updateInfo, so
     * the certificate views keep whatever they already show until then.
     */
    private int cocahDvRank;
    private int cocahRank;

    @Override
    protected View initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_myinfo, null);
        mtoolbar = (ToolBarView) view.findViewById(R.id.toolbar);
        tv_nick = (TextView) $(view, R.id.tv_nick);
        tv_dance_number = (TextView) $(view, R.id.tv_dance_number);
        tv_student_number = (TextView) $(view, R.id.tv_student_number);
        tv_certificate = (TextView) $(view, R.id.tv_certificate);

        rl_my_update_pwd = (RelativeLayout) $(view, R.id.rl_my_update_pwd);
        rl_watch_setting = (RelativeLayout) $(view, R.id.rl_watch_setting);
        image_certificate = (ImageView) $(view, R.id.image_certificate);
        rimage_head = (RoundedImageView) $(view, R.id.riv_head);
        rl_my_baseinfo = (RelativeLayout) $(view, R.id.rl_my_baseinfo);

        tv_dv_certificate = (TextView) $(view, R.id.tv_dv_certificate);
        image_dv_certificate = (ImageView) $(view, R.id.image_dv_certificate);
        // Logs the stored user type when the view is built; updateInfo later parses this same
        // value as an int.
        Log.i("userytpe111", SPEngine.getSPEngine().getUserInfo().getUser_type());
        return view;
    }

    @Override
    protected void initData() {
        // The response comes back through onSuccess with REQID_GET_MYUSER_INFO, which is where the
        // ranks get filled in.
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
        userInfo = SPEngine.getSPEngine().getUserInfo();
    }

    @Override
    protected void bindEvent() {
        rl_my_baseinfo.setOnClickListener(this);
        rl_my_update_pwd.setOnClickListener(this);
        rl_watch_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any view other than the three rows leaves intent null, so no screen is
        // started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_my_baseinfo:
                intent = new Intent(getActivity(), BaseInfoActivity.class);
                break;
            case R.id.rl_my_update_pwd:
                intent = new Intent(getActivity(), ModifyPwdSelectActivity.class);
                break;
            case R.id.rl_watch_setting:
                intent = new Intent(getActivity(), AppSetActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen sends a new request and repaints, so the shown data follows
        // the current SPEngine values.
        getDate();
    }

    private void updateInfo() {
        // 设置昵称
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            tv_nick.setText(userInfo.getNickName());
        }
        // 设置头像
        if (!TextUtils.isEmpty(userInfo.getAvatar_address())) {
            ImageLoader.getInstance().displayImage(userInfo.getAvatar_address(),
                    rimage_head, MyApplication.getInstance().getHeadOptions());
        }

        // 学员人数
        tv_student_number.setText(String.valueOf(userInfo.getMember_count()));

        //舞队人数
        tv_dance_number.setText(String.valueOf(userInfo.getGroup_count()));
        // 认证级别
        if (Integer.parseInt(SPEngine.getSPEngine().getUserInfo().getUser_type()) == 1) {
            tv_certificate.setText("");
            tv_dv_certificate.setText("");
        } else {
            // Example: rank 4 matches RANK_ONE and shows the level-one square-dance label with the
            // rank_one image; any value outside 1 to 6 leaves that text and image unchanged.
            switch (cocahRank) {
                case RANK_NO:
                    tv_certificate.setText("尚未成为认证教练");
                    image_certificate.setImageResource(R.mipmap.rank_no);
                    break;
                case RANK_THREE:
                    tv_certificate.setText("三级广场舞教练员");
                    image_certificate.setImageResource(R.mipmap.rank_three);
                    break;
                case RANK_TWO:
                    tv_certificate.setText("二级广场舞教练员");
                    image_certificate.setImageResource(R.mipmap.rank_two);
                    break;
                case RANK_ONE:
                    tv_certificate.setText("一级广场舞教练员");
                    image_certificate.setImageResource(R.mipmap.rank_one);
                    break;
                case RANK_SENIOR:
                    tv_certificate.setText("高级广场舞教练员");
                    image_certificate.setImageResource(R.mipmap.rank_senior);
                    break;
                case RANK_MENTOR:
                    tv_certificate.setText("导师级广场舞教练员");
                    image_certificate.setImageResource(R.mipmap.rank_mentor);
                    break;
                default:
                    break;
            }

            // Same mapping as above for the line-dance rank, written to its own text and image
            // views.
            switch (cocahDvRank) {
                case RANK_NO:
                    tv_dv_certificate.setText("尚未成为认证教练");
                    image_dv_certificate.setImageResource(R.mipmap.rank_no);
                    break;
                case RANK_THREE:
                    tv_dv_certificate.setText("三级排舞教练员");
                    image_dv_certificate.setImageResource(R.mipmap.rank_three);
                    break;
                case RANK_TWO:
                    tv_dv_certificate.setText("二级排舞教练员");
                    image_dv_certificate.setImageResource(R.mipmap.rank_two);
                    break;
                case RANK_ONE:
                    tv_dv_certificate.setText("一级排舞教练员");
                    image_dv_certificate.setImageResource(R.mipmap.rank_one);
                    break;
                case RANK_SENIOR:
                    tv_dv_certificate.setText("高级排舞教练员");
                    image_dv_certificate.setImageResource(R.mipmap.rank_senior);
                    break;
                case RANK_MENTOR:
                    tv_dv_certificate.setText("导师级排舞教练员");
                    image_dv_certificate.setImageResource(R.mipmap.rank_mentor);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // A null payload for any request ends here with a server-error toast, before the request
        // id is even checked.
        if (data == null) {
            ToastUtil.showToastShort(getActivity(), R.string.server_error);
            return;
        }

        switch (reqId) {
            case RequestFactory.REQID_SET_AVATAR:
                dismissProgressDialog();
                BaseEntity baseEntity = (BaseEntity) data;
                if (baseEntity.isSuccess()) {
                    // The new avatar address is the access prefix joined straight to the image
                    // key, with no separator added.
                    String headUri = access_prefix_url + img_key;
                    //刷新内存中的用户信息
                    SPEngine.getSPEngine().getUserInfo().setAvatar_address(headUri);
                    // The view gets the address after UrlUtils.parseMyUrl, while SPEngine keeps
                    // the raw joined string.
                    ImageLoader.getInstance().displayImage(UrlUtils.parseMyUrl(headUri), rimage_head, MyApplication
                            .getInstance().getHeadOptions());
                } else {
                    ToastUtil.showToastShort(getActivity(), baseEntity.msg);
                }
                break;

            case RequestFactory.REQID_GET_MYUSER_INFO:
                UserInfoListEntity userInfoListEntity = (UserInfoListEntity) data;
                if (userInfoListEntity.isSuccess()) {
                    UserInfoListEntity.ResData resData = userInfoListEntity.res_data;
                    // Only the first entry of user_ids is read, so the list must hold at least one
                    // entry or get(0) throws.
                    List<UserInfoListEntity.UserInfo> res_data = resData.user_ids;
                    cocahDvRank = res_data.get(0).dv_rank;
                    cocahRank = res_data.get(0).rank;
                    // Repaints now that both ranks hold the response values.
                    updateInfo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        dismissProgressDialog();
        // The upload-failure toast shows only when uploadFile is set; other failed requests just
        // close the progress dialog.
        if (uploadFile != null) {
            ToastUtil.showToastShort(getActivity(), "头像上传失败");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tmpUri != null) {
            outState.putParcelable("tmpUri", tmpUri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears state held in the RunningInfo singleton when this fragment is destroyed.
        RunningInfo.getInstance().clearJosnAddress();
    }

    /**
     * Repaints at once from cached data and the last known ranks; when the response arrives,
     * onSuccess repaints again with the new ranks.
     */
    private void getDate() {
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
        updateInfo();
    }
}
