/*
 * Shows and edits the signed-in user's profile: avatar, nickname and region. Values come from the
 * SPEngine user record and are redrawn by updateInfo on every resume. Region edits open an
 * AreaSelectDialog fed by area JSON, which is read from a local cache file or fetched from the
 * server, and saved results are written back to the record. An avatar change runs pick, then an
 * optional crop and compress, then fetches an upload token (cached in fields), uploads, and calls
 * setUserAvata. Server replies arrive in this activity's onSuccess and onFailure, switched on
 * request id, and a non-null uploadFile marks an avatar upload as still pending.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralevo.core.BaseActivity;
import com.dralevo.core.bean.AreaEntity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.data.Size;
import com.dralevo.core.dialog.AreaSelectDialog;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.net.OnUploadCallback;
import com.dralevo.core.utils.AssistantFileUtil;
import com.dralevo.core.utils.BitmapUtils;
import com.dralevo.core.utils.DanceFileUtil;
import com.dralevo.core.utils.FileUtil;
import com.dralevo.core.utils.ImagePickUtil;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.UrlUtils;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.ActionSheet;
import com.dralevo.core.view.ImagePagerActivity;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;
import com.dralevo.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_baseinfo);
        rl_head = $(R.id.rl_head);
        rl_nick_name = $(R.id.rl_nick_name);
        rl_area = $(R.id.rl_area);
        riv_head = $(R.id.riv_head);
        tv_nick_name = $(R.id.tv_nick_name);
        tv_area = $(R.id.tv_area);
    }

    private static final int REQUEST_IMAGE_SELECT = 1; // 选择图片

    private static final int REQUEST_IMAGE_CROP = 2; // 裁剪图片
    /**
     * Used as both crop output width and height, so the crop targets a 1500x1500 square; the
     * cropped file is then compressed again under 1000x1000 limits before upload.
     */
    public static final int HEAD_PHOTO_SIZE = 1500;

    @Override
    protected void initData() {
        setTheme(R.style.ActionSheetStyleiOS7);
        // Captured once here; updateInfo and onClick read this reference rather than fetching the
        // record again.
        userInfo = SPEngine.getSPEngine().getUserInfo();
        loadArea();
    }

    /**
     * Version string from the cached area file; it stays null if no cache could be read and is
     * sent with the area request.
     */
    String mAreaVersion;
    /**
     * Full area JSON whose "list" array seeds the region dialog; it is null until the cache or a
     * server reply fills it, and onClick refuses to open the dialog while it is null.
     */
    JSONObject mJsonArea;

    /**
     * Runs off the main thread: it parses the cached file into mJsonArea and mAreaVersion, then,
     * if online, requests area data from the server with that version; the reply lands in
     * onSuccess under REQID_GET_AREA.
     */
    private void loadArea() {
        new Thread() {
            @Override
            public void run() {
                File file = AssistantFileUtil.getAreaFile();
                try {
                    if (file.exists()) {
                        FileInputStream fis = new FileInputStream(file);
                        String json = FileUtil.readInputStream(fis, "utf-8").toString();
                        fis.close();
                        mJsonArea = new JSONObject(json);
                        mAreaVersion = mJsonArea.getString("version");
                        L.d("mAreaVersion:" + mAreaVersion);
                    }
                } catch (Exception e) {
                    // Any read or parse failure, including a missing "version" key, deletes the
                    // cache so the next load does not parse the same bad file.
                    file.delete();
                }
                // The server is asked even when the cache was read, so a newer version can replace
                // it.
                if (Utils.checkConnectivity(getApplicationContext())) {
                    RequestFactory.getInstance().getPublicEngine().requestArea(BaseInfoActivity.this, mAreaVersion);
                }
            }
        }.start();
    }

    @Override
    protected void bindEvent() {
        rl_head.setOnClickListener(this);
        rl_nick_name.setOnClickListener(this);
        rl_area.setOnClickListener(this);
    }

    RelativeLayout rl_head;
    RelativeLayout rl_nick_name;
    RelativeLayout rl_area;
    RoundedImageView riv_head;
    TextView tv_nick_name;
    TextView tv_area;

    SPEngine.UserInfo userInfo;

    /**
     * Redraws on every resume, so values changed while another screen was on top are shown on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateInfo();
    }

    /**
     * Builds the region label from province, city and district. For example, province "P", city
     * "C", district "D" gives "P C D", and province "P", city "P", district "D" gives "P D". With
     * no province the placeholder text is shown instead. The avatar is only loaded when an address
     * exists, otherwise riv_head keeps its current image.
     */
    private void updateInfo() {
        tv_nick_name.setText(userInfo.getNickName());
        if (!TextUtils.isEmpty(userInfo.getAvatar_address())) {
            ImageLoader.getInstance().displayImage(UrlUtils.parseMyUrl(userInfo.getAvatar_address()), riv_head, MyApplication.getInstance().getHeadOptions());
        }
        if (!TextUtils.isEmpty(userInfo.getProvince_name())) {
            StringBuilder sb = new StringBuilder();
            sb.append(userInfo.getProvince_name()).append(" ");
            if (!TextUtils.isEmpty(userInfo.getCity_name())) {
                if (!userInfo.getProvince_name().equals(userInfo.getCity_name())) {
                    sb.append(userInfo.getCity_name()).append(" ");
                }
                // The district is only appended when a city name is present.
                if (!TextUtils.isEmpty(userInfo.getDistrict_name())) {
                    sb.append(userInfo.getDistrict_name());
                }
            }
            tv_area.setText(sb);
        } else {
            tv_area.setText("选择");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                // With no avatar yet, the picker opens directly; otherwise an action sheet offers
                // viewing or replacing it.
                if (TextUtils.isEmpty(userInfo.getAvatar_address())) {
                    selectHead();
                } else {
                    ActionSheet.createBuilder(this, getSupportFragmentManager())
                            .setCancelButtonTitle(R.string.cancel)
                            .setOtherButtonTitles(R.array.select_type_head)
                            .setCancelableOnTouchOutside(true)
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                                }

                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // Indexes follow the order of R.array.select_type_head: 0
                                    // shows the current avatar address full-screen, 1 opens the
                                    // picker, and other indexes do nothing.
                                    switch (index) {
                                        case 0: {
                                            ArrayList<String> imgs = new ArrayList<>();
                                            imgs.add(userInfo.getAvatar_address());
                                            ImagePagerActivity.showImages(BaseInfoActivity.this, imgs, 0);
                                        }
                                        break;
                                        case 1:
                                            selectHead();
                                            break;
                                    }
                                }
                            }).show();
                }
                break;
            case R.id.rl_nick_name:
                Intent intent = new Intent(this, NicknameEditActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_area:
                // Region edits are saved to the server, so they are blocked when offline.
                if (!Utils.checkConnectivity(getApplicationContext())) {
                    ToastUtil.showToastShort(this, R.string.network_unavailable);
                    return;
                }
                // The area data is not loaded yet, so another load starts and the user has to tap
                // again; no dialog opens this time.
                if (mJsonArea == null) {
                    loadArea();
                    ToastUtil.showToastShort(this, "正在获取地址信息");
                    return;
                }
                try {
                    AreaSelectDialog.AddressSelectListener listener = new AreaSelectDialog.AddressSelectListener() {
                        @Override
                        public void onSelected(AreaEntity province, AreaEntity city, AreaEntity district) {
                            showProgressDialog(getString(R.string.waitting));
                            BaseInfoActivity.this.province = province;
                            BaseInfoActivity.this.city = city;
                            BaseInfoActivity.this.district = district;
                            final String province_id = province.id;
                            String city_id = "";
                            String district_id = "";
                            if (city != null) {
                                city_id = city.id;
                            }
                            if (district != null) {
                                district_id = district.id;
                            }
                            // The server save comes first. Only on a successful reply are the
                            // names written to the stored record, with a null city or district
                            // stored as "". A failure just closes the progress dialog and changes
                            // nothing locally.
                            RequestFactory.getInstance().getUserEngine().requestEditArea(new OnRequestCallBack() {
                                @Override
                                public void onFailure(int reqId, String error) {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onSuccess(int reqId, String result, Object data) throws JSONException {
                                    dismissProgressDialog();
                                    if (data != null) {
                                        BaseEntity entity = (BaseEntity) data;
                                        if (entity.isSuccess()) {
                                            // The names are written to a freshly fetched record,
                                            // then updateInfo redraws from the userInfo field.
                                            SPEngine.UserInfo userInfo = SPEngine.getSPEngine().getUserInfo();
                                            userInfo.setProvince_name(province.name);
                                            if (city != null) {
                                                userInfo.setCity_name(city.name);
                                            } else {
                                                userInfo.setCity_name("");
                                            }
                                            if (district != null) {
                                                userInfo.setDistrict_name(district.name);
                                            } else {
                                                userInfo.setDistrict_name("");
                                            }
                                            updateInfo();
                                        }
                                    }
                                }
                            }, province_id, city_id, district_id);
                        }
                    };
                    // The dialog is seeded with the first element of "list". Any JSON error is
                    // swallowed, so the dialog simply does not appear.
                    AreaSelectDialog addressSelectDialog = new AreaSelectDialog(this, listener, mJsonArea.getJSONArray("list").getJSONObject(0));
                    addressSelectDialog.show();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Needs a network connection and mounted external storage, because the cropped file goes to
     * the image directory and the result is uploaded. Resetting uploadFile first keeps an earlier
     * attempt from counting as pending.
     */
    private void selectHead() {
        if (!Utils.checkConnectivity(getApplicationContext())) {
            ToastUtil.showToastShort(this, R.string.network_unavailable);
            return;
        }
        String state = Environment.getExternalStorageState();
        boolean sdMounted = "mounted".equals(state);
        if (!sdMounted) {
            ToastUtil.showToastShort(this, R.string.sdcard_unavailable);
            return;
        }
        uploadFile = null;
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 选择模式：单选
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    /**
     * Destination of the crop output. It is saved in onSaveInstanceState and restored in onCreate
     * so the crop result can still be located if the activity is recreated.
     */
    private Uri tmpUri;
    /**
     * Non-null from the moment an image is chosen until the upload succeeds or fails; the token
     * and failure callbacks check it to decide whether to continue the upload or show an error.
     */
    private File uploadFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择
        if (requestCode == REQUEST_IMAGE_SELECT) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK the intent is expected to carry "select_result"; only the first
                // path is used because the picker runs in single mode.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    File file = new File(paths.get(0));
                    // 宽高都不小于500时进入裁剪
                    Size size = BitmapUtils.getImageSize(paths.get(0));
                    L.i("BaseinfoActivity", "size:" + size);
                    if (size != null) {
                        // Both sides must be at least 500 to go through the crop. For example,
                        // 800x600 is cropped to tmpUri and comes back as REQUEST_IMAGE_CROP, while
                        // 800x400 is uploaded directly without cropping or compressing.
                        if (size.width >= 500 && size.height >= 500) {
                            Uri inUri = Uri.fromFile(file);
                            int outWidth = HEAD_PHOTO_SIZE;
                            int outHeight = HEAD_PHOTO_SIZE;
                            String path = DanceFileUtil.getImageDir() + File.separator + System.currentTimeMillis() + ".jpg";
                            tmpUri = Uri.fromFile(new File(path));
                            ImagePickUtil.cropImage(this, inUri, tmpUri, false, outWidth, outHeight, REQUEST_IMAGE_CROP);
                        } else {
                            L.i("BaseinfoActivity", "直接上传");
                            uploadFile = file;
                            showProgressDialog(getString(R.string.waitting));
                            // The token is fetched once and kept. If it is empty, the token reply
                            // in onSuccess resumes the upload; otherwise the upload starts now.
                            if (TextUtils.isEmpty(upload_token)) {
                                RequestFactory.getInstance().getPublicEngine().requestGetUploadToken(BaseInfoActivity.this, userInfo.getUid(), "1", "0", null);
                            } else {
                                uploadImage();
                            }
                        }
                    } else {
                        ToastUtil.showToastShort(this, "图片出错");
                    }
                }
            }
        } else if (requestCode == REQUEST_IMAGE_CROP) {
            if (resultCode == RESULT_OK) {
                // Reads the crop output through tmpUri, which must have survived any recreation of
                // the activity.
                String picPath = FileUtil.uriToPath(getApplicationContext(), tmpUri);
                File inFile = new File(picPath);
                File imageDir = DanceFileUtil.getImageDir();
                // The compressed copy is named from the MD5 of the cropped file's name and limited
                // to 1000x1000 and a size cap of 1024*1024 = 1,048,576.
                uploadFile = new File(imageDir, Utils.getMD5(inFile.getName()) + ".jpg");
                BitmapUtils.compressPicToFile(inFile, uploadFile, 1000, 1000, 1024 * 1024);
                showProgressDialog(getString(R.string.waitting));
                if (TextUtils.isEmpty(upload_token)) {
                    RequestFactory.getInstance().getPublicEngine().requestGetUploadToken(BaseInfoActivity.this, userInfo.getUid(), "1", "0", null);
                } else {
                    uploadImage();
                }
            }
        }

    }

    /**
     * Filled from the token reply and kept for the life of the activity, so later uploads skip the
     * token request.
     */
    private String upload_token;
    /**
     * Prefix joined with the key returned by the upload to form the avatar URL; prefix "P/" and
     * key "k.jpg" give "P/k.jpg".
     */
    private String access_prefix_url;


    /**
     * Needs uploadFile and upload_token to be set. On success the returned key becomes the new
     * avatar URL, and the progress dialog stays up until the REQID_SET_AVATAR reply arrives.
     * Progress updates are ignored.
     */
    private void uploadImage() {
        RequestFactory.getInstance().getPublicEngine().requestUploadImage(new OnUploadCallback() {
            @Override
            public void onUpLoading(double percent) {

            }

            @Override
            public void onFailure(int reqId, String error) {
                uploadFile = null;
                ToastUtil.showToastShort(getApplicationContext(), "头像上传失败");
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int reqId, String result, Object data) {
                // Clearing this before setUserAvata means that if the avatar request fails,
                // onFailure only closes the dialog and shows no upload toast.
                uploadFile = null;
                img_key = result;
                final String headUri = access_prefix_url + img_key;
                RequestFactory.getInstance().getUserEngine().setUserAvata(BaseInfoActivity.this, headUri);
            }
        }, uploadFile, upload_token);
    }

    /**
     * Key from the most recent successful upload; REQID_SET_AVATAR rebuilds the URL from it.
     */
    private String img_key;// 头像

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // A null entity is reported as a server error for every request id, and no case below
        // runs.
        if (data == null) {
            ToastUtil.showToastShort(this, R.string.server_error);
            return;
        }


        switch (reqId) {
            case RequestFactory.REQID_GET_UPLOAD_TOKEN:
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                    upload_token = res_data.get("upload_token");
                    access_prefix_url = res_data.get("access_prefix_url");
                    L.d("access_prefix_url:" + access_prefix_url);
                    // Both values must be non-empty. The upload only continues if one is still
                    // pending; otherwise the token is just cached for later.
                    if (!TextUtils.isEmpty(upload_token) && !TextUtils.isEmpty(access_prefix_url)) {
                        if (uploadFile != null) {
                            uploadImage();
                        }
                    } else {
                        if (uploadFile != null) {
                            dismissProgressDialog();
                            ToastUtil.showToastShort(this, "服务器异常");
                        }
                    }
                } else {
                    // An unsuccessful token reply closes the dialog, and the server message is
                    // shown only while an upload is waiting.
                    dismissProgressDialog();
                    if (uploadFile != null) {
                        ToastUtil.showToastShort(this, mapEntity.msg);
                    }
                }
                break;
            case RequestFactory.REQID_SET_AVATAR:
                dismissProgressDialog();
                BaseEntity baseEntity = (BaseEntity) data;
                // On success the same prefix+key URL is stored in the user record and displayed at
                // once; otherwise the server's message is shown.
                if (baseEntity.isSuccess()) {
                    String headUri = access_prefix_url + img_key;
                    SPEngine.UserInfo storedUserInfo = SPEngine.getSPEngine().getUserInfo();
                    storedUserInfo.setAvatar_address(headUri);
                    ImageLoader.getInstance().displayImage(UrlUtils.parseMyUrl(headUri), riv_head, MyApplication.getInstance().getHeadOptions());
                } else {
                    ToastUtil.showToastShort(getApplicationContext(), baseEntity.msg);
                }
                break;
            case RequestFactory.REQID_GET_AREA:
                if (data != null) {
                    BaseEntity entity = (BaseEntity) data;
                    if (entity.isSuccess()) {
                        try {
                            // The raw result string is parsed rather than the entity, so mJsonArea
                            // and the cache file hold the same JSON layout that loadArea reads
                            // back. An empty "list" is ignored and any earlier data is kept.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                mJsonArea = jsonObject;
                                String tVersion = jsonObject.getString("version");
                                // The cache is rewritten on a background thread only when no
                                // version was cached or the version changed; the old file is
                                // deleted first and write errors are ignored.
                                if (TextUtils.isEmpty(mAreaVersion) || !mAreaVersion.equals(tVersion)) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            File file = AssistantFileUtil.getAreaFile();
                                            if(file.exists()) file.delete();
                                            try {
                                                FileOutputStream fos = new FileOutputStream(file);
                                                L.d("原始字节长度:" + result.getBytes().length);
                                                // The byte lengths before and after converting to
                                                // UTF-8 are logged for comparison. The bytes written
                                                // are what loadArea later decodes as UTF-8.
                                                String utf8Json = new String(result.getBytes(), "utf-8");
                                                byte[] utf8Bytes = utf8Json.getBytes();
                                                L.d("utf-8字节长度:" + utf8Bytes.length);
                                                fos.write(utf8Bytes);
                                                fos.flush();
                                                fos.close();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        dismissProgressDialog();
        if (uploadFile != null) {
            ToastUtil.showToastShort(this, "头像上传失败");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tmpUri != null) {
            outState.putParcelable("tmpUri", tmpUri);
        }
    }

    /**
     * Last region chosen in the dialog, set in onSelected.
     */
    private AreaEntity province, city, district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the crop destination so a crop result delivered after recreation can still
            // be read.
            tmpUri = savedInstanceState.getParcelable("tmpUri");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the area JSON when the screen is destroyed.
        mJsonArea = null;
    }
}
