/*
 * Second step of the rank-promotion flow, where the user submits a certificate image. On start it
 * requests the user's info, and that response triggers PublicEngine.jinji for rank + 1; the jinji
 * response supplies an auth id. Tapping the image opens a single-image picker, and the picked path
 * is stored and previewed. Tapping finish uploads that file, then calls commitApply with the auth
 * id and the uploaded URL. The commit is built from jinji_sqare_auth_id as it is at upload time,
 * so it relies on the REQID_JINJI response having arrived first.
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
import com.dralevo.dancecoach.paiwu.entity.JinjiEntity;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

public class IWantJinJi_sqare_secondActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_IMAGE_SELECT = 1;
    private ImageView icon_uploadConfirmation;
    private Button btn_finish;
    /**
     * Local file path of the picked image, despite the name; it stays null until a pick succeeds
     * and gates the upload in onClick.
     */
    private String picUrl;
    /**
     * Set from the REQID_JINJI response and later passed as the first argument to commitApply.
     */
    String jinji_sqare_auth_id;
    private int sqareRank;

    @Override
    protected void initView() {
        setContentView(R.layout.iwantjinji_sqare_second_activity);
        mToolBar.setDefaultToolbar("返回", "广场舞晋级", null);
        icon_uploadConfirmation = (ImageView) findViewById(R.id.icon_uploadConfirmation);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        // First request in the chain; its REQID_GET_MYUSER_INFO reply is what starts the jinji
        // request.
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(this, SPEngine.getSPEngine().getUserInfo().getUid());
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {
        icon_uploadConfirmation.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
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
                    sqareRank = res_data.get(0).rank;
                    //提交申请
                    int jinji_rank = sqareRank + 1;
                    new PublicEngine().jinji(this, SPEngine.getSPEngine().getUserInfo().getUid(),
                            String.valueOf(jinji_rank), "1");
                }
                break;
            case RequestFactory.REQID_JINJI:
                JinjiEntity jinjiEntity = (JinjiEntity) data;
                if (jinjiEntity.isSuccess()) {
                    JinjiEntity.Jinji_Data res_data = jinjiEntity.res_data;
                    jinji_sqare_auth_id = res_data.auth_id;
                }
                break;
            case RequestFactory.REQID_COMMITAPPLY:
                CommitApply commitApply = (CommitApply) data;
                if (commitApply.isSuccess()) {
                    Intent intent = new Intent();
                    // A successful commit opens the confirmation screen and closes this one; a
                    // failed commit shows the server's msg in a toast instead.
                    intent.setClass(IWantJinJi_sqare_secondActivity.this, ConfirmationCommitSuccessActivity_Sqare.class);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, commitApply.msg);
                }
                break;

        }
    }

    /**
     * 选择图片
     */
    private void toSelectImagePager() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);

        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick fails this test, so any earlier picUrl and its preview are kept.
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {

                // Only the first path is used, which matches single-select mode.
                picUrl = paths.get(0);

                ImageLoader.getInstance().displayImage("file://" + picUrl, icon_uploadConfirmation, MyApplication.getInstance().getImageOptions());//会显示在页面上
            }
        }
    }

    /**
     * The parameter shadows the field, and the File is built from the argument; onClick passes the
     * field.
     */
    private void uploadImage(String picUrl) {
       // Both upload callbacks dismiss this dialog, so it closes on error as well as on success.
       final Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");

        RequestFactory.getInstance().getPublicEngine().uploadImage(this,new OnUploadImageListener() {
            @Override
            public void onUploadError() {
                // On error only the dialog is closed, and picUrl is kept, so tapping finish again
                // retries the upload.
                dialog.dismiss();
            }

            @Override
            public void onUploadComplete(String url) {
                dialog.dismiss();
                // The uploaded image's URL is filed under the auth id. The page moves on when
                // the commit succeeds (3018).
                new PublicEngine().commitApply(IWantJinJi_sqare_secondActivity.this, jinji_sqare_auth_id, "4", url, null, null, 2, 1);
            }
        }, new File(picUrl));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_uploadConfirmation:
                toSelectImagePager();
                break;
            case R.id.btn_finish:
                // Finish does nothing but show a toast asking for the certificate until an image
                // has been picked.
                if (picUrl != null) {
                    uploadImage(picUrl);
                } else {
                    Toast.makeText(IWantJinJi_sqare_secondActivity.this, "请上传结业证书", Toast.LENGTH_LONG).show();
                }


                break;
        }
    }
}
