/*
 * Keeps a pool of comment ads fetched page by page from the comment ad URL and hands them out by
 * remaining show count. requestAdPrivate loads the next page into the pool. getAd picks an ad and
 * asks for a new page when the pool is empty, used up or near its end. showAd and clickAd count
 * down the picked ad. The pool, the paging offset and the in-flight flag are shared between these
 * calls and the response callbacks.
 */
package com.ixdetro.picasso.model.generator;

import android.content.Context;

import com.ixdetro.ad.JSONParseManager;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdCommentGenerator
{
    private static final String tag = "AdCommentGenerator";

    /**
     * Highest show count that getAd looks for; it is replaced by the show count of the first ad of
     * each page that arrives.
     */
    private int maxShowTime = 3;
    /**
     * How many ads at the end of the pool start an early request when one of them is picked at its
     * last show.
     */
    private int requestCount = 3;

    //广告池
    private List<AdCommentBean> mAdPool = new ArrayList<AdCommentBean>();

    /**
     * Paging offset sent to the server as "skip"; it grows by the size of each non-empty page, so
     * a page of 10 ads moves it from 0 to 10.
     */
    private int skip = 0;

    private boolean requestEnd = true;

    /**
     * Builds a new generator on every call, so callers that hold separate instances share no pool,
     * offset or flag.
     */
    public static AdCommentGenerator getInstance()
    {
        return new AdCommentGenerator();
    }

    private AdCommentGenerator()
    {

    }

    public void requestAdPrivate(Context context)
    {
        // Only one page request runs at a time; the flag is cleared here, before the request
        // starts, and set again in onFinish.
        if(!requestEnd)
        {
            LogUtil.i(tag,"requestAdPrivate requestEnd false");
            return;
        }
        requestEnd = false;

        RequestParams params = new RequestParams();
        params.put("skip", ""+ skip);

        HttpClientSingleton.getInstance().get(context, UrlUtil.getCommentAdUrl(), params, new AsyncHttpResponseHandler(){
            @Override
            public void onStart()
            {
                super.onStart();
                requestEnd = false;
                LogUtil.i(tag,"on onStart = " + requestEnd);
            }

            @Override
            public void onFinish()
            {
                super.onFinish();

                requestEnd = true;

                LogUtil.i(tag,"on onFinish = " + requestEnd);
            }

            @Override
            public void onSuccess(String response)
            {
                super.onSuccess(response);

                List<AdCommentBean> list = JSONParseManager.getItems(AdCommentBean.class, response, "news");

                if(list != null && !list.isEmpty())
                {
                    // A page replaces the whole pool, while a null or empty page leaves the pool,
                    // the offset and maxShowTime as they were.
                    maxShowTime = list.get(0).showTimes;
                    mAdPool.removeAll(mAdPool);
                    mAdPool.addAll(list);

                    skip += list.size();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error)
            {
                super.onFailure(statusCode, error);
            }

        });

    }

    //评论广告:按剩余展示次数从高到低,从广告池中找出还有点击次数的广告
    public AdCommentBean getAd(Context context)
    {
        if(mAdPool == null || mAdPool.isEmpty())
        {
            requestAdPrivate(context);
            return null;
        }

        // Counts down from maxShowTime to 1 and returns the first ad in pool order whose show
        // count equals the current value and that still has clicks; ads with a show count above
        // maxShowTime or at zero are never picked.
        for(int time = maxShowTime; time > 0; time--)
        {
            for (AdCommentBean commentAd : mAdPool)
            {
                if(commentAd.showTimes == time && commentAd.clickTimes > 0)
                {
                    //控制广告请求数量:
                    //1,可使用广告池索引最后requestCount个广告;
                    int index = mAdPool.indexOf(commentAd);
                    // With 10 ads and requestCount 3, only indexes 8 and 9 (above 7) start the
                    // next page when picked on their last show, and the ad is still returned.
                    if(time == 1 && index > mAdPool.size()- requestCount)
                    {
                        requestAdPrivate(context);
                    }

                    return commentAd;
                }
            }
        }

        // No ad in the pool has shows and clicks left: the next page is asked for.
        requestAdPrivate(context);
        return null;
    }

    /**
     * Only counts the show; the ad stays in the pool, and getAd skips it once its show count
     * reaches zero.
     */
    public void showAd(AdCommentBean adCommentBean)
    {
        if(adCommentBean != null)
        {
            adCommentBean.showTimes --;////展示一次:展示数减一次
        }
    }

    /**
     * The ad leaves the pool only when a click brings its click count to exactly zero.
     */
    public void clickAd(AdCommentBean adCommentBean)
    {
        if(adCommentBean != null)
        {
            adCommentBean.clickTimes --;///点击一次:点击数减一次

            ///广告用完了:点击数为0
            if(adCommentBean.clickTimes == 0 && mAdPool != null && mAdPool.contains(adCommentBean))
            {
                mAdPool.remove(adCommentBean);///从广告池移除
            }
        }
    }

    public boolean hasAd()
    {
        return mAdPool != null && !mAdPool.isEmpty();
    }
}
