/*
 * Identity-card step of line-dance certification for users without a coach certificate. The user
 * fills the front and back slots with images, and the page field tells onActivityResult which slot
 * a selector result belongs to. On commit, both local images upload in a chain: uploadImage1, then
 * uploadImage2, then commitApply. Each uploaded URL is saved in SPEngine first, and commitApply
 * reads the stored no_auth_id and both URLs. If both URLs are already stored and nothing new was
 * picked, the commit is sent straight away. A successful commit opens
 * ConfirmationCommitSuccessActivity.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

/**
 * 二级页面--排舞认证--没有排舞教练证-需要有两张身份证
 */
public class IWantConfirmation_no_Third extends ToolbarActivity {

    private Button btn_commit;
    private static final int REQUEST_IMAGE_SELECT = 1;

    /**
     * Local paths of newly picked front and back images. Each stays null until that slot is picked
     * on this visit.
     */
    private String picUrl1;
    private String picUrl2;
    private ImageView icon_SFZ_1;
    private ImageView icon_SFZ_2;
    /**
     * Slot targeted by the next selector result: 1 is the front, 2 is the back. It is set just
     * before the selector is launched.
     */
    private int page;


    @Override
    protected void initView() {
        setContentView(R.layout.iwantconfirmation_no_second_activity);

        mToolBar.setDefaultToolbar("返回", "排舞认证", null);
        setFinishLeftClick();

        btn_commit = (Button) findViewById(R.id.btn_commit);
        icon_SFZ_1 = (ImageView) findViewById(R.id.icon_SFZ_1);
        icon_SFZ_2 = (ImageView) findViewById(R.id.icon_SFZ_2);

        // The shared layout's button text is replaced here.
        btn_commit.setText("下一步");


    }

    @Override
    protected void initData() {
        if (SPEngine.getSPEngine().getIcon_url_SFZ1() != null && SPEngine.getSPEngine().getIcon_url_SFZ2() != null){
            ImageLoader.getInstance().displayImage(SPEngine.getSPEngine().getIcon_url_SFZ1(), icon_SFZ_1, MyApplication.getInstance().getImageOptions());
            ImageLoader.getInstance().displayImage(SPEngine.getSPEngine().getIcon_url_SFZ2(), icon_SFZ_2, MyApplication.getInstance().getImageOptions());
        }
    }

    @Override
    protected void bindEvent() {

    }

    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.icon_SFZ_1: //身份证正面
                page = 1;
                toSelectImagePager();
                break;

            case R.id.icon_SFZ_2://身份证反面
                page = 2;
                toSelectImagePager();
                break;
            case R.id.btn_commit:
                // The cases are checked in order. If both URLs are stored and nothing new was
                // picked, the commit goes out directly. Otherwise, if either slot lacks a new
                // pick, a toast is shown; for example, stored URLs plus only a new front image end
                // up here. If both slots have new picks, the upload chain starts.
                if (SPEngine.getSPEngine().getIcon_url_SFZ1() != null && SPEngine.getSPEngine().getIcon_url_SFZ2() != null && picUrl1 == null && picUrl2 == null) {
                    new PublicEngine().commitApply(IWantConfirmation_no_Third.this, SPEngine.getSPEngine().getNo_auth_id(), "3", SPEngine.getSPEngine()
                            .getIcon_url_SFZ1(), SPEngine.getSPEngine().getIcon_url_SFZ2(), null, 3, 1);//排舞认证提交接口
                } else if (picUrl1 == null || picUrl2 == null) {
                    Toast.makeText(IWantConfirmation_no_Third.this, "请分别上传身份证正反面照片", Toast.LENGTH_LONG).show();
                } else {
                    // Only the front upload starts here. The back upload is started from the front
                    // upload's completion callback.
                    uploadImage1(picUrl1);
                }
                break;
        }
    }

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
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
                /* 返回图片路径的列表 */
            List<String> path = data.getStringArrayListExtra("select_result");
            if (null != path && path.size() > 0) {
                // Any other page value drops the result.
                if (page == 1) {
                    picUrl1 = path.get(0);
                    ImageLoader.getInstance().displayImage("file://" + picUrl1, icon_SFZ_1, MyApplication.getInstance().getImageOptions());
                } else if (page == 2) {
                    picUrl2 = path.get(0);
                    ImageLoader.getInstance().displayImage("file://" + picUrl2, icon_SFZ_2, MyApplication.getInstance().getImageOptions());
                }
            }
        }
    }

    private void uploadImage1(String picUrl1) {
        final Dialog dialog = IDialog.getInstance().showProgressDialog(IWantConfirmation_no_Third.this, "正在上传请稍后");
        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                // The chain stops here: the back image is not uploaded and nothing is committed.
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();
                // Replaces the local preview with the uploaded image's URL.
                ImageLoader.getInstance().displayImage(url, icon_SFZ_1, MyApplication.getInstance().getImageOptions());
                // Stored so that a later visit can show the image again and commit without
                // uploading it.
                SPEngine.getSPEngine().setIcon_url_SFZ1(url);
                // Coming from the commit button this is always non-null, so the chain goes on to
                // the back image.
                if (picUrl2 != null) {
                    uploadImage2(picUrl2);
                }
            }
        }, new File(picUrl1));
    }

    private void uploadImage2(String picUrl2) {
        final Dialog dialog = IDialog.getInstance().showProgressDialog(IWantConfirmation_no_Third.this, "正在上传请稍后");

        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                // The front URL has already been replaced in SPEngine, but the back URL is still
                // whatever was stored before. No commit is sent.
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();
                ImageLoader.getInstance().displayImage(url, icon_SFZ_2, MyApplication.getInstance().getImageOptions());
                SPEngine.getSPEngine().setIcon_url_SFZ2(url);

                // Reads both URLs back from SPEngine, including the one saved just above.
                new PublicEngine().commitApply(IWantConfirmation_no_Third.this, SPEngine.getSPEngine().getNo_auth_id(), "3", SPEngine.getSPEngine()
                        .getIcon_url_SFZ1(), SPEngine.getSPEngine().getIcon_url_SFZ2(), null, 3, 1);//排舞认证提交接口
                // This page is left when the commit succeeds (3018).
            }
        }, new File(picUrl2));
    }

    /**
     * Only the commit response is handled. Any other reqId passes through to the superclass alone.
     */
    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);

        switch (reqId) {
            case RequestFactory.REQID_COMMITAPPLY://提交认证
                CommitApply commitApply = (CommitApply) data;
                // On failure the server's msg is shown and the page stays open, so the stored URLs
                // can be committed again.
                if (commitApply.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(IWantConfirmation_no_Third.this, ConfirmationCommitSuccessActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, commitApply.msg);
                }
                break;
        }
    }


}
