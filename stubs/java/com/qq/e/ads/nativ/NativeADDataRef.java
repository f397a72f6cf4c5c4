// Stand-in for the GDT ad SDK (not rebuilt): one self-rendered ad record.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    boolean isAPP();

    void onClicked(View view);

    void onExposured(View view);
}
