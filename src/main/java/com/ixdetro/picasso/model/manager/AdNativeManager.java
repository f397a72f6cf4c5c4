/*
 * Serves native ads for each ad slot, with one instance per PosType created on first use. init
 * gives every slot an ixdetro generator, keyed by the position id from the online config, except
 * the comment slot, which gets a comment generator. getAd maps a type to its slot and walks the
 * configured platform list. It takes the ad from the first platform that has one and asks
 * platforms for more ads along the way; only "ixdetro" is served. Comment ads take a separate path
 * straight to the comment slot's generator.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.nativead.model.IxdetroNativeAd;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig;
import com.ixdetro.ad.onlineconfig.IxdetroOnlineConfig.PosType;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.ad.AdParseBean;
import com.ixdetro.picasso.model.generator.AdIxdetroGenerator;
import com.ixdetro.picasso.model.generator.AdCommentGenerator;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per ad slot, each in its own lazily loaded holder; the comment slot only holds a
 * comment generator and every other slot only holds an ixdetro generator.
 */
public class AdNativeManager 
{
	private static final String tag = AdNativeManager.class.getSimpleName();

	///////////////////////////////////////////////////////////////////////////////////////
	//ixdetro
	private AdIxdetroGenerator mIxdetroGenerator;
	
	///////////////////////////////////////////////////////////////////////////////////////
	//comment
	private AdCommentGenerator mCommentGenerator;
	
	/**
	 * Slot of this instance; it is fixed at construction and used to look up the slot's position
	 * id.
	 */
	private IxdetroOnlineConfig.PosType mType;
	
	private AdNativeManager(PosType type) 
	{
		mType = type;
	}
	
	/************************************************************************************************************************/
	///Manager

	public static void init(Context context)
	{
        // init must run before any getAd on these slots, since the ixdetro path calls the
        // generator without a null check.
        getInstanceListRaw().initPrivate(context);
        getInstanceDetailRaw().initPrivate(context);
        getInstanceHomeRect().initPrivate(context);
        // The comment slot gets only a comment generator and no ixdetro generator.
        getInstanceComment().initCommentPrivate(context);
        getInstanceAppStart().initPrivate(context);
        getInstanceFloat().initPrivate(context);
        getInstanceListRawVertical().initPrivate(context);
	}

    ///按在线配置的平台顺序取广告
    public static AdParseBean getAd(Context context, PosType type)
    {
        // The sort list holds platform names; with a list of just "ixdetro", only that platform is
        // tried.
        ArrayList<String> list = IxdetroOnlineConfig.getSort(type);
        return getAd(context, type, list);
    }

    public static boolean hasAdListRawVertical()
    {
        // Gives false until init has given the vertical slot a generator, and false while that
        // generator holds no ad.
        return getInstanceListRawVertical() == null ? false : getInstanceListRawVertical().internalhasAd();
    }

	public static AdParseBean getAd(Context context, PosType type, ArrayList<String> list) 
	{
		AdParseBean ad = null;

		// The comment type and any type not listed here are logged and give null; comment ads go
		// through getCommentAd instead.
		if(type == PosType.ListRaw)
		{
            ad = getAd(context, getInstanceListRaw(), list);
		}
        else if(type == PosType.ListRawVertical)
        {
            ad = getAd(context, getInstanceListRawVertical(), list);
        }
		else if(type == PosType.DetailRaw)
		{
            ad = getAd(context, getInstanceDetailRaw(), list);
		}
        else if(type == PosType.HomeRect)
        {
            ad = getAd(context, getInstanceHomeRect(), list);
        }
        else if(type == PosType.AppStartPopWindow)
        {
            ad = getAd(context, getInstanceAppStart(), list);
        }
        else if(type == PosType.Float)
        {
            ad = getAd(context, getInstanceFloat(), list);
        }
		else
		{
			LogUtil.e(tag, "not support type = " + type);
		}
		
		return ad;
	}
	
	public static AdCommentBean getCommentAd(Context context)
	{
		// Before init the comment slot has no generator, so this gives null, and show or click do
		// nothing.
		return getInstanceComment() != null ? getInstanceComment().getCommentAdPrivate(context) : null;
	}
	
	public static void showCommentAd(AdCommentBean adCommentBean)
	{
		if(getInstanceComment() != null)
		{
			getInstanceComment().showCommentAdPrivate(adCommentBean);
		}
	}
	
	public static void clickCommentAd(AdCommentBean adCommentBean)
	{
		if(getInstanceComment() != null)
		{
			getInstanceComment().clickCommentAdPrivate(adCommentBean);
		}
	}
	
	/************************************************************************************************************************/
	///PlatMgr

	//依先后顺序请求广告,一个成功停止
	private static AdParseBean getAd(Context context, AdNativeManager mgr, ArrayList<String> list)
	{
        AdParseBean ad = null;

		// Gives null for a missing slot or for a missing or empty platform list.
		if(mgr == null || list == null || list.isEmpty())
        {
            return ad;
        }

		// Example with the list "x", "ixdetro": "x" gives no ad and its two requests are only
		// logged, then the ixdetro generator is asked. If it has an ad, one more request is made
		// to refill and the loop stops. Otherwise two requests are made and the loop ends with
		// null.
		for (String platform : list)
		{
            // The last argument is true only for the detail slot; the ixdetro branch does not use
            // it.
            ad = mgr.getAdPrivate(context, platform, mgr == getInstanceDetailRaw());
			
			LogUtil.i(tag, "getAd platform = " + platform + " ad = " + ad);
			
			if(ad != null)
			{
                mgr.requestAdPrivate(context, platform);
				break;
			}
			
			mgr.requestAdPrivate(context, platform);
			
			mgr.requestAdPrivate(context, platform);
		}		
		
		return ad;
	}	
	
