/*
 * Glide bitmap transformation that redraws an image as a circle or a rounded rectangle. transform
 * takes an output bitmap from Glide's pool or creates one. It then paints the source through a
 * BitmapShader and draws only the shape, leaving the rest transparent.
 */
package com.ixdetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片形状:SHAPE_CIRCLE裁成圆形,SHAPE_ROUND裁成圆角
 */
public class GlideTransform extends BitmapTransformation {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND = 1;

    private final int mShapeType;
    private final int mRoundPx;

    public GlideTransform(Context context, int shapeType) {
        // The default corner radius is 4 dp, converted to pixels for this screen.
        this(context, shapeType, DeviceUtil.dip2px(context, 4));
    }

    public GlideTransform(Context context, int shapeType, int roundPx) {
        super(context);
        mShapeType = shapeType;
        mRoundPx = roundPx;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        if (mShapeType == SHAPE_CIRCLE) {
            // A circle needs a square canvas, so both sides take the shorter edge; a 300x200
            // source gives a 200x200 result. The shader is not offset, so the circle shows the
            // top-left 200x200 area of the source.
            width = height = Math.min(width, height);
        }
        // ARGB_8888 keeps the alpha channel that the transparent corners need.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // a pooled bitmap still holds its last picture
            result.eraseColor(Color.TRANSPARENT);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        if (mShapeType == SHAPE_CIRCLE) {
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        } else {
            // Any shape value other than SHAPE_CIRCLE gets rounded corners.
            canvas.drawRoundRect(new RectF(0, 0, width, height), mRoundPx, mRoundPx, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id includes the shape and radius so that Glide caches results with different
        // settings separately.
        return "GlideTransform" + mShapeType + "_" + mRoundPx;
    }
}
