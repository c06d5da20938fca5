/*
 * Collects front and back ID-card photos for the square-dance certification and commits them under
 * the square auth id held in SPEngine. If both card URLs are already stored and the user picked no
 * new photo, the commit reuses the stored URLs. Otherwise the two picked files are uploaded one
 * after the other, each returned URL is saved to SPEngine, and the commit follows the second
 * upload. The page field ties a tap on an image to the picker result, and onSuccess opens the
 * success screen once the commit response reports success.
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

public class IWConfirmation_sqare_ThirdActivity extends ToolbarActivity{

	private ImageView icon_SFZ_1,icon_SFZ_2;
	private static final int REQUEST_IMAGE_SELECT = 1;
	/**
	 * Which image slot, 1 or 2, the next picker result fills. It is set just before the picker
	 * opens and read in onActivityResult; any other value, such as the initial 0, makes the result
	 * be dropped.
	 */
	private int page;
	/**
	 * Local paths picked on this screen, null until the user picks. Whether they are null decides
	 * if commit reuses the stored URLs or uploads new files.
	 */
	private String picUrl1,picUrl2;
	@Override
	protected void initView() {
		setContentView(R.layout.iwantconfirmation_third_activity);
		mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
		setFinishLeftClick();
		icon_SFZ_1 = (ImageView) findViewById(R.id.icon_SFZ_1);
		icon_SFZ_2 = (ImageView) findViewById(R.id.icon_SFZ_2);
	}

	@Override
	protected void initData() {
		// Previews stored URLs only when both exist; if either is null, both views keep their
		// layout image.
		if (SPEngine.getSPEngine().getIcon_url_SFZ1() != null
				&&SPEngine.getSPEngine().getIcon_url_SFZ2() != null ) {
			ImageLoader.getInstance().displayImage(SPEngine.getSPEngine()
					.getIcon_url_SFZ1(), icon_SFZ_1, MyApplication
					.getInstance().getImageOptions());
			ImageLoader.getInstance().displayImage(SPEngine.getSPEngine()
					.getIcon_url_SFZ2(), icon_SFZ_2, MyApplication
					.getInstance().getImageOptions());
			
		}
	}

	@Override
	protected void bindEvent() {
		
	}
	
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.icon_SFZ_1:
			page=1;
			toSelectImagePager();
			break;
		case R.id.icon_SFZ_2:
			page=2;
			toSelectImagePager();
			break;
		case R.id.btn_commit:
			// The reuse path needs both stored URLs and no new pick. Picking only the front, with
			// picUrl1 set and picUrl2 null, fails this test and the next one too, so the user gets
			// the toast and must pick both photos.
			if (SPEngine.getSPEngine().getIcon_url_SFZ1() != null
					&&SPEngine.getSPEngine().getIcon_url_SFZ2() != null 
					&&picUrl1==null&&picUrl2==null) {
				// 已在个人资料中修改，直接进行选择，无需进行更新
				PublicEngine engine = new PublicEngine();
				engine.commitApply(this, SPEngine.getSPEngine()
						.getSqare_auth_id(), "3", SPEngine.getSPEngine()
								.getIcon_url_SFZ1(), SPEngine.getSPEngine()
								.getIcon_url_SFZ2(), null, 3, 1);
				// The success screen opens when the 3018 response succeeds.
			}else {
				// Only the first upload starts here; its completion callback starts the second, so
				// the uploads run in sequence, never in parallel.
				if (picUrl1 != null&&picUrl2!=null) {
					uploadImage1(picUrl1);
					
				}else {
					Toast.makeText(this, "请分别上传身份证正反面照片", Toast.LENGTH_LONG).show();
				}
				
			}
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Opens the picker in single-select mode with the camera offered; the pick comes back through
	 * onActivityResult under REQUEST_IMAGE_SELECT.
	 */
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
			List<String> paths = data.getStringArrayListExtra("select_result");
			if (paths != null && paths.size() > 0) {
				if (page==1) {
					picUrl1=paths.get(0);
					ImageLoader.getInstance().displayImage("file://"+picUrl1, icon_SFZ_1, MyApplication.getInstance().getImageOptions());
				}else if(page==2){
					picUrl2=paths.get(0);
					ImageLoader.getInstance().displayImage("file://"+picUrl2, icon_SFZ_2, MyApplication.getInstance().getImageOptions());
				}
			}
		}
	}
	

	
	/**
	 * Uploads the first picked file. On success it shows the returned URL, saves it as the first
	 * stored URL and chains uploadImage2; on error it only dismisses the dialog, so nothing is
	 * committed until commit is pressed again.
	 */
	private void uploadImage1(String picUrl) {
		final Dialog dialog = IDialog.getInstance().showProgressDialog(
				IWConfirmation_sqare_ThirdActivity.this, "正在上传请稍后");
		// 上传图片
		RequestFactory.getInstance().getPublicEngine()
				.uploadImage(this, new OnUploadImageListener() {

					@Override
					public void onUploadError() {
						dialog.dismiss();
					}

					@Override
					public void onUploadComplete(String image_url) {
						dialog.dismiss();
						ImageLoader.getInstance().displayImage(image_url, icon_SFZ_1,
								MyApplication.getInstance().getImageOptions());
						SPEngine.getSPEngine().setIcon_url_SFZ1(image_url);
						// 上传身份证正反面
						// 上传图片
						if (picUrl2!=null) {
							uploadImage2(picUrl2);
						}
						
					}
				}, new File(picUrl));
	}
	
	/**
	 * The commit in this callback reads both URLs back from SPEngine, so it depends on
	 * uploadImage1 having saved the first URL before this upload began.
	 */
	private void uploadImage2(String picUrl) {
		final Dialog dialog = IDialog.getInstance().showProgressDialog(
				IWConfirmation_sqare_ThirdActivity.this, "正在上传请稍后");
		// 上传图片
		RequestFactory.getInstance().getPublicEngine()
				.uploadImage(this, new OnUploadImageListener() {

					@Override
					public void onUploadError() {
						dialog.dismiss();
					}

					@Override
					public void onUploadComplete(String image_url) {
						dialog.dismiss();
						ImageLoader.getInstance().displayImage(image_url, icon_SFZ_2,
								MyApplication.getInstance().getImageOptions());
						SPEngine.getSPEngine().setIcon_url_SFZ2(image_url);
						// 提交身份证正反面
							PublicEngine engine = new PublicEngine();
							engine.commitApply(IWConfirmation_sqare_ThirdActivity.this, SPEngine.getSPEngine()
									.getSqare_auth_id(), "3", SPEngine.getSPEngine()
											.getIcon_url_SFZ1(), SPEngine.getSPEngine()
											.getIcon_url_SFZ2(), null, 3, 1);
					}
				}, new File(picUrl));
	}

	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		switch (reqId) {
		case RequestFactory.REQID_COMMITAPPLY:
			// A successful commit opens the success screen; a refused one shows the server's message.
			CommitApply apply = (CommitApply) data;
			if (apply.isSuccess()) {
				Intent intent = new Intent();
				intent.setClass(this,
						ConfirmationCommitSuccessActivity_Sqare.class);
				startActivity(intent);
				finish();
			} else {
				ToastUtil.showToastShort(this, apply.msg);
			}
			break;

		default:
			break;
		}
	}
}
