/*
 * Lazily created singleton holding in-memory refresh timestamps and a cached address tree parsed
 * from the GBK-encoded address_gbk.json asset.
 */
package com.dralevo.core.data;

import com.dralevo.core.utils.FileUtil;
import com.dralevo.core.utils.L;
import com.dralevo.dancecoach.paiwu.MyApplication;

import java.io.InputStream;

import org.json.JSONObject;

public class RunningInfo {
    private static RunningInfo instance;
    private long myInfoUpdateTime;
    private long circleUpdateTime;
    private JSONObject jsonAddress;
    private RunningInfo() {
    }

    public static RunningInfo getInstance() {
        if (instance == null) {
            instance = new RunningInfo();
        }
        return instance;
    }

    /**
     * Clears only the timestamps. The cached address JSON is dropped separately by
     * clearJosnAddress.
     */
    public void reset() {
        myInfoUpdateTime = 0;
        circleUpdateTime = 0;
    }

    public long getMyInfoUpdateTime() {
        return myInfoUpdateTime;
    }

    public void setMyInfoUpdateTime(long myInfoUpdateTime) {
        this.myInfoUpdateTime = myInfoUpdateTime;
    }

    public long getCircleUpdateTime() {
        return circleUpdateTime;
    }

    public void setCircleUpdateTime(long circleUpdateTime) {
        this.circleUpdateTime = circleUpdateTime;
    }

    public JSONObject getJsonAddress() {
        // The JSON is parsed once and cached. On any read or parse error the failure is only
        // logged and null is returned, and the next call tries again because the field stays null.
        if (jsonAddress == null) {
            try {
                InputStream fis = MyApplication.getInstance().getAssets().open("address_gbk.json");
                String json = FileUtil.readInputStream(fis, "gbk").toString();
                fis.close();
                jsonAddress = new JSONObject(json);
            }catch (Exception e){
                L.d("加载地址:" +e);
            }
        }

        return jsonAddress;
    }

    public void clearJosnAddress() {
        jsonAddress = null;
    }
}
