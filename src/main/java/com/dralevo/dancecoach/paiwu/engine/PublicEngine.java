/*
 * Builds and sends the app's server requests for time, location, upload tokens, rank applications,
 * promotion, member counts and area data, and uploads images and videos through the Qiniu
 * UploadManager. Each request method joins a relative path to the base address in domin, fills a
 * JSONObject body, and hands it to a fresh HttpManager bound to the caller's OnRequestCallBack,
 * together with a RequestFactory request id and the entity class the reply maps to. uploadImage
 * chains two steps: it asks the server for an upload token and an access prefix, then calls
 * requestUploadImage with that token and reports the prefix plus the stored key as the final URL.
 * Upload keys and several bodies read the user id from SPEngine, so a user must be stored before
 * those calls.
 */
package com.dralevo.dancecoach.paiwu.engine;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.net.OnUploadCallback;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.entity.ApplyConfirmationEntity;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.CocahNumberCountEntity;
import com.dralevo.dancecoach.paiwu.entity.CommitApply;
import com.dralevo.dancecoach.paiwu.entity.JinjiEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;
import com.dralevo.dancecoach.paiwu.entity.QureyCommitEntity;
import com.dralevo.dancecoach.paiwu.listener.OnUploadImageListener;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicEngine {

    /**
     * Every URL in this class is this base plus a relative path, e.g. base + "gettime"; the base
     * ends in a slash, so the relative paths must not start with one.
     */
    private final String domin = "https://api.coach-service.example/v1/";

    /**
     * 获取时间
     *
     * @param callback
     */
    public void requestGetTime(OnRequestCallBack callback) {
        String url = null;
        try {
            // A new HttpManager per call ties the reply to this callback only; the request id
            // comes back as reqId so a shared callback can tell replies apart. This post sends no
            // body and sets no token option.
            HttpManager manager = new HttpManager(callback);
            url = domin + "gettime";
            manager.post(RequestFactory.REQID_GET_TIME, url, MapEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传位置信息
     * @param callback
     * @param user_id
     * @param lat
     * @param lng
     */
    public void longitude_and_latitude(OnRequestCallBack callback, String user_id, String lat, String lng) {
        String url = null;
        try {
            url = domin + "synch/geoginfo";
            JSONObject obj = new JSONObject();
            obj.put("user_id", user_id);
            obj.put("lat", lat);
            obj.put("lng", lng);
            HttpManager manager = new HttpManager(callback);
            // Turns on HttpManager's token option; the time, upload-token and area requests leave
            // it off, while the location, rank and member requests turn it on.
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_LONGITUDE_AND_LATITUDE, url, MapEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取上传凭证
     *
     * @param callback
     */
    public void requestGetUploadToken(OnRequestCallBack callback, String user_id, String type, String cover_upload, String file_name) {
        try {
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("user_id", user_id);
            obj.put("type", type);
            obj.put("cover_upload", cover_upload);
            // file_name is sent only when non-empty, so both null and "" leave the key out of the
            // body; uploadImage passes null.
            if(!TextUtils.isEmpty(file_name)) {
                obj.put("file_name", file_name);
            }
            manager.post(RequestFactory.REQID_GET_UPLOAD_TOKEN, domin + "get_upload_token", MapEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads file under a fresh key with the given token: onUpLoading gets each progress percent,
     * then onSuccess gets the key as result plus the storage response, or onFailure gets the key
     * when the response is not OK.
     */
    public void requestUploadImage(final OnUploadCallback callback, File file, String token) {

        // Each call builds its own UploadManager from the configuration held by the application
        // object.
        UploadManager uploadManager = new UploadManager(MyApplication.getInstance().getQiniuConfig());
        // The key is "images/A" + getMD5(uid + a random UUID) + ".png"; e.g. uid "42" and UUID u
        // give "images/A" + getMD5("42" + u) + ".png", so repeated uploads by one user get
        // different keys. The .png suffix is fixed whatever the file holds.
        String key = "images/A" + Utils.getMD5(SPEngine.getSPEngine().getUserInfo().getUid() + UUID.randomUUID()) + ".png";

        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        L.d("uploadManager complete", "key = " + key);
                        L.d("uploadManager complete", "info = " + info);
                        L.d("uploadManager complete", "res = " + res);
                        // isOK alone picks the branch; the key passed to complete is the one
                        // callers later join to an access prefix.
                        if (info.isOK()) {
                            try {
                                callback.onSuccess(RequestFactory.REQID_QINIU_UPLOAD_IMAGE, key, res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.onFailure(RequestFactory.REQID_QINIU_UPLOAD_IMAGE, key);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                L.i("uploadManager", key + ": " + percent);
                                callback.onUpLoading(percent);
                            }
                        }, null));
    }

    /**
     * Same flow as requestUploadImage, but the key is "video/A" + hash + ".mp4" and both callbacks
     * receive REQID_QINIU_UPLOAD_VIDEO.
     */
    public void requestUploadVideo(final OnUploadCallback callback, File file, String token) {

        UploadManager uploadManager = new UploadManager(MyApplication.getInstance().getQiniuConfig());
        String key = "video/A" + Utils.getMD5(SPEngine.getSPEngine().getUserInfo().getUid() + UUID.randomUUID()) + ".mp4";
        uploadManager.put(file, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        L.d("uploadManager complete", "key = " + key);
                        L.d("uploadManager complete", "info = " + info);
                        L.d("uploadManager complete", "res = " + res);
                        if (info.isOK()) {
                            try {
                                callback.onSuccess(RequestFactory.REQID_QINIU_UPLOAD_VIDEO, key, res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            callback.onFailure(RequestFactory.REQID_QINIU_UPLOAD_VIDEO, key);
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                L.i("uploadManager", key + ": " + percent);
                                callback.onUpLoading(percent);
                            }
                        }, null));
    }

    //申请铭牌
    public void applyConfirmation(OnRequestCallBack callback, String have_certificate, int apply_rank, String apply_version) {
        String url;
        try {
            url = domin + "rank/apply_auth";
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("have_certificate", have_certificate);
            // apply_rank is an int here, so it is sent as a JSON number, while jinji sends
            // apply_rank as a string.
            obj.put("apply_rank", apply_rank);
            obj.put("apply_version", apply_version);
            // user_id comes from the stored SPEngine user rather than a parameter, unlike
            // qureyCommit and jinji, which take it from the caller.
            obj.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_CONFIRMATION, url, ApplyConfirmationEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    public void uploadImage(final Context context, final OnUploadImageListener onUploadImageListener, final File uploadFile) {
        // Step one requests a token for the stored user with type "1", cover_upload "0" and no
        // file name; this outer callback runs step two.
        RequestFactory.getInstance().getPublicEngine().requestGetUploadToken(new OnRequestCallBack() {
            @Override
            public void onFailure(int reqId, String error) {
                // A failed token request ends the flow with a toast and onUploadError, and no
                // upload is started.
                ToastUtil.showToastShort(context, "上传失败，请重试");
                onUploadImageListener.onUploadError();
            }

            @Override
            public void onSuccess(int reqId, String result, Object data) throws JSONException {
                // The cast relies on requestGetUploadToken posting with MapEntity.class.
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    final Map<String, String> res_data = mapEntity.res_data;
                    String image_token = res_data.get("upload_token");
                    final String image_prefix_url = res_data.get("access_prefix_url");
                    // Both values are required: the token starts the upload and the prefix builds
                    // the URL; an empty string counts as missing and ends the flow before any
                    // upload.
                    if (TextUtils.isEmpty(image_token) ||
                            TextUtils.isEmpty(image_prefix_url)) {
                        ToastUtil.showToastShort(context, "服务器异常");
                        onUploadImageListener.onUploadError();
                        return;
                    }
                    // Step two uploads with the received token; image_prefix_url is final so this
                    // inner callback can read it once the upload finishes.
                    RequestFactory.getInstance().getPublicEngine().requestUploadImage(new OnUploadCallback() {

                        // Progress is ignored in this flow.
                        @Override
                        public void onUpLoading(double per) {

                        }

                        @Override
                        public void onFailure(int reqId, String error) {
                            ToastUtil.showToastShort(context, "上传失败，请重试");
                            onUploadImageListener.onUploadError();
                        }

                        @Override
                        public void onSuccess(int reqId, String result, Object data) throws JSONException {
                            // result is the storage key handed over by requestUploadImage, so
                            // prefix "P/" and key "images/Aab.png" give "P/images/Aab.png"; any
                            // separator must already be in the prefix.
                            String url = image_prefix_url + result;
                            onUploadImageListener.onUploadComplete(url);
                        }
                    }, uploadFile, image_token);
                } else {
                    // The server answered, but isSuccess is false, so the flow stops with an
                    // error.
                    ToastUtil.showToastShort(context, "服务器异常");
                    onUploadImageListener.onUploadError();
                }
            }
        }, SPEngine.getSPEngine().getUserInfo().getUid(), "1", "0", null);
    }

    /**
     * Posts the data fields for auth_id; step and is_over go as JSON numbers, the picture URLs and
     * member count as strings, and user_id comes from SPEngine.
     */
    public void commitApply(OnRequestCallBack callback, String auth_id, String data_type, String pic_url_1, String pic_url_2, String group_member_count, int step, int is_over) {
        String url;
        try {
            url = domin + "rank/apply_data_info";
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("auth_id", auth_id);
            obj.put("data_type", data_type);
            obj.put("pic_url_1", pic_url_1);
            obj.put("pic_url_2", pic_url_2);
            obj.put("group_member_count", group_member_count);
            obj.put("step", step);
            obj.put("is_over", is_over);
            obj.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_COMMITAPPLY, url, CommitApply.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replies map to QureyCommitEntity, and user_id comes from the caller.
     */
    public void qureyCommit(OnRequestCallBack callback, String user_id, String apply_version) {
        String url;
        try {
            url = domin + "rank/get_auth_apply";
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("user_id", user_id);
            obj.put("apply_version", apply_version);
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_QUERYCOMMIT, url, QureyCommitEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies map to JinjiEntity; apply_rank is a string here, unlike in applyConfirmation.
     */
    public void jinji(OnRequestCallBack callback, String user_id, String apply_rank, String apply_version) {
        String url;
        try {
            url = domin + "rank/promotion";
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("user_id", user_id);
            obj.put("apply_rank", apply_rank);
            obj.put("apply_version", apply_version);
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_JINJI, url, JinjiEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Posts only user_id; replies map to CocahNumberCountEntity.
     */
    public void cocahNumberCount(OnRequestCallBack callback,String user_id){
        String url;
        try {
            url = domin + "member/member_count";
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            obj.put("user_id", user_id);
            manager.setUseToken(true);
            manager.post(RequestFactory.REQID_COCAHNUMBERCOUNT, url, CocahNumberCountEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //获取城市数据
    public void requestArea(OnRequestCallBack callback, String version) {
        String url;
        try {
            HttpManager manager = new HttpManager(callback);
            JSONObject obj = new JSONObject();
            // version is sent only when non-empty, so a null or empty version posts an empty JSON
            // object.
            if (!TextUtils.isEmpty(version)){
                obj.put("version",version);
            }
            url = domin + "area/get_nation_list";
            // Replies map to BaseEntity, and no token option is set.
            manager.post(RequestFactory.REQID_GET_AREA, url, BaseEntity.class, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
