/*
 * Uploads one certificate image for the square-dance certification, commits it, then moves to
 * IWConfirmation_sqare_no_thirdActivity. On creation it requests a new application. The auth id in
 * that reply is kept in a field for the commit here and saved to SPEngine for the third step.
 * Tapping the image opens a single-image picker, and the next button uploads the picked file. The
 * upload's completion callback sends the commit, and onSuccess advances only when the commit
 * reports success.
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
import com.dralevo.dancecoach.paiwu.entity.ApplyConfirmationEntity;
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.List;

public class IWConfirmation_sqare_no_secondActivity extends ToolbarActivity implements View.OnClickListener{

	private ImageView icon_uploadConfirmation;
	private static final int REQUEST_IMAGE_SELECT = 1;
	/**
	 * Local path of the picked image, null until a pick; while null, next shows a toast instead of
	 * uploading.
	 */
	private String picUrl;
	private Button btn_next;
	/**
	 * Set only by a successful REQID_CONFIRMATION response and null before then; the commit in
	 * uploadImage sends whatever it holds at that moment.
	 */
	String sqare_no_auth_id;
	@Override
	protected void initView() {
		setContentView(R.layout.iwantconfirmation_sqare_no_second_activity);
		mToolBar.setDefaultToolbar("返回", "广场舞认证", null);
		setFinishLeftClick();
		icon_uploadConfirmation = (ImageView) findViewById(R.id.icon_uploadConfirmation);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		// 上传认证界面之前调申请认证接口，返回一个Id
		PublicEngine engine = new PublicEngine();
		// Sent while the view is built, so the auth id can arrive before the user finishes picking
		// and uploading.
		engine.applyConfirmation(this, "0", 2, "1");
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void bindEvent() {
		icon_uploadConfirmation.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	
	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		switch (reqId) {
		case RequestFactory.REQID_CONFIRMATION:
			ApplyConfirmationEntity entity = (ApplyConfirmationEntity) data;
			// On a failed reply nothing is stored, so the auth id field keeps its previous value.
			if (entity.isSuccess()) {
				ApplyConfirmationEntity.apply_data res_data=entity.res_data;
				sqare_no_auth_id=res_data.auth_id;
				// Saved for IWConfirmation_sqare_no_thirdActivity, which reads it back through
				// getSqare_no_auth_id.
				SPEngine.getSPEngine().setSqare_no_auth_id(sqare_no_auth_id);
			}
			
			break;
			
		case RequestFactory.REQID_COMMITAPPLY:
			CommitApply apply = (CommitApply) data;
			// The next step opens only on a successful commit; a refused one shows the server's
			// message and keeps the user here.
			if (apply.isSuccess()) {
				Intent intent = new Intent();
				intent.setClass(IWConfirmation_sqare_no_secondActivity.this,
						IWConfirmation_sqare_no_thirdActivity.class);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_uploadConfirmation:

			// Picking again replaces the earlier path, since onActivityResult overwrites picUrl.
			toSelectImagePager();
			break;
		case R.id.btn_next:
			if (picUrl!=null) {
				uploadImage(picUrl);
			}else {
				Toast.makeText(this, "请上传证书", Toast.LENGTH_LONG).show();
			}
			
			
			break;

		default:
			break;
		}
	}

	/**
	 * 选择照片专辑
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
				picUrl=paths.get(0);
				ImageLoader.getInstance().displayImage("file://"+picUrl, icon_uploadConfirmation, MyApplication.getInstance().getImageOptions());
			}
		}
	}
	
	/**
	 * On upload error the dialog is only dismissed and no commit is sent; pressing next again
	 * retries with the same picked path.
	 */
	private void uploadImage(String picUrl) {
		final Dialog dialog = IDialog.getInstance().showProgressDialog(
				IWConfirmation_sqare_no_secondActivity.this, "正在上传请稍后");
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
						// 请求，将图片提交上去
						PublicEngine engine = new PublicEngine();
						// Sends the uploaded URL with the field's auth id. The third step opens
						// when the commit succeeds (3018).
						engine.commitApply(IWConfirmation_sqare_no_secondActivity.this, sqare_no_auth_id, "2", 
								image_url, null, null, 2, 0);
					}
				}, new File(picUrl));
	}

}
