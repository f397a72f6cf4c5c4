package com.ixdetro.picasso.model.bean.wallpaper.portrait;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;

/**
 * 竖屏壁纸
 */
public class PortraitWpBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    private static ItemMetaInfo<PortraitWpBean> sMetaInfo;

    public static ItemMetaInfo<PortraitWpBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(PortraitWpBean.class, 1, "vertical", "portrait",
                    0, 0, 0, 0, 0, 0, 0, 0, 0,
                    3, 3, 3, 3, 9 / 16.0F, 3);
        }
        return sMetaInfo;
    }

    @Override
    public ItemMetaInfo<PortraitWpBean> metaInfo() {
        return getMetaInfo();
    }
}
