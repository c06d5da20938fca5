/*
 * String emptiness checks; isNotEmpty_Null also rejects the four-letter text "null", as produced
 * by String.valueOf(null).
 */
package com.dralevo.core.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 不为 null、不为空、也不是字符串"null"
     */
    public static boolean isNotEmpty_Null(String str) {
        return !isEmpty(str) && !"null".equals(str);
    }
}
