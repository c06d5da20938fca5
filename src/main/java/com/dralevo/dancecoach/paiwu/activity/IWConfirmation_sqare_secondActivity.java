/*
 * Second step of square-dance certification: applies for certification, then uploads one
 * certificate image and commits it. The grade extras from the first page drive the title text and
 * the applyConfirmation request sent from initView. When that request succeeds, onSuccess stores
 * its auth_id in SPEngine. The user picks one image with MultiImageSelectorActivity, which sets
 * picUrl. The next button uploads that file, and the upload callback calls commitApply with
 * whatever auth id SPEngine holds at that moment. A successful commit opens the third page and
 * finishes this one.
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
 * 我想认证-广场舞 上传等级证书
 */
public class IWConfirmation_sqare_secondActivity extends ToolbarActivity {

    /**
     * Request code that onActivityResult matches to accept the selector's result.
     */
    private static final int REQUEST_IMAGE_SELECT = 1;

    private TextView tv_Grade; //XXX级证书
    private ImageView icon_uploadConfirmation;
    /**
     * Local file path of the chosen image. It stays null until an image is picked, and the next
     * button refuses to continue while it is null.
     */
    private String picUrl;

    String currentGrade;// 选择的认证等级名称
    /**
     * Defaults to 0 if the extra is missing. It is sent in the apply request.
     */
    int intGrade;

    int isCertificate;

    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_second_activity);

        mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
        setFinishLeftClick();

        tv_Grade = (TextView) findViewById(R.id.tv_Grade);
        icon_uploadConfirmation = (ImageView) findViewById(R.id.icon_uploadConfirmation);

        Intent intent = getIntent();
        currentGrade = intent.getStringExtra("currentGrade");
        intGrade = intent.getIntExtra("intGrade", 0);
        isCertificate = intent.getIntExtra("isCertificate", 0);
        // The apply request takes this flag as text, so an incoming 1 is sent as "1".
        String str_isCertificate = String.valueOf(isCertificate);
        tv_Grade.setText("请上传" + currentGrade + "证书");
        // The apply request is sent every time this page is created. Its 3017 response stores the
        // auth id that the later commit sends; until then an earlier application's id is dropped.
        SPEngine.getSPEngine().setSqare_auth_id(null);
        new PublicEngine().applyConfirmation(this, str_isCertificate, intGrade, "1");//广场舞认证接口

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onFailure(int reqId, String error) {
        // Shows the same toast for any failed request, whether apply or commit, because reqId is
        // not checked.
        super.onFailure(reqId, error);
        Toast.makeText(IWConfirmation_sqare_secondActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_CONFIRMATION://申请认证
                // The cast relies on this reqId always carrying an ApplyConfirmationEntity.
                ApplyConfirmationEntity applyConfirmationEntity = (ApplyConfirmationEntity) data;
                // When the apply call is not successful, nothing is stored, so the auth id stays
                // as it was cleared in initView.
                if (applyConfirmationEntity.isSuccess()) {
                    ApplyConfirmationEntity.apply_data res_data = applyConfirmationEntity.res_data;
                    String sqare_auth_id = res_data.auth_id;
                    SPEngine.getSPEngine().setSqare_auth_id(sqare_auth_id);
                }
                break;

            case RequestFactory.REQID_COMMITAPPLY://提交认证
                CommitApply commitApply = (CommitApply) data;
                // On failure the server's msg is shown and the page stays open, so the user can
                // press next again.
                if (commitApply.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(IWConfirmation_sqare_secondActivity.this, IWConfirmation_sqare_ThirdActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, commitApply.msg);
                }
                break;

        }
    }

    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.icon_uploadConfirmation://请上传证书

                toSelectImagePager();
                break;

            case R.id.btn_next://下一步
                // No upload is started until an image has been chosen.
                if (picUrl != null) {
                    uploadImage(picUrl);
                } else {
                    Toast.makeText(IWConfirmation_sqare_secondActivity.this, "请上传证书", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Opens the image selector in single-select mode with the camera option shown.
     */
    private void toSelectImagePager() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        //是否显示调用相机拍照
        intent.putExtra("show_camera", true);
            /* 单选模式 */
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);

        startActivityForResult(intent, REQUEST_IMAGE_SELECT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or other request codes leave picUrl and the preview as they were.
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
                /* 返回图片路径的列表 */
            List<String> path = data.getStringArrayListExtra("select_result");
            // Single mode means only the first path matters. An empty or missing list changes
            // nothing.
            if (null != path && path.size() > 0) {
                picUrl = path.get(0);
                ImageLoader.getInstance().displayImage("file://" + picUrl, icon_uploadConfirmation, MyApplication.getInstance().getImageOptions());
            }
        }
    }

    /*
        上传图片
     */
    private void uploadImage(String picUrl) {

        // Both callbacks dismiss this dialog, so it never stays on screen after the upload
        // finishes.
        final Dialog dialog = IDialog.getInstance().showProgressDialog(IWConfirmation_sqare_secondActivity.this, "正在上传请稍后");

        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                // On error the dialog is only dismissed. picUrl is kept, so pressing next uploads
                // the same file again.
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(final String url) {
                dialog.dismiss();
                // Sends the uploaded URL with the auth id saved from the apply response. The third
                // page opens when the commit succeeds (3018).
                new PublicEngine().commitApply(IWConfirmation_sqare_secondActivity.this, SPEngine.getSPEngine().getSqare_auth_id(), "2", url, null, null, 2, 0);//广场舞认证提交接口
            }
        }, new File(picUrl));
    }
}
