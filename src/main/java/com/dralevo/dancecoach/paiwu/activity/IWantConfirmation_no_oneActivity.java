package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.ApplyConfirmationEntity;
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

/**
 * @Desc: 我要认证 无一级认证资质界面
 */
public class IWantConfirmation_no_oneActivity extends ToolbarActivity {

    private ImageView icon_uploadphoto;
    private TextView msg_dancer;//顶部提示文字
    private TextView tv_dancer_num;//队员人数
    private static final int REQUEST_IMAGE_SELECT = 1;
    /**
     * Local path of the chosen award photo. It stays null until the picker returns, and the finish
     * button branches on it.
     */
    private String picUrl;
    /**
     * Member count as a decimal string. It starts from the stored user info and is read again
     * when request 22 succeeds, and it is parsed again for each comparison with 300.
     */
    private String cocahNumberCounts = String.valueOf(SPEngine.getSPEngine().getUserInfo().getMember_count());// 取出队员人数

    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_no_third_activity);
        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
        setFinishLeftClick();

        tv_dancer_num = (TextView) findViewById(R.id.tv_dancer_num);
        icon_uploadphoto = (ImageView) findViewById(R.id.icon_uploadphoto);
        msg_dancer = (TextView) findViewById(R.id.msg_dancer);
        // 请求是否是第一次认证的; an earlier application's id is dropped until this one answers
        SPEngine.getSPEngine().setNo_auth_id(null);
        new PublicEngine().applyConfirmation(this, "0", 2, "2");
        // The user info reply comes back as reqId 22 in onSuccess, where the count and the hint
        // text are filled in.
        RequestFactory.getInstance().getUserEngine()
                .requestMyUserInfo(this, SPEngine.getSPEngine().getUserInfo().getUid());

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {

    }

    /**
     * With 300 or more members and no photo picked, the flow goes straight to the second screen.
     * Below 300 a photo must be uploaded first; a picked photo is always uploaded.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            // 上传图片
            case R.id.icon_uploadphoto:
                toSelectImagePager();
                break;
            // 下一步
            case R.id.btn_finish:
                // 队员人数达到300人
                if (Integer.parseInt(cocahNumberCounts) >= 300 && picUrl == null) {
                    Intent intent = new Intent();
                    intent.setClass(this, IWantConfirmation_no_secondActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Reached below 300 members or with a photo picked. Without a photo, a toast
                    // is shown and nothing is sent.
                    if (Integer.parseInt(cocahNumberCounts) < 300 && picUrl == null) {
                        Toast.makeText(this, "请上传获奖照片", Toast.LENGTH_LONG).show();
                    } else if (picUrl != null) {
                        // The apply commit happens in the upload callback, and the move to the
                        // next screen when it succeeds (3018).
                        uploadImage(picUrl);
                    } else {
                        Toast.makeText(this, "请上传获奖照片", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            // 请求用户信息
            case RequestFactory.REQID_GET_MYUSER_INFO:
                // The count is read from the stored user info, not from data.
                cocahNumberCounts = String.valueOf(SPEngine.getSPEngine().getUserInfo().getMember_count());
                tv_dancer_num.setText(cocahNumberCounts);

                // 队员人数达到300人
                if (Integer.parseInt(cocahNumberCounts) >= 300) {
                    msg_dancer.setText("注：您队员人数满足要求，获奖照片可传可不传");
                } else {
                    msg_dancer.setText("注：您队员人数不足300人，您需要上传获奖照片");
                }

                break;
            case RequestFactory.REQID_CONFIRMATION:// 申请教练是否是第一次认证特殊处理的
                // The returned auth_id is kept as the no-auth id. The commit in uploadImage reads
                // it back from SPEngine.
                ApplyConfirmationEntity applyConfirmationEntity = (ApplyConfirmationEntity) data;
                if (applyConfirmationEntity.isSuccess()) {
                    ApplyConfirmationEntity.apply_data res_data = applyConfirmationEntity.res_data;
                    String no_auth_id = res_data.auth_id;
                    SPEngine.getSPEngine().setNo_auth_id(no_auth_id);
                }

                break;
            case RequestFactory.REQID_COMMITAPPLY:// 提交申请
                CommitApply commitApply = (CommitApply) data;
                if (commitApply.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(IWantConfirmation_no_oneActivity.this, IWantConfirmation_no_secondActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, commitApply.msg);
                }
                break;

            default:
                break;
        }
    }

    private void toSelectImagePager() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 单选模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_SELECT) {
            if (resultCode == RESULT_OK) {
                List<String> paths = data.getStringArrayListExtra("select_result");
                // The picker runs in single-select mode, so only the first path is used. A missing
                // or empty list keeps the earlier picture.
                if (paths != null && paths.size() > 0) {
                    picUrl = paths.get(0);
                    ImageLoader.getInstance().displayImage("file://" + picUrl, icon_uploadphoto,
                            MyApplication.getInstance().getImageOptions());
                }
            }
        }
    }

    /**
     * Uploads the photo and submits the apply with the returned URL; its reply opens the second screen. On
     * error only the dialog is closed, so the user stays here and can retry.
     */
    private void uploadImage(String picUrl) {
        final Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();
                // 提交一级认证

                new PublicEngine().commitApply(IWantConfirmation_no_oneActivity.this,
                        SPEngine.getSPEngine().getNo_auth_id(), "4", url, null, null, 1, 0);
            }
        }, new File(picUrl));
    }
}
