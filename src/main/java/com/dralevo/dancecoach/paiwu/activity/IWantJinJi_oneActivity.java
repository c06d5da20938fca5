/*
 * First step of a coach's rank promotion request. On start it clears any stored promotion auth id
 * and requests the user's info. That reply gives the current rank and member count, asks the
 * server for an auth id for the next rank, and sets isSatisfied to decide whether an award photo
 * is required. The auth id reply is saved in SPEngine, where the commit here and the second step
 * read it. Finishing either opens the second step directly when the count suffices and no photo
 * was picked, or uploads the photo and commits it, opening the second step once the commit
 * succeeds.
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
import com.dralevo.core.net.OnRequestCallBack;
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

public class IWantJinJi_oneActivity extends ToolbarActivity implements OnRequestCallBack{
	private TextView tv_dancer_num,msg_text;
	private ImageView icon_uploadphoto;
	private int dv_Rank;
	/**
	 * Local path of the picked award photo; null until the picker returns one.
	 */
	private String picUrl;
	/**
	 * True only when the member count meets the threshold for the current rank; it stays false
	 * until the user-info reply sets it.
	 */
	private boolean isSatisfied;
	/**
	 * Member count as text; stays null if the user-info request did not succeed.
	 */
	String counts;
	private static final int REQUEST_IMAGE_SELECT = 1;
	@Override
	protected void initView() {
		setContentView(R.layout.iwantjinji_second_activity);
		mToolBar.setDefaultToolbar("返回", "排舞晋级", null);
		setFinishLeftClick();
		tv_dancer_num=(TextView) findViewById(R.id.tv_dancer_num);
		icon_uploadphoto=(ImageView) findViewById(R.id.icon_uploadphoto);
		msg_text =(TextView) findViewById(R.id.msg_text);
		isSatisfied=false;
		// The response arrives in onSuccess; it sets dv_Rank and counts and then triggers the
		// auth-id request. An earlier application's id is dropped until that one answers.
		SPEngine.getSPEngine().setJinji_auth_id(null);
		RequestFactory.getInstance().getUserEngine().requestMyUserInfo(this, SPEngine.getSPEngine().getUserInfo().getUid());
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void bindEvent() {
		
	}
	public void OnClick(View v){
		switch(v.getId()){
		case R.id.icon_uploadphoto:
			toSelectImagePager();
			break;
		case R.id.btn_finish:
			// With enough members and no photo picked, the second step opens without uploading or
			// committing anything here.
			if(isSatisfied&&picUrl==null){
				Intent intent=new Intent();
				intent.setClass(this, IWantJinJi_secondActivity.class);
				startActivity(intent);
				finish();
			}else{
				// Below the threshold a photo is mandatory.
				if(!isSatisfied&&picUrl==null){
					Toast.makeText(this, "请上传获奖照片", Toast.LENGTH_LONG).show();
				}else{
					// Reached whenever a photo was picked, so the photo is uploaded and committed
					// even when the member count alone would suffice.
					if (picUrl != null) {
						uploadImage(picUrl);
					}else{
						Toast.makeText(this, "请上传获奖照片", Toast.LENGTH_LONG).show();
						
					}
				}
				
			}
			
			break;
		}
	}
	@Override
	public void onSuccess(int reqId, String result, Object data) {
		super.onSuccess(reqId, result, data);
		switch(reqId){
		//请求用户基本信息
		case RequestFactory.REQID_GET_MYUSER_INFO:
			UserInfoListEntity userInfoListEntity=(UserInfoListEntity)data;
			if (userInfoListEntity.isSuccess()) {
				UserInfoListEntity.ResData resData =userInfoListEntity.res_data;
				List<UserInfoListEntity.UserInfo> res_data =resData.user_ids ;
				// Only the first entry of user_ids is read.
				dv_Rank=res_data.get(0).dv_rank;
				counts=String.valueOf(res_data.get(0).member_count);
				//读取的是当前的等级，点击后，应申请的应该为当前等级+1
				int jinji_Dv_Rank=dv_Rank+1;
				// The target rank is sent as a string; for example, current rank 3 requests rank
				// 4.
				new PublicEngine().jinji(this,SPEngine.getSPEngine().getUserInfo().getUid(),String.valueOf(jinji_Dv_Rank),"2");
			}
			// Runs whether or not the reply succeeded. On failure counts is null and dv_Rank stays
			// 0, so no case below matches and nothing is parsed.
			tv_dancer_num.setText(counts);
			//判断学员数是否达标，并显示说明文字
			switch (dv_Rank) {
			case 2:
				if(Integer.parseInt(counts)>=500){
					isSatisfied=true;
					msg_text.setText("注：已达到学员数要求500人，获奖证明可选传  ");
				}else{
					isSatisfied=false;
					msg_text.setText("注：当前学员数不足500人，请上传获奖证书照片");
				}
				break;
			case 3:
				if(Integer.parseInt(counts)>=1000){
					isSatisfied=true;
					msg_text.setText("注：已达到学员数要求1000人，获奖证明可选传  ");
				}else{
					isSatisfied=false;
					msg_text.setText("注：当前学员数不足1000人，请上传获奖证书照片");
				}	
				break;
			case 4:
				if(Integer.parseInt(counts)>=1500){
					isSatisfied=true;
					msg_text.setText("注：已达到学员数要求1500人，获奖证明可选传  ");
				}else{
					isSatisfied=false;
					msg_text.setText("注：当前学员数不足1500人，请上传获奖证书照片");
				}
				break;
			case 5:
				if(Integer.parseInt(counts)>=2000){
					isSatisfied=true;
					msg_text.setText("注：已达到学员数要求2000人，获奖证明可选传  ");
				}else{
					isSatisfied=false;
					msg_text.setText("注：当前学员数不足2000人，请上传获奖证书照片");
				}
				break;
			// Only the note changes; isSatisfied stays false, so finishing still asks for a photo.
			case 6:
				msg_text.setText("注：您已经是最高等级教练");
				break;
			}
			break;
		//获取晋级教练ID
		case RequestFactory.REQID_JINJI:
			JinjiEntity jinjiEntity =(JinjiEntity)data;
			// On failure nothing is stored, so the auth id stays the null set in initView and
			// later commits read null.
			if (jinjiEntity.isSuccess()) {
				JinjiEntity.Jinji_Data res_data =jinjiEntity.res_data;
				String jinji_auth_id=res_data.auth_id;
				SPEngine.getSPEngine().setJinji_auth_id(jinji_auth_id);
			}
			break;
		// Reply to the commit made after the photo upload.
		case RequestFactory.REQID_COMMITAPPLY:
			CommitApply commitApply=(CommitApply)data;
			if(commitApply.isSuccess()){
				Intent intent=new Intent();
				intent.setClass(IWantJinJi_oneActivity.this, IWantJinJi_secondActivity.class);
				startActivity(intent);
				finish();
			}else{
				ToastUtil.showToastShort(this, commitApply.msg);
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
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null && paths.size() > 0) {
                	picUrl = paths.get(0);
                	ImageLoader.getInstance().displayImage("file://"+picUrl, icon_uploadphoto, MyApplication.getInstance().getImageOptions());
                
            }
        }

    }
	 /**
	  * A failed upload only closes the dialog; picUrl stays set, so tapping finish again retries
	  * the upload.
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
	                // Commits with the stored promotion auth id; its reply (3018) opens the next step.
	                new PublicEngine().commitApply(IWantJinJi_oneActivity.this,SPEngine.getSPEngine().getJinji_auth_id(), "4",url,null,null,1,0);
	            }
	        }, new File(picUrl));
	    }
}
