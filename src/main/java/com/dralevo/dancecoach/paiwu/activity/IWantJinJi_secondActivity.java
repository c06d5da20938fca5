/*
 * Second step of the promotion request. The user must pick a completion certificate photo;
 * finishing uploads it and commits it under the promotion auth id saved by the first step. The
 * picker stores a local path in picUrl, the next button checks it, the upload callback commits the
 * returned URL, and onSuccess opens the success screen or shows the server's message.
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
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicEngine;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

public class IWantJinJi_secondActivity extends ToolbarActivity{
	private ImageView icon_uploadConfirmation;
	/**
	 * Local path of the picked certificate; while it is null the next button shows a toast instead
	 * of uploading.
	 */
	private String picUrl;
	private static final int REQUEST_IMAGE_SELECT = 1;
	@Override
	protected void initView() {
		setContentView(R.layout.woyaojinji_one);
		mToolBar.setDefaultToolbar("返回", "排舞晋级", null);
		setFinishLeftClick();
		icon_uploadConfirmation=(ImageView) findViewById(R.id.icon_uploadConfirmation);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void bindEvent() {
		
	}
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.icon_uploadConfirmation:
			toSelectImagePager();
			break;
		case R.id.btn_next:
			if(picUrl==null){
				Toast.makeText(this,"请上传结业证书", Toast.LENGTH_LONG).show();
			}else{
				uploadImage(picUrl);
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
            // Only the first returned path is kept, and a new pick replaces the previous one.
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                	picUrl = paths.get(0);
                	ImageLoader.getInstance().displayImage("file://"+picUrl, icon_uploadConfirmation, MyApplication.getInstance().getImageOptions());
                
            }
        }

    }
	 /**
	  * A failed upload only closes the dialog; picUrl stays set, so pressing next again retries.
	  */
	 private void uploadImage(String picUrl) {
	        Dialog dialog = IDialog.getInstance().showProgressDialog(this, "正在上传请稍后");
	        RequestFactory.getInstance().getPublicEngine().uploadImage(this, new OnUploadImageListener() {
	            @Override
	            public void onUploadError() {
	                dialog.dismiss();
	            }

	            @Override
	            public void onUploadComplete(String url) {
	                dialog.dismiss();
	                // Reads the auth id stored by the first step's response. The success screen
	                // opens when the commit succeeds (3018).
	                new PublicEngine().commitApply(IWantJinJi_secondActivity.this,SPEngine.getSPEngine().getJinji_auth_id(), "1",url,null,null,2,1);
	            }
	        }, new File(picUrl));
	    }

	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		if (reqId == RequestFactory.REQID_COMMITAPPLY) {
			CommitApply commitApply = (CommitApply) data;
			// On failure the screen stays open with the server's message; pressing next again
			// uploads the photo anew before committing again.
			if (commitApply.isSuccess()) {
				Intent intent=new Intent();
				intent.setClass(IWantJinJi_secondActivity.this, ConfirmationCommitSuccessActivity.class);
				startActivity(intent);
				finish();
			} else {
				ToastUtil.showToastShort(this, commitApply.msg);
			}
		}
	}
}
