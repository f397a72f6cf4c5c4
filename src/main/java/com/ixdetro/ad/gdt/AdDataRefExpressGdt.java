/*
 * Wraps an already-built template ad view as a DataRef, so callers can treat it like any other ad
 * entry. The view draws its own content, so the text, image and platform getters return empty
 * strings and isApp is false.
 */
package com.ixdetro.ad.gdt;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.ad.DataRef;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 广点通模板渲染view数据
 */
public class AdDataRefExpressGdt extends DataRef {


    private final NativeExpressADView expressADView;

    public AdDataRefExpressGdt(@NonNull NativeExpressADView nad) {
        this.expressADView = nad;
    }
    @Override
    public @NonNull String getTitle() {
        return "";
    }
    @Override
    public @NonNull String getSubTitle() {
        return "";
    }

    @Override
    public @NonNull String getImgUrl() {
        return "";
    }
    @Override
    public @NonNull String getLogoUrl() {
        return "";
    }

    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public @NonNull String getPlatform() {
        return "";
    }

    @Override
    public void handleView(@NonNull ViewGroup mView) {
        // Rendering starts only when the caller binds the entry, not when it is constructed. The
        // container passed in is not used.
        expressADView.render();
    }

    @Override
    public void handleClick(@NonNull ViewGroup mView) {

    }

    @Override
    public @Nullable View getExpressView() {
        // Hands back the wrapped view itself, for the caller to place into its own layout.
        return expressADView;
    }
}
