/*
 * Turns Chinese characters into lowercase, toneless pinyin with pinyin4j. Both public methods go
 * through convert, which looks up each char on its own and keeps any char that has no reading as
 * it is. The output format is built once and shared by all calls.
 */
package com.dralevo.core.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（小写、无声调），其它字符原样保留；输入为 null 时返回""
 */
public class PinyinUtil {

    /**
     * Built on first use by getFormat and reused for every later conversion.
     */
    private static HanyuPinyinOutputFormat format;

    private static HanyuPinyinOutputFormat getFormat() {
        if (format == null) {
            format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // WITH_V writes ü as the letter v.
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        }
        return format;
    }

    /**
     * 首字母，如 "张三" -> "zs"
     */
    public static String getPY(String str) {
        return convert(str, true);
    }

    /**
     * 全拼，如 "张三" -> "zhangsan"
     */
    public static String getPingYin(String str) {
        return convert(str, false);
    }

    private static String convert(String str, boolean firstLetterOnly) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            try {
                // pinyin4j returns null for chars that are not Chinese, and may throw for a bad
                // format combination; both end in the else branch.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, getFormat());
            } catch (Exception e) {
                pinyins = null;
            }
            // Only the first reading of a char with several readings is used, and an empty reading
            // is treated as no reading.
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                // Example: "张三A" gives "zsA" with first letters and "zhangsanA" in full; "A" is
                // kept because it has no pinyin.
                sb.append(firstLetterOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
