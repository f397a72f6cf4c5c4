/*
 * Checks image loading through GlideUtil against the fake server, with native graphics so decoded
 * bitmaps have real pixels. One test loads a plain image and a circle-cut image into 100x100 views
 * and reads their bitmaps through bitmapOf. The other calls the blocking getBitmap on a worker
 * thread and waits for that thread to end.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixdetro.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Image loading. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideUtilTest {
    /**
     * The w and h query asks the fake server for a 200x200 image.
     */
    private static final String IMAGE = "http://img.wallpaper-site.example/wp01?w=200&h=200";

    @Rule
    public ServerRule rule = new ServerRule();

    /** The loaded image, through the cross-fade from the placeholder; null before it arrives. */
    private static Bitmap bitmapOf(Drawable drawable) {
        // A cross-fade keeps the loaded image as its last layer. getCurrent unwraps a drawable
        // that switches by state.
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) drawable;
            drawable = fade.getDrawable(fade.getNumberOfLayers() - 1).getCurrent();
        }
        // Anything else, such as the bare placeholder, counts as not loaded yet.
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void imagesLoadIntoViewsAndShapesCutThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView plain = new ImageView(activity);
        ImageView round = new ImageView(activity);
        root.addView(plain, new FrameLayout.LayoutParams(100, 100));
        root.addView(round, new FrameLayout.LayoutParams(100, 100));
        // The views get fixed 100x100 sizes and are attached, because Glide waits for a target's
        // size before it decodes.
        activity.setContentView(root);
        GlideUtil.loadImage(activity, IMAGE, plain);
        GlideUtil.loadImageShape(activity, IMAGE, round, GlideTransform.SHAPE_CIRCLE);
        ServerRule.waitFor("images", () -> bitmapOf(plain.getDrawable()) != null && bitmapOf(round.getDrawable()) != null);

        Bitmap circle = bitmapOf(round.getDrawable());
        // The circle leaves its corner transparent and its centre opaque, while the plain image is
        // opaque even at the corner.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(255, Color.alpha(circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2)));
        assertEquals(255, Color.alpha(bitmapOf(plain.getDrawable()).getPixel(0, 0)));
    }

    @Test
    public void getBitmapWaitsForTheImageAndGivesNullWhenItFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Bitmap[] results = new Bitmap[2];
        // getBitmap blocks until its load ends, so it runs off the main thread and the test waits
        // until that thread has ended.
        Thread loader = new Thread(() -> {
            results[0] = GlideUtil.getBitmap(activity.getApplicationContext(), IMAGE, 64, 48);
            // An unreachable host yields null rather than an exception.
            results[1] = GlideUtil.getBitmap(activity.getApplicationContext(), "http://nowhere.example/x.png", 64, 48);
        });
        loader.start();
        ServerRule.waitFor("bitmaps", () -> !loader.isAlive());
        // decoded at no less than the asked size, and smaller than the 200x200 source
        assertTrue(results[0].getWidth() >= 64 && results[0].getWidth() < 200);
        assertNull(results[1]);
    }
}
