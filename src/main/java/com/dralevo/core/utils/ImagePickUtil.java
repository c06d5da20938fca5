/*
 * Starts an activity for the "com.android.camera.action.CROP" action with a fixed 1:1 aspect ratio
 * and the requested output size; the result comes back to the activity's onActivityResult under
 * requestCode.
 */
package com.dralevo.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class ImagePickUtil {

    /**
     * 调用系统裁剪（1:1），结果写入 out
     *
     * @param returnData 是否同时在 Intent 中返回图片数据
     */
    public static void cropImage(Activity activity, Uri in, Uri out, boolean returnData, int outWidth, int outHeight, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(in, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", returnData);
        // EXTRA_OUTPUT names the URI where the cropped image should be written, whether or not
        // return-data also puts it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Throws ActivityNotFoundException when no installed app handles this action.
        activity.startActivityForResult(intent, requestCode);
    }
}
