/*
 * Adapts a native ad data object to the DataRef interface. Each text and URL getter forwards to
 * the wrapped object and turns a null result into an empty string or empty list, so callers can
 * use the values without null checks. Binding a view reports an exposure and a click forwards the
 * click; both pass the caller's container view.
 */
package com.ixdetro.ad.gdt;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ixdetro.ad.DataRef;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class AdDataRefGdt extends DataRef {
	
	private final NativeADDataRef mNativeADDataRef;
	
	public AdDataRefGdt(@NonNull NativeADDataRef nad) {
		this.mNativeADDataRef = nad;
	}
	@Override
	public @NonNull String getTitle() {
	    String title = mNativeADDataRef.getTitle();
		return title==null?"":title;
	}
	@Override
	public @NonNull String getSubTitle() {
        String desc = mNativeADDataRef.getDesc();
        return desc==null?"":desc;
	}

	@Override
	public @NonNull String getImgUrl() {
        String imgUrl = mNativeADDataRef.getImgUrl();
        return imgUrl==null?"":imgUrl;
	}
    @Override
    public @NonNull String getLogoUrl() {
        String iconUrl = mNativeADDataRef.getIconUrl();
        return iconUrl==null? "":iconUrl;
    }
    /**
     * The wrapped list is returned as is when present; only a null result is replaced by a new
     * empty list.
     */
    @Override
    public @NonNull List<String> getImgUrls() {
	    List<String> imgUrls = mNativeADDataRef.getImgList();
	    return imgUrls==null?new ArrayList<String>():imgUrls;
    }

	@Override
	public boolean isApp() {
		return mNativeADDataRef.isAPP();
	}
    @Override
    public void handleClick(@NonNull ViewGroup mView) {
        mNativeADDataRef.onClicked(mView);
    }
	@Override
    public void handleView(@NonNull ViewGroup mView) {
		mNativeADDataRef.onExposured(mView);
	}

	@Override
	public @NonNull String getPlatform() {
		// Fixed tag that identifies this source wherever the ad code reads the platform of an
		// entry.
		return "gdt";
	}
    /**
     * No package name is exposed, so this is empty even when isApp returns true.
     */
    @Override
    public @NonNull String getPkgName() {
        return "";
    }

}
