/*
 * Collects the front and back photos of an identity card and submits them as a certification
 * application. Tapping a tile records in page which side is meant and opens a single-image picker.
 * onActivityResult stores the chosen local path in picUrl1 or picUrl2 and previews it. On commit,
 * the URLs already saved in SPEngine are reused when nothing new was picked; otherwise both picks
 * upload one after the other, each returned URL is saved to SPEngine, and the commit follows the
 * second upload. The commit reply reaches onSuccess, which opens the success screen or shows the
 * server's message.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

public class IWantConfirmation_thirdActivity extends ToolbarActivity implements OnRequestCallBack{
	private static final int REQUEST_IMAGE_SELECT = 1;
	private ImageView icon_SFZ_1,icon_SFZ_2;
	/**
	 * Local paths of photos picked on this screen; null means no new photo was picked for that
	 * side, and they stay set after upload.
	 */
	private String picUrl1,picUrl2;
	/**
	 * Side that opened the picker (1 or 2). onActivityResult reads it to decide where the returned
	 * path goes, so it must be set before toSelectImagePager runs.
	 */
	private int page;
	@Override
	protected void initView() {
		setContentView(R.layout.iwantconfirmation_third_activity);
		mToolBar.setDefaultToolbar("返回", "排舞认证", null);
		setFinishLeftClick();
		icon_SFZ_1=(ImageView) findViewById(R.id.icon_SFZ_1);
		icon_SFZ_2=(ImageView) findViewById(R.id.icon_SFZ_2);
	}

	@Override
	protected void initData() {
		// Both saved URLs must exist for either preview to show; if only one side was saved
		// earlier, neither tile is filled.
		if(SPEngine.getSPEngine().getIcon_url_SFZ1()!=null&&SPEngine.getSPEngine().getIcon_url_SFZ2()!=null){
			ImageLoader.getInstance().displayImage(SPEngine.getSPEngine().getIcon_url_SFZ1(), icon_SFZ_1, MyApplication.getInstance().getImageOptions());
			ImageLoader.getInstance().displayImage(SPEngine.getSPEngine().getIcon_url_SFZ2(), icon_SFZ_2, MyApplication.getInstance().getImageOptions());
		}
	}

	@Override
	protected void bindEvent() {
	}
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.icon_SFZ_1:
			page=1;
			toSelectImagePager();
			break;
		case R.id.icon_SFZ_2:
			page=2;
			toSelectImagePager();
			break;
		case R.id.btn_commit:
			// Commits directly only when both sides were saved earlier and nothing new was picked.
			// Picking even one new photo forces the upload branch, which then needs both picks:
			// saved URLs plus a new front and no back leaves picUrl2 null, so the toast appears.
			if(SPEngine.getSPEngine().getIcon_url_SFZ1()!=null&&SPEngine.getSPEngine().getIcon_url_SFZ2()!=null&&picUrl1==null&&picUrl2==null){
				new PublicEngine().commitApply(this,SPEngine.getSPEngine().getAuth_id(), "3",SPEngine.getSPEngine().getIcon_url_SFZ1(), SPEngine.getSPEngine().getIcon_url_SFZ2(),null,3,1);
				// The success screen opens from onSuccess once the commit succeeds.
			}else{
				// The uploads are chained: uploadImage1 starts uploadImage2 on success, and the
				// commit follows the second upload, so the commit carries both freshly saved URLs.
				if (picUrl1 != null&&picUrl2!=null) {
					uploadImage1(picUrl1);
				}else{
					Toast.makeText(this, "请分别上传身份证正反面照片",Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}
	private void toSelectImagePager() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // The picker returns a list even in single mode; only the first path is kept, and a
            // later pick for the same side replaces the earlier one.
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {

                if(page == 1){
                	picUrl1 = paths.get(0);
                	ImageLoader.getInstance().displayImage("file://"+picUrl1, icon_SFZ_1, MyApplication.getInstance().getImageOptions());

                }else if(page == 2 ){
                	picUrl2 = paths.get(0);
              	ImageLoader.getInstance().displayImage("file://"+picUrl2, icon_SFZ_2, MyApplication.getInstance().getImageOptions());

                }
               
            }
        }

    }
	 /**
	  * On error only the dialog closes and nothing is committed; tapping commit again restarts
	  * from the front upload because picUrl1 is still set.
	  */
	 private void uploadImage1(String picUrl) {
	        Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
	        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
	            @Override
	            public void onUploadError() {
	                dialog.dismiss();
	            }

	            @Override
	            public void onUploadComplete(String url) {
	                dialog.dismiss();
	                ImageLoader.getInstance().displayImage(url, icon_SFZ_1,
							MyApplication.getInstance().getImageOptions());
	                // Saved before the back upload starts so that the commit in uploadImage2 can
	                // read both URLs from SPEngine.
	                SPEngine.getSPEngine().setIcon_url_SFZ1(url);
	                if(picUrl2!=null){
	                	uploadImage2(picUrl2);
	                }
	            }
	        }, new File(picUrl));
	    }
	 private void uploadImage2(String picUrl) {
	        Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
	        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
	            @Override
	            public void onUploadError() {
	                dialog.dismiss();
	            }

	            @Override
	            public void onUploadComplete(String url) {
	                dialog.dismiss();
	                ImageLoader.getInstance().displayImage(url, icon_SFZ_2,
							MyApplication.getInstance().getImageOptions());
	                SPEngine.getSPEngine().setIcon_url_SFZ2(url);
	                // Both URLs are read back from SPEngine, not from the local fields; the front
	                // one comes from uploadImage1.
	                new PublicEngine().commitApply(IWantConfirmation_thirdActivity.this,SPEngine.getSPEngine().getAuth_id(), "3",SPEngine.getSPEngine().getIcon_url_SFZ1(), SPEngine.getSPEngine().getIcon_url_SFZ2(),null,3,1);
	            }
	        }, new File(picUrl));
	    }
	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		switch(reqId){
		//请求提交身份证认证
		case RequestFactory.REQID_COMMITAPPLY:
			CommitApply commitApply=(CommitApply)data;
			// On failure the screen stays open with the server's message, and the uploaded URLs
			// remain saved in SPEngine.
			if(commitApply.isSuccess()){
				Intent intent=new Intent();
				intent.setClass(this, ConfirmationCommitSuccessActivity.class);
				startActivity(intent);
				finish();
			}else{
				ToastUtil.showToastShort(this, commitApply.msg);
			}
			break;
		}
	}
}
