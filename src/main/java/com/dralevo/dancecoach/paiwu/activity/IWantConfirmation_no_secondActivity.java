/*
 * Second screen of the flow for coaches without the first-level qualification. The user picks one
 * photo with the image selector, and the next button uploads it. The upload callback then commits
 * the apply, using the no-auth id that the first screen stored in SPEngine from its confirmation
 * reply. A successful commit reply opens IWantConfirmation_no_Third and closes this screen, while
 * a failed one shows the server message. picUrl links the picker result to the click handler and
 * stays null until a photo is picked.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

/**
 * @Desc: 说明界面
 */
public class IWantConfirmation_no_secondActivity extends ToolbarActivity {

    /**
     * Tapped to open the selector; shows the picked photo from the local file, and after upload
     * from the returned URL.
     */
    private ImageView icon_uploadConfirmation;// 上传图片
    private static final int REQUEST_IMAGE_SELECT = 1;
    /**
     * Local path of the picked photo; null until the selector returns one, and each later pick
     * replaces it.
     */
    private String picUrl;

    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_no_one_activity);
        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
        setFinishLeftClick();
        icon_uploadConfirmation = (ImageView) findViewById(R.id.icon_uploadConfirmation);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {

    }

    public void OnClick(View view) {
        switch (view.getId()) {
        // 上传图片
            case R.id.icon_uploadConfirmation:
                toSelectImagePager();
            break;
        // 提交二级认证
            case R.id.btn_next:

                // With no photo picked the button does nothing here and shows no toast.
                if (picUrl != null) {
                    uploadImage(picUrl);
                }
            break;
            default:
            break;
        }

    }

    /**
     * The commit's reply (3018) opens the third screen when it succeeds.
     */
    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // Only the commit reply is handled here; any other reply gets just the base handling
        // above.
        if (reqId == RequestFactory.REQID_COMMITAPPLY) {
            CommitApply commitApply = (CommitApply) data;
            if (commitApply.isSuccess()) {
                // 跳转到三级认证
                Intent intent = new Intent();
                intent.setClass(IWantConfirmation_no_secondActivity.this, IWantConfirmation_no_Third.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtil.showToastShort(this, commitApply.msg);
            }
        }
    }

    /**
     * Opens the selector in single mode with the camera option; the result comes back to
     * onActivityResult under REQUEST_IMAGE_SELECT.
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
                // Only the first path is kept, since the selector runs in single mode; a missing
                // or empty list leaves any earlier picUrl unchanged.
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
     * Uploads the file, shows the remote copy, commits the apply with the stored no-auth id; its
     * reply opens the third screen. An upload error only closes the dialog.
     */
    private void uploadImage(String picUrl) {
        // Both upload callbacks close this dialog, so it stays up for the whole upload and the
        // commit is sent after it is gone.
        final Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();

                // The local preview is replaced by the uploaded URL, although the activity
                // finishes once the commit succeeds.
                ImageLoader.getInstance().displayImage(url, icon_uploadConfirmation, MyApplication.getInstance().getImageOptions());
                // 二级认证
                new PublicEngine().commitApply(IWantConfirmation_no_secondActivity.this,
                        SPEngine.getSPEngine().getNo_auth_id(), "1", url, null, null, 2, 0);
            }
        }, new File(picUrl));
    }
}
