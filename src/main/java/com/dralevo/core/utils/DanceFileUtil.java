/*
 * Resolves the app's storage directories, using the app-specific external directories when
 * external storage is mounted and internal ones otherwise, and creates each directory if it is
 * missing. Splash images live in a "spalsh" subfolder of the image directory and are named by
 * Utils.getMD5 of their URL, so getSplashImage and downloadSplashImage agree on the same file.
 * Downloads go to a .tmp file that is renamed to .jpg only on success, so a .jpg exists only after
 * a completed download.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dralevo.dancecoach.paiwu.MyApplication;

import java.io.File;

public class DanceFileUtil {

	public static File getSplashImageDir() {
		File imageDir = getImageDir();
		File dir = new File(imageDir, "spalsh");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * getExternalFilesDir("images") is private to the app; the internal fallback uses the same
	 * "images" name under getFilesDir.
	 */
	public static File getImageDir() {

		boolean sdCardExsit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Context context = MyApplication.getInstance();
		File dir;
		if (sdCardExsit) {
			dir = context.getExternalFilesDir("images");
		} else {
			dir = new File(context.getFilesDir(), "images");
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getFileDir() {
		boolean sdCardExsit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Context context = MyApplication.getInstance();
		File dir;
		if (sdCardExsit) {
			dir = context.getExternalFilesDir(null);
		} else {
			dir = context.getFilesDir();
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getCacheDir() {
		boolean sdCardExsit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		Context context = MyApplication.getInstance();
		File dir;
		if (sdCardExsit) {
			dir = context.getExternalCacheDir();
		} else {
			dir = context.getCacheDir();
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Only builds the path; the file exists only after downloadSplashImage has finished for the
	 * same URL.
	 */
	public static File getSplashImage(String url) {
		String name = getSplashImageDir() + File.separator + Utils.getMD5(url) + ".jpg";
		return new File(name);
	}

	public static void downloadSplashImage(String url) {
		final File tmpFile = new File(getSplashImageDir() + File.separator + Utils.getMD5(url) + ".tmp");
		final File destFile = new File(getSplashImageDir() + File.separator + Utils.getMD5(url) + ".jpg");

		// An existing .jpg means the image was already fetched, so no request is made.
		if (!destFile.exists()) {
			HttpUtils httpUtils = new HttpUtils();

			httpUtils.download(url, tmpFile.getAbsolutePath(), true, new RequestCallBack<File>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					L.d("onLoading:"+total+",current:"+current+",downloading:"+isUploading);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					L.d("onSuccess splash:");
					// The rename makes the finished file visible under the .jpg name that
					// getSplashImage returns.
					tmpFile.renameTo(destFile);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					L.d("onFailure splash:");
				}
			});
		}

	}

	/**
	 * Only computes a path in the image directory named by the hash of originalPath; nothing is
	 * written.
	 */
	public static String getThumbnailPath(String originalPath) {
		String thumbPath = getImageDir() + File.separator + Utils.getMD5(originalPath) + ".jpg";
		return thumbPath;
	}

}