	public static void clear()
	{
        // Each call below builds its slot first if it was never used, and clearPrivate does
        // nothing where no generator was set.
        getInstanceListRaw().clearPrivate();
        getInstanceDetailRaw().clearPrivate();
        getInstanceAppStart().clearPrivate();

        getInstanceFloat().clearPrivate();

        getInstanceListRawVertical().clearPrivate();
	}
	
	/************************************************************************************************************************/
	//列表原生
	private static AdNativeManager getInstanceListRaw()
	{
		return AdNativeListRawHolder.INSTANCE;
	}

    /**
     * Each holder class keeps its slot's instance unbuilt until its getter first runs, and class
     * loading makes that creation happen once.
     */
    private static class AdNativeListRawHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.ListRaw);
    }

    //列表原生 竖版
    private static AdNativeManager getInstanceListRawVertical()
    {
        return AdNativeListRawVerticalHolder.INSTANCE;
    }
    private static class AdNativeListRawVerticalHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.ListRawVertical);
    }

	//详情原生
	private static AdNativeManager getInstanceDetailRaw()
	{
		return AdNativeDetailRawHolder.INSTANCE;
	}

    private static class AdNativeDetailRawHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.DetailRaw);
    }
	
	//首页广告
	private static AdNativeManager getInstanceHomeRect()
	{
		return AdNativeHomeRectHolder.INSTANCE;
	}
	
    private static class AdNativeHomeRectHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.HomeRect);
    }
	
	//启动屏
	private static AdNativeManager getInstanceAppStart()
	{
		return AdNativeAppStartHolder.INSTANCE;
	}
	
    private static class AdNativeAppStartHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.AppStartPopWindow);
    }

    //窗口广告
    private static AdNativeManager getInstanceFloat()
    {
        return AdNativeFloatHolder.INSTANCE;
    }

    private static class AdNativeFloatHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.Float);
    }
	
	//评论
	private static AdNativeManager getInstanceComment()
	{
		return AdNativeCommentHolder.INSTANCE;
	}
	
    private static class AdNativeCommentHolder
    {
        public static final AdNativeManager INSTANCE = new AdNativeManager(PosType.Comment);
    }
    
    /************************************************************************************************************************/
    ///Single

	private void initPrivate(Context context)
	{
		// Looks up this slot's position id for "ixdetro", then gets the generator for that id and
		// initialises it with the context.
		String posIdIxdetro = getPosId(mType, "ixdetro");
		LogUtil.i(tag, "type = " + mType + " posIdIxdetro == " + posIdIxdetro);
		
		mIxdetroGenerator = AdIxdetroGenerator.getInstance(posIdIxdetro);
        mIxdetroGenerator.init(context);
	}

	private void initCommentPrivate(Context context)
	{
		mCommentGenerator = AdCommentGenerator.getInstance();
	}

	private String getPosId(PosType type, String platform)
	{
		HashMap<String, String> map = IxdetroOnlineConfig.getSubKeyMap(type);
		// Gives "" when the slot has no map or the platform is empty, and gives whatever the map
		// holds, possibly null, for the platform otherwise.
		return (map != null && !TextUtils.isEmpty(platform)) ? map.get(platform) : "";
	}
	
	private void requestAdPrivate(final Context context, String platform)
	{
		requestAdPrivate(context, platform, 1);
	}
	
	private void requestAdPrivate(final Context context, String platform, int count)
	{
		// Only the "ixdetro" platform is handled, compared without regard to case; any other name is
		// just logged.
		if("ixdetro".equalsIgnoreCase(platform))
		{
			mIxdetroGenerator.requestAd(context);
		}
		else
		{
			LogUtil.e(tag, "not support platform = " + platform);
		}
	}
	
	private AdParseBean getAdPrivate(Context context, String platform, boolean is360UseShowPool)
	{
		if("ixdetro".equalsIgnoreCase(platform))
		{
			// A generator ad is wrapped in an AdParseBean; a null result passes through, so getAd
			// can move on to the next platform.
			IxdetroNativeAd ad = mIxdetroGenerator.getAd();
			return ad != null ? new AdParseBean(ad) : null;
		}
		else
		{
			LogUtil.e(tag, "not support platform = " + platform);
		}
		
		return null;
	}
	
	private AdCommentBean getCommentAdPrivate(Context context)
	{
		return mCommentGenerator != null ? mCommentGenerator.getAd(context) : null;
	}
	
	private void showCommentAdPrivate(AdCommentBean commentBean)
	{
		if(mCommentGenerator != null)
		{
			mCommentGenerator.showAd(commentBean);
		}
	}
	
	private void clickCommentAdPrivate(AdCommentBean commentBean)
	{
		if(mCommentGenerator != null)
		{
			mCommentGenerator.clickAd(commentBean);
		}
	}
	
	public boolean internalhasAd()
	{
		// Only slots set up with an ixdetro generator can report an ad; the comment slot never
		// gets one, so it always reports false.
		return mIxdetroGenerator != null && mIxdetroGenerator.hasAd();
	}

    private void clearPrivate()
    {
        if(mIxdetroGenerator != null)
        {
            mIxdetroGenerator.clear();
        }
    }
}
