package com.dralevo.core.parse;

import android.text.TextUtils;

import com.dralevo.core.utils.L;
import com.google.gson.Gson;

/**
 * JSON 转实体
 */
public class JsonParse {

    private static final Gson gson = new Gson();

    /**
     * Returns null for empty text or text that does not fit the class; never throws.
     */
    public static <T> T getEntity(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            L.d("JsonParse", "parse failed:" + e);
            return null;
        }
    }
}
