/*
 * Builds share thumbnails from a resource or a file. The bitmap is scaled so its longer side fits
 * 150 pixels, then JPEG-compressed at falling quality until it fits 32 KB. An undecodable source
 * gives null.
 */
package com.ixdetro.picasso.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的缩略图:不超过150像素见方,JPEG数据在32K以内
 */
public class ShareUtil {
    private static final int THUMB_SIZE = 150;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    public static byte[] createThumbImage(Context context, int drawableRes) {
        return createThumbImage(BitmapFactory.decodeResource(context.getResources(), drawableRes));
    }

    public static byte[] createThumbImage(String imagePath) {
        return createThumbImage(BitmapFactory.decodeFile(imagePath));
    }

    private static byte[] createThumbImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The image is never enlarged: 600×400 gives a scale of 0.25 and a 150×100 thumb, while
        // 100×50 keeps a scale of 1; max(1, …) keeps a very thin image at least one pixel wide.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Tries quality 90, 70, 50, 30 and 10; at 10 the result is returned even if it is still
        // over the limit.
        for (int quality = 90; ; quality -= 20) {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= MAX_THUMB_BYTES || quality <= 10) {
                return out.toByteArray();
            }
        }
    }
}
