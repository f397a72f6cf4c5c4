/*
 * Decodes a drawable resource as RGB_565, which uses two bytes per pixel instead of four and has
 * no alpha channel.
 */
package com.ixdetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgUtil {

    public static Bitmap loadBitmapFromRes(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
