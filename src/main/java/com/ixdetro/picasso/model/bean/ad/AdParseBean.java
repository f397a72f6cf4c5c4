/*
 * Wraps one ad into a single object that list rows use for display text, exposure and clicks. The
 * ad is either a third-party DataRef or a house IxdetroNativeAd. Each constructor copies the
 * title, description, image URLs and button text from its source and keeps that source for later
 * calls. onExposured sets isShow and lets a DataRef render itself, either as a NativeExpressADView
 * or by drawing into the given view group. onClicked reports the click, then runs the house ad's
 * download or web target and the DataRef's own click handler, for whichever sources are set.
 */
package com.ixdetro.picasso.model.bean.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetro.ad.DataRef;
import com.ixdetro.ad.bean.ixdetro.AdBean;
import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.utils.Logger;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.manager.UserActionManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class AdParseBean implements Serializable {
	
	private String title;
	private String desc;
	private String logoImgURL;
	private String contentImgURL;
	private String btnTitle;
	
	/**
	 * This is the third-party ad source; it stays null for house ads and for the no-argument
	 * constructor.
	 */
	public DataRef mDataRef;
	/** 是否已曝光 */
	public boolean isShow;
	/**  硬广 */
	public IxdetroNativeAd mIxdetroAd;

	public String toJsonString(){
		HashMap<String, String> baseParams = new HashMap<>();
		baseParams.put("id", getId());
		baseParams.put("title", title);
		baseParams.put("desc", desc);
		baseParams.put("btnTitle", btnTitle);
		baseParams.put("logoImgURL", logoImgURL);
		baseParams.put("contentImgURL", contentImgURL);
		JSONObject jsonObject = new JSONObject(baseParams);
		return jsonObject.toString();
	}
	
	/**
	 * The id is the logo URL concatenated with the content URL, so two ads with the same pair of
	 * images share an id; a null URL contributes the text "null".
	 */
	public String getId(){
		return logoImgURL+contentImgURL;
	}

	public AdParseBean(){

	}

    public AdParseBean(@Nullable DataRef dataRef){
		mDataRef = dataRef;
		if(dataRef != null){
			this.title = dataRef.getTitle();
			this.logoImgURL = dataRef.getLogoUrl();
			this.contentImgURL = dataRef.getImgUrl();
			// The button label is chosen by dataRef.isApp().
			this.btnTitle = dataRef.isApp()?"浏览":"下载";
			this.desc = dataRef.getSubTitle();
		}
	}

	public AdParseBean(IxdetroNativeAd ixdetroNativeAd){
		mIxdetroAd = ixdetroNativeAd;
		if(ixdetroNativeAd != null){
			this.title = ixdetroNativeAd.getName();
			this.logoImgURL = ixdetroNativeAd.getImageLogo();
			this.desc = ixdetroNativeAd.getDesc();
			this.contentImgURL = ixdetroNativeAd.getImage();
			this.btnTitle = ixdetroNativeAd.getBtnName();
			// When Const.PARAMS.DEBUG is set, house-ad titles carry a "-ixdetro" suffix.
			if(Const.PARAMS.DEBUG){
				title = title + "-ixdetro";
			}
		}
	}
	
	public String getTitle() {
		// Appending "" means an unset title comes back as the text "null" rather than null.
		return title+"";
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc+"";
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getLogoImgURL() {
		// A logo URL equal to the text "null" in any letter case is returned as empty, while a
		// real null is returned unchanged.
		return "null".equalsIgnoreCase(logoImgURL)?"":logoImgURL;
	}
	public String getContentImgURL() {
		return contentImgURL;
	}
	
	public void onClicked(View view){
		if(view != null){
			UserActionManager.sendClickAdAction(view.getContext());

			if(mIxdetroAd != null){
				handleIxdetroClick(view.getContext(), mIxdetroAd);
				UmengAnaUtil.anaAd(view.getContext(), "ixdetro", "click");
			}

			// The DataRef handles clicks on a view group: the clicked view itself if it is one,
			// otherwise its parent.
			ViewGroup viewGroup = null;
			if ( view instanceof ViewGroup) {
				viewGroup = (ViewGroup)view;
			}else {
				viewGroup = (ViewGroup) view.getParent();
			}
			if(mDataRef != null && viewGroup != null){
				mDataRef.handleClick(viewGroup);
			}
		}
	}

	public void onExposured(View view){
		if(view != null){
			ViewGroup viewGroup = null;
			if ( view instanceof ViewGroup) {
				viewGroup = (ViewGroup)view;
			}else {
				viewGroup = (ViewGroup) view.getParent();
			}

			if(mIxdetroAd != null){
				mIxdetroAd.adShow(view.getContext());
				isShow = true;
				Logger.i("曝光---ixdetro,自渲染");
				UmengAnaUtil.anaAd(view.getContext(), "ixdetro", "show");
			}

			// isShow becomes true as soon as either source is present, before any rendering
			// happens.
			if(mDataRef != null){
				UmengAnaUtil.anaAd(view.getContext(), mDataRef.getPlatform(), "show");
				View expressView = mDataRef.getExpressView();
				isShow = true;
				// With no express view, the platform content is drawn into viewGroup through
				// handleView. A NativeExpressADView is rendered in place, and any other express
				// view is only logged.
				if( expressView == null){
					// 渲染自己的模板
					Logger.i("曝光---"+mDataRef.getPlatform() +",自渲染");
					if(viewGroup != null){
						mDataRef.handleView(viewGroup);
					}
				}else if(expressView instanceof NativeExpressADView){
					// 渲染广点通模板
					((NativeExpressADView) expressView).render();
					Logger.i("曝光---"+mDataRef.getPlatform()+",gdt模板");
				}else {
					Logger.i("曝光---"+mDataRef.getPlatform()+",ydt模板");
				}
			}
		}
	}


	public void onDestroy() {
	}

	/**
	 * The house ad is told about the click first. An APK target is downloaded through AdUtil with
	 * an AdBean whose position is "ixdetro", a web target opens in WebActivity, and any other
	 * target does nothing more.
	 */
	private void handleIxdetroClick(Context context, IxdetroNativeAd ixdetroNativeAd) {
		if(ixdetroNativeAd != null) {
			ixdetroNativeAd.adClick(context);
			if (mIxdetroAd.isApk()) { //直接下载
				String appTitle = mIxdetroAd.getName();
				String id = mIxdetroAd.getId();
				String apkUrl = mIxdetroAd.getTarget();
				AdBean adBean = new AdBean();
				adBean.setAdPos("ixdetro");
				AdUtil.downloadApk(context, id, apkUrl, appTitle, adBean);
				Logger.i("app title = " + appTitle);
			} else if (mIxdetroAd.isWeb()) { //网页跳转
				WebActivity.launch(context, mIxdetroAd.getTarget());
			}
		}
	}

}
