/*
 * Pager adapter that builds one ImageView per guide page. It uses the pre-decoded bitmap from
 * BITMAPS when that slot holds one, and the matching drawable resource otherwise.
 */
package com.ixdetro.picasso.view.guide;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidesk.R;

/**
 * 新手引导的图片;BITMAPS是启动时预先解码好的,没有时用资源
 */
public class GuideFragmentAdapter extends PagerAdapter {
    public static final int[] CONTENT = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    /**
     * Same length as CONTENT and indexed the same way; slots stay null until something stores a
     * bitmap there.
     */
    public static final Bitmap[] BITMAPS = new Bitmap[CONTENT.length];

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so key and view are
        // compared by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (BITMAPS[position] != null) {
            imageView.setImageBitmap(BITMAPS[position]);
        } else {
            imageView.setImageResource(CONTENT[position]);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view added in instantiateItem, so removing it takes the page off the
        // container.
        container.removeView((View) object);
    }
}
