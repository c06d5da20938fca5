/*
 * Builds JSON request bodies for the news-list and system-message endpoints and posts them through
 * HttpManager. The response is parsed into the given entity class and delivered to the callback.
 * The two info-list methods send identical bodies to the same path and differ only in request id,
 * which lets a callback tell which request a response belongs to. Exceptions while building or
 * posting are printed and never reach the callback.
 */
package com.dralevo.dancecoach.paiwu.engine;

import android.text.TextUtils;

import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.dancecoach.paiwu.entity.InformationMessageEntity;
import com.dralevo.dancecoach.paiwu.entity.SystemMessageEntity;

import org.json.JSONObject;

public class MessageEngine {
    /**
     * Base address that each request appends its endpoint path to.
     */
    private final String domin = "https://api.service.example/v1/";

    public void requestInformationMessage(OnRequestCallBack callBack, int size, int receive_version, String record_id, String type) {
        try {
            String url = domin + "info/list";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", size);
            jsonObject.put("receive_version", receive_version);
            // When record_id is null or empty it is left out, so the body holds only size,
            // receive_version and type.
            if (!TextUtils.isEmpty(record_id)) {
                jsonObject.put("record_id", record_id);
            }
            jsonObject.put("type", type);
            HttpManager httpManager = new HttpManager(callBack);
            httpManager.post(RequestFactory.REQID_NEWSINFO_LIST, url, InformationMessageEntity.class, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestInformationMessages(OnRequestCallBack callBack, int size, int receive_version, String record_id, String type) {
        try {
            String url = domin + "info/list";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("size", size);
            jsonObject.put("receive_version", receive_version);
            if (!TextUtils.isEmpty(record_id)) {
                jsonObject.put("record_id", record_id);
            }
            jsonObject.put("type", type);
            HttpManager httpManager = new HttpManager(callBack);
            // Same body and path as requestInformationMessage, but tagged
            // REQID_PULL_NEWS_ACTIVITIES so the response is routed separately.
            httpManager.post(RequestFactory.REQID_PULL_NEWS_ACTIVITIES, url, InformationMessageEntity.class, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestSystemMsg(OnRequestCallBack callBack, String user_id, int size, String record_id, String type) {
        try {
            String url = domin + "msg/list";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user_id);
            jsonObject.put("size", size);
            if (!TextUtils.isEmpty(record_id)) {
                jsonObject.put("record_id", record_id);
            }
            jsonObject.put("type", type);
            HttpManager httpManager = new HttpManager(callBack);
            // Of the three requests, only the system-message one asks HttpManager to send the user
            // token.
            httpManager.setUseToken(true);
            httpManager.post(RequestFactory.REQID_SYSTEMMSG, url, SystemMessageEntity.class, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
