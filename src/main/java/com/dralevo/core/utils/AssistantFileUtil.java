/*
 * Resolves app-private directories for images, splash images, avatars, general files and cache,
 * creating each one if missing. Each uses external app storage when it is mounted and internal
 * storage otherwise. Avatar and splash files are named by the MD5 of their URL plus the URL's
 * extension, or png when there is none. This lets the lookup methods and the download methods
 * compute the same path for a URL. Downloads use xUtils HttpUtils to write a .tmp file, which is
 * renamed to the final name on success. A finished avatar download also posts an AVATAR_DOWNLOADED
 * event carrying the URL on the default EventBus.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.entity.EventEntity;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AssistantFileUtil {

	public static File getSplashImageDir() {
		// Splash images live in a subfolder of the images directory, named exactly as written.
		File file = new File(getImageDir(), "spalsh");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static File getImageDir() {
		Context context = MyApplication.getInstance();

		File dir;
		// When external storage is mounted the app-specific external "images" folder is used;
		// otherwise a folder of the same name under internal files.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalFilesDir("images");
		} else {
			dir = new File(context.getFilesDir(), "images");
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getAvatarDir() {
		Context context = MyApplication.getInstance();

		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalFilesDir("avatar");
		} else {
			dir = new File(context.getFilesDir(), "avatar");
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getFileDir() {
		Context context = MyApplication.getInstance();

		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Passing null returns the root of the app-specific external files directory.
			dir = context.getExternalFilesDir(null);
		} else {
			dir = context.getFilesDir();
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 缓存目录，外部存储可用时用外部缓存目录，否则用内部缓存目录
	 */
	public static File getCacheDir() {
		Context context = MyApplication.getInstance();

		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = context.getExternalCacheDir();
		} else {
			dir = context.getCacheDir();
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getAreaFile() {
		File fileDir = getFileDir();
		// Only builds the path; the file may not exist yet.
		File file = new File(fileDir, "area.json");
		return file;
	}

	public static File getAvatarImage(String url) {
		// The file name is everything after the last '/'; its extension from FileUtil, or png when
		// that is empty, goes after the URL's MD5 in the avatar directory.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String tmpExt = FileUtil.getFileExtension(fileName);
		String ext = "png";
		if (!TextUtils.isEmpty(tmpExt)) {
			ext = tmpExt;
		}
		File avatarDir = getAvatarDir();
		File avatarFile = new File(avatarDir + File.separator + Utils.getMD5(url) + "." + ext);
		return avatarFile;
	}

	public static void downloadAvatarImage(String url) {
		if (url == null) {
			return;
		}

		// Downloading into a .tmp name keeps an unfinished file from being found by getAvatarImage
		// or by the exists check below.
		final File tmpFile = new File(getAvatarDir() + File.separator + Utils.getMD5(url) + ".tmp");

		final String ext;
		String tmpExt = "png";
		try {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			tmpExt = FileUtil.getFileExtension(fileName);
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(tmpExt)) {
			ext = "png";
		} else {
			ext = tmpExt;
		}

		final File destFile = new File(getAvatarDir() + File.separator + Utils.getMD5(url) + "." + ext);
		// A final file already on disk means the avatar is cached, so no request is made.
		if (destFile.exists()) {
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		// The true argument asks HttpUtils to resume a partial download into the .tmp file.
		httpUtils.download(url, tmpFile.getAbsolutePath(), true, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				L.d("onFailure avatarImage:");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				L.d("onSuccess avatarImage:" + destFile);
				// 下载成功后,改成正式数据
				tmpFile.renameTo(destFile);
				// Listeners learn which URL's avatar is now on disk.
				EventEntity entity = new EventEntity("AVATAR_DOWNLOADED", url);
				EventBus.getDefault().post(entity);
			}

			@Override
			public void onLoading(long total, long current, boolean downloading) {
				L.d("onLoading:" + total + ",current:" + current + ",downloading:" + downloading);
			}
		});
	}

	public static File getSplashImage(String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		String tmpExt = FileUtil.getFileExtension(fileName);
		if (TextUtils.isEmpty(tmpExt)) {
			tmpExt = "png";
		}
		File avatarDir = getSplashImageDir();
		File avatarFile = new File(avatarDir + File.separator + Utils.getMD5(url) + "." + tmpExt);
		return avatarFile;
	}

	public static void downloadSplashImage(String url) {
		if (url == null) {
			return;
		}

		// The partial file is written in the avatar directory and renamed into the splash
		// directory on success.
		final File tmpFile = new File(getAvatarDir() + File.separator + Utils.getMD5(url) + ".tmp");

		final String ext;
		String tmpExt = "png";
		try {
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			tmpExt = FileUtil.getFileExtension(fileName);
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(tmpExt)) {
			ext = "png";
		} else {
			ext = tmpExt;
		}

		// Same MD5-plus-extension rule as getSplashImage, so a finished download is found there.
		final File destFile = new File(getSplashImageDir() + File.separator + Utils.getMD5(url) + "." + ext);
		if (destFile.exists()) {
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, tmpFile.getAbsolutePath(), true, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				L.d("onFailure splash:");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				L.d("onSuccess splash:");
				// 下载成功后,改成正式数据
				tmpFile.renameTo(destFile);
			}

			@Override
			public void onLoading(long total, long current, boolean downloading) {
				L.d("onLoading:" + total + ",current:" + current + ",downloading:" + downloading);
			}
		});
	}
}
