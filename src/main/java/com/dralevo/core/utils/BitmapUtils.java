/*
 * Image helpers on android.graphics. getImageSize reads only the header of a file, and
 * compressPicToFile uses it to choose a power-of-two sample size. compressPicToFile then shrinks
 * the decoded bitmap to fit the box, lowers the JPEG quality in steps of 10 until the bytes fit,
 * and writes the result to a file. getRCB stands alone: it copies a bitmap with rounded corners.
 */
package com.dralevo.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dralevo.core.data.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * 图片宽高（只读边界），无法解析时返回 null
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated, so the returned bitmap is null; a file that cannot be read leaves both sizes
        // unset, which the next check catches.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * 把图片缩到 maxWidth x maxHeight 以内，按 JPEG 写入 out，大小不超过 maxBytes（尽量）
     *
     * @return 是否写入成功
     */
    public static boolean compressPicToFile(File in, File out, int maxWidth, int maxHeight, int maxBytes) {
        Size size = getImageSize(in.getPath());
        if (size == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still be at least the target.
        // Example: 4000x3000 with a 1000x1000 box goes 1 → 2 → 4 and stops, because 4000/8 = 500
        // and 3000/8 = 375 are both under 1000; the decoded bitmap is about 1000x750.
        while (size.width / (options.inSampleSize * 2) >= maxWidth || size.height / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(in.getPath(), options);
        if (bitmap == null) {
            return false;
        }
        // The scale is the smaller of the two ratios, so both sides fit while the aspect ratio is
        // kept. For the 1000x750 example it is min(1, 1.33) = 1, so no further scaling happens.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1) {
            // Math.max(1, …) keeps each side at least 1 pixel, because createScaledBitmap rejects
            // a width or height of 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same object when the size does not change, so the
            // source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality goes 90, 80, … down to 10, so there are at most 9 encodes; if even quality 10 is
        // over maxBytes, that last result is still written.
        while (bos.size() > maxBytes && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The JPEG bytes are already in bos, so the bitmap can be freed before the file is
        // written.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            File dir = out.getParentFile();
            // Creates missing parent folders first; the result of mkdirs is not checked, and a
            // failure shows up as an exception from FileOutputStream.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(out);
            bos.writeTo(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 圆角图片
     */
    public static Bitmap getRCB(Bitmap bitmap, int roundPx) {
        // ARGB_8888 gives the output an alpha channel, so the cut-off corners stay transparent;
        // the caller's bitmap is not recycled.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the rounded rectangle drawn just before is opaque,
        // which trims the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
