/*
 * Reads a string from a JSONObject, giving "" for a null object, a null key or a missing key.
 */
package com.dralevo.core.utils;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * 取字符串值，对象为 null 或没有该键时返回""
     */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || key == null) {
            return "";
        }
        return json.optString(key, "");
    }
}
