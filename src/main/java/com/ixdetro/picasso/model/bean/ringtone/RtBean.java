/*
 * A ringtone item with its audio url and duration. Unlike the image beans, its meta info uses the
 * long constructor, with its own item layout, colors and drawables. It supplies a view holder that
 * finds the name text view and the play button once per item view. On each bind, the holder sets
 * the name and hands the ring url to the button.
 */
package com.ixdetro.picasso.model.bean.ringtone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.androidesk.R;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.picasso.view.ringtone.RtDetailPlayImageButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 铃声
 */
public class RtBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    public String ringURL;
    public int duration;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "thumb");
        ringURL = object.optString("url");
        // optInt gives 0 when duration is missing or is not a number.
        duration = object.optInt("duration");
    }

    @Override
    public ItemMetaInfo<RtBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<RtBean> sMetaInfo;

    public static ItemMetaInfo<RtBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // The numeric arguments of the long constructor are passed as given. This subclass
            // adds the item view holder.
            sMetaInfo = new ItemMetaInfo<RtBean>(RtBean.class, 4, "ringtone", "ringtone",
                    R.string.tab_ringtone, R.layout.rt_item, R.layout.rt_item, R.color.main_wallpaper,
                    R.drawable.selector_tab_home, R.drawable.wp_album, R.drawable.selector_nav_wp,
                    R.color.selector_tab_name_text, R.drawable.selector_btn_bg_wp,
                    0, 0, 1, 1, 0F, 0) {
                @Override
                public ItemViewHolder<RtBean> createItemViewHolder(View view, int position, RtBean item) {
                    // The lookups run once, when the holder is created. updateView only reuses
                    // these references, which keeps binding cheap on recycled views.
                    final TextView nameView = (TextView) view.findViewById(R.id.item_name_tv);
                    final RtDetailPlayImageButton playButton =
                            (RtDetailPlayImageButton) view.findViewById(R.id.rtDetailPlayImageButton1);
                    return new ItemViewHolder<RtBean>() {
                        @Override
                        public void updateView(Context context, int position, RtBean item) {
                            nameView.setText(item.name);
                            // Set on every bind, so a recycled row's button points at the current
                            // item's ring url.
                            playButton.setRingUrl(item.ringURL);
                        }
                    };
                }
            };
        }
        return sMetaInfo;
    }

    /**
     * Creates the meta info if needed and sets up its new and hot pages.
     */
    public static void initPageFactory() {
        getMetaInfo().initNewAndHotPages();
    }
}
