/*
 * Stands for a list slot that shows a native ad and supplies the row that hosts it. A single
 * lazily built ItemMetaInfo, shared by all instances, creates holders whose updateView makes sure
 * the bean has an AdParseBean. It requests a fresh ad whenever a recycled view is bound at a
 * different position, then passes the ad to updateAdUI. updateAdUI places the ad's express view
 * into the row's fl_ad_container, sizes a NativeExpressADView to the screen width, and reports the
 * exposure through AdParseBean.onExposured. The loaded ad lives only in adParseBean, which the
 * Parcelable methods do not write, so a bean rebuilt from a Parcel requests a new ad when it is
 * next bound.
 */
package com.ixdetro.picasso.model.bean.ad;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.config.AdResult;
import com.ixdetro.ad.factory.AdDataRefFactory;
import com.ixdetro.ad.factory.AdNativeFactory;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.EntityItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ItemViewHolder;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdGdtBean extends EntityItemBean {
    private static final String tag = AdGdtBean.class.getSimpleName();

    @Override
    public void readJson(JSONObject object) throws JSONException {
    }

    @Override
    public ItemMetaInfo<AdGdtBean> metaInfo() {
        return getMetaInfo();
    }

    /**
     * Built on the first getMetaInfo call and returned by every later call, so every AdGdtBean row
     * shares these holders' logic.
     */
    private static ItemMetaInfo<AdGdtBean> sMetaInfo;
    public static ItemMetaInfo<AdGdtBean> getMetaInfo() {
        if (sMetaInfo != null) {
            return sMetaInfo;
        }

        // These are positional ItemMetaInfo constructor arguments; R.layout.ad_gdt_item is also
        // the key under which updateView stores each view's last bound position as a tag.
        sMetaInfo = new ItemMetaInfo<AdGdtBean>(AdGdtBean.class
                , 1128
                , "ad"
                , "ad"
                , R.string.ad_recommend
                , R.layout.ad_gdt_item
                , R.layout.wp_local_item
                , R.color.main_wallpaper
                , R.drawable.selector_tab_home
                , R.drawable.wp_album
                , R.drawable.selector_nav_wp
                , R.color.selector_tab_name_text
                , R.drawable.selector_btn_bg_wp
                , 0
                , 0
                , 1
                , 1
                , 0.0F
                , 0
        ){

            @Override
            public View createItemView(
                    LayoutInflater inflater, int position, final AdGdtBean item) {
                return super.createItemView(inflater, position, item);
            }

            @Override
            public ItemViewHolder<AdGdtBean> createItemViewHolder(
                    final View view,
                    final int position,
                    final AdGdtBean item
            ) {
                // The holder captures the view passed in, so updateView and updateAdUI always work
                // on the row this holder was created for.
                return new ItemViewHolder<AdGdtBean>(){

                    @Override
                    public void updateView(final Context context, final int position,
                                           final AdGdtBean bean) {
                        LogUtil.i(tag, "start get tag = "+System.currentTimeMillis());
                        // The tag holds the position this view was last bound to; null means the
                        // view is being bound for the first time and no ad is re-requested here.
                        final Object tagObject = view.getTag(R.layout.ad_gdt_item);
                        // 复用的视图换了位置时重新请求广告
                        if (tagObject != null) {
                            // Example: a view last bound at position 3 and now bound at 7 requests
                            // a new ListRaw ad and replaces bean.adParseBean even if the bean
                            // already had one. A rebind at the same position 3 keeps the existing
                            // ad.
                            int tagPosition = (int) tagObject;
                            if (position != tagPosition) {
                                final AdResult adResult = AdNativeFactory.createNative(
                                        view.getContext(),
                                        IxdetroOnlineConfig.PosType.ListRaw
                                );
                                DataRef dataRef = AdDataRefFactory.createData(context, adResult, IxdetroOnlineConfig.PosType.ListRaw);
                                bean.adParseBean = new AdParseBean(dataRef);
                            }
                        }
                        // Stored after the comparison so that the next bind compares against this
                        // position.
                        view.setTag(R.layout.ad_gdt_item, position);
                        LogUtil.i(tag, "start get tag  end = "+System.currentTimeMillis());
                        // Covers a bean that has no ad yet, including one rebuilt from a Parcel;
                        // after this step adParseBean is never null.
                        if (bean.adParseBean == null) {
                            final AdResult adResult = AdNativeFactory.createNative(
                                    view.getContext(),
                                    IxdetroOnlineConfig.PosType.ListRaw
                            );
                            DataRef dataRef = AdDataRefFactory.createData(context, adResult, IxdetroOnlineConfig.PosType.ListRaw);
                            bean.adParseBean = new AdParseBean(dataRef);
                        }
                        // Both Exceptions and Errors from placing or rendering the ad are printed
                        // and swallowed, so a failing ad does not propagate out of updateView.
                        try {
                            updateAdUI(view , bean.adParseBean, position);
                        }catch (Exception e){e.printStackTrace();}catch (Error e){e.printStackTrace();}
                    }

                    // Returns at once for a null view or bean. Hides the container when
                    // Const.PARAMS.HAS_AD is off. Otherwise it acts only when the DataRef offers
                    // an express view, so an ad without one leaves the container unchanged.
                    public void updateAdUI(View convertView, AdParseBean adBean, int position) {
                        if(convertView == null || adBean == null) return;
                        FrameLayout adRootView = (FrameLayout)convertView.findViewById(R.id.fl_ad_container);
                        if(!Const.PARAMS.HAS_AD) {
                            adRootView.setVisibility(View.GONE);
                            return;
                        }
                        if(adBean.mDataRef != null){
                            View expressView = adBean.mDataRef.getExpressView();
                            if(expressView != null){
                                if( expressView instanceof NativeExpressADView){
                                    // The height is the real screen width times 9/16 plus 64dp,
                                    // and the width is the screen width minus 2dp. Example: on a
                                    // 1080px-wide screen, if dip2px converts at density 3, this
                                    // gives 1080 × 0.5625 + 192 = 799.5, cast to 799px high and
                                    // 1074px wide.
                                    float adRate = 9f/16;
                                    double adH = DeviceUtil.getRealDisplayW(convertView.getContext())* adRate + DeviceUtil.dip2px(convertView.getContext(), 64.0F);
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                            DeviceUtil.getRealDisplayW(convertView.getContext()) - DeviceUtil.dip2px(convertView.getContext(), 2.0F),
                                            (int)adH
                                    );
                                    expressView.setLayoutParams(layoutParams);
                                }
                                // A view can have only one parent, so the express view is detached
                                // from any earlier container before adding it here; a recycled row
                                // drops the ad it showed before.
                                ViewGroup adParent = (ViewGroup) expressView.getParent();
                                if(adParent != null){
                                    adParent.removeView(expressView);
                                }
                                adRootView.removeAllViews();
                                adRootView.addView(expressView);
                                adRootView.setVisibility(View.VISIBLE);
                                // Exposure is reported only after the view is attached and
                                // visible, so onExposured's template rendering happens inside
                                // adRootView.
                                adBean.onExposured(adRootView);
                            }
                        }
                    }
                };
            }

        };

        return sMetaInfo;
    }

    private static final long serialVersionUID = -5237141671655539663L;

    public AdGdtBean() {
    }
    /**
     * Holds the ad loaded for this slot. updateView fills it lazily and may replace it, and it is
     * not included in the Parcel.
     */
    public AdParseBean adParseBean;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order isSelected, isAd, filePath, resType, id, which the Parcel
        // constructor must read back in the same order.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeString(this.filePath);
        dest.writeInt(this.resType);
        dest.writeString(this.id);
    }

    protected AdGdtBean(Parcel in) {
        this.isSelected = in.readByte() != 0;
        this.isAd = in.readByte() != 0;
        this.filePath = in.readString();
        this.resType = in.readInt();
        this.id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild AdGdtBean instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AdGdtBean> CREATOR = new Parcelable.Creator<AdGdtBean>() {
        @Override
        public AdGdtBean createFromParcel(Parcel source) {
            return new AdGdtBean(source);
        }

        @Override
        public AdGdtBean[] newArray(int size) {
            return new AdGdtBean[size];
        }
    };
}
