/*
 * Builds image URLs by appending size or resize parameters as a query, and reads width and height
 * back from such URLs.
 */
package com.dralevo.core.utils;

import com.dralevo.core.data.Size;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
	/**
	 * Drops everything from the last "?" on; index must be above 0, so a URL that starts with "?"
	 * or has none comes back unchanged, and null returns null.
	 */
	public static String parseMyUrl(String url) {
		if (url != null) {
			int index = url.lastIndexOf("?");
			if (index > 0) {
				url = url.substring(0, index);
			}
		}
		return url;
	}

	public static Size parseImageSize(String url) {
		try {
			// Matches any word character before "=", then digits, "&h=" and digits, so
			// "a.jpg?w=200&h=100" gives Size(200, 100). At most seven digits keeps parseInt within
			// int range; no match or a null url returns null.
			Pattern patten = Pattern.compile("\\w=(\\d{1,7})&h=(\\d{1,7})", Pattern.CASE_INSENSITIVE);
			Matcher matcher = patten.matcher(url);
			if (matcher.find()) {
				int width = Integer.parseInt(matcher.group(1));
				int height = Integer.parseInt(matcher.group(2));
				return new Size(width, height);
			}
		} catch (Exception ex) {

		}
		return null;
	}

	public static String createMyUrl(String url, int width, int height) {
		// The output is in the form parseImageSize reads back.
		return url + "?w=" + width + "&h=" + height;
	}

	public static String createQiniuImageUrl(String url, int width, int height) {
		return url + "?imageView2/1/w/" + width + "/h/" + height;
	}

	/**
	 * 按高度等比压缩。
	 */
	public static String createQiniuImageScaleH(String url, int height) {
		return url + "?imageView2/2/h/" + height;
	}

	/**
	 * 按宽度等比压缩。
	 */
	public static String createQiniuImageScaleW(String url, int width) {
		return url + "?imageView2/2/w/" + width;
	}
}
