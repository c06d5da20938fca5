/*
 * Asks for a certificate photo for the grade chosen on the previous screen and submits it. On
 * start it clears the stored auth_id and sends a confirmation request with the entry flag and the
 * grade, and a successful reply stores the new auth_id in SPEngine. The next button uploads the
 * picked photo, and the upload callback commits the apply with that stored auth_id and the
 * returned URL. The confirmation reply must therefore arrive before the upload finishes, or the
 * commit carries null. A successful commit reply opens IWantConfirmation_thirdActivity, and a
 * failure of any request shows a retry toast.
 */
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
import com.dralevo.core.net.OnRequestCallBack;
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
 * @Desc: 根据等级上传证书
 */
public class IWantConfirmation_secondActivity extends ToolbarActivity implements OnRequestCallBack {

    /**
     * Tapped to pick the certificate; then shows the local preview.
     */
    private ImageView icon_uploadConfirmation;
    private static final int REQUEST_IMAGE_SELECT = 1;
    /**
     * Shows the upload prompt with the grade label taken from the intent.
     */
    private TextView tv_Grade;

    /**
     * Local path of the picked certificate; while it is null the next button only shows a toast.
     */
    private String picUrl;

    String currentGrade;// 取出选中的等级
    /**
     * Set by the grade screen to a value from 2 to 6, or 0 if the extra is missing; sent with the
     * confirmation request.
     */
    int intGrade;// 取出选中级别的int标识
    int isCertificate;// 认证入口标志

    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_second_activity);
        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
        setFinishLeftClick();
        tv_Grade = (TextView) findViewById(R.id.tv_Grade);
        icon_uploadConfirmation = (ImageView) findViewById(R.id.icon_uploadConfirmation);

        Intent intent = getIntent();

        currentGrade = intent.getStringExtra("currentGrade");
        intGrade = intent.getIntExtra("intGrade", 0);
        // 接收上个界面传递的认证入口标志
        isCertificate = intent.getIntExtra("isCertificate", 0);
        // The confirmation request takes the entry flag as a string, so 0 is sent as "0".
        String str_isCertificate = String.valueOf(isCertificate);
        tv_Grade.setText("请上传" + currentGrade + "证书");

        // 请求是否是第一次认证的; an earlier application's id is dropped until this one answers
        SPEngine.getSPEngine().setAuth_id(null);
        // The other arguments are the grade number and the constant "2"; the reply comes back to
        // onSuccess under REQID_CONFIRMATION.
        new PublicEngine().applyConfirmation(this, str_isCertificate, intGrade, "2");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {

    }

    public void OnClick(View view) {
        switch (view.getId()) {
            // 上传照片
            case R.id.icon_uploadConfirmation:
                toSelectImagePager();
                break;
            // 下一步
            case R.id.btn_next:

                if (picUrl != null) {
                    uploadImage(picUrl);
                } else {
                    Toast.makeText(IWantConfirmation_secondActivity.this, "请上传证书", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs when any request fails, the confirmation request included, so this toast can appear
     * before the user uploads anything.
     */
    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        Toast.makeText(IWantConfirmation_secondActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_CONFIRMATION:// 申请教练是否是第一次认证特殊处理的
                ApplyConfirmationEntity applyConfirmationEntity = (ApplyConfirmationEntity) data;

                // On an unsuccessful reply auth_id stays null, as cleared in initView, and any
                // later commit is sent with null.
                if (applyConfirmationEntity.isSuccess()) {
                    ApplyConfirmationEntity.apply_data res_data = applyConfirmationEntity.res_data;
                    String auth_id = res_data.auth_id;
                    SPEngine.getSPEngine().setAuth_id(auth_id);
                }
                break;
            // Reply to the commit sent after the upload: on success the third screen opens.
            case RequestFactory.REQID_COMMITAPPLY:// 提交申请
                final CommitApply entity = (CommitApply) data;
                // A failed commit shows the server message and keeps picUrl, so pressing next
                // again uploads the same photo again.
                if (entity.isSuccess()) {
                    // 跳转到三级认证
                    Intent intent = new Intent();
                    intent.setClass(IWantConfirmation_secondActivity.this, IWantConfirmation_thirdActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, entity.msg);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Single-pick mode with the camera option; the result returns to onActivityResult under
     * REQUEST_IMAGE_SELECT.
     */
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
                // Only the first path is used; a missing or empty list keeps any earlier pick.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    picUrl = paths.get(0);
                    ImageLoader.getInstance().displayImage("file://" + picUrl, icon_uploadConfirmation,
                            MyApplication.getInstance().getImageOptions());
                }
            }
        }
    }

    /**
     * Uploads the certificate and commits the apply with the stored auth_id and the returned URL;
     * the commit's reply opens the third screen. An upload error only closes the dialog, so the user can retry.
     */
    private void uploadImage(String picUrl) {
        // Both upload callbacks close this dialog, and the commit is sent after it closes, with no
        // progress shown while it runs.
        final Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();

                // 二级认证
                new PublicEngine().commitApply(IWantConfirmation_secondActivity.this,
                        SPEngine.getSPEngine().getAuth_id(), "2", url, null, null, 2, 0);
            }
        }, new File(picUrl));
    }
}
