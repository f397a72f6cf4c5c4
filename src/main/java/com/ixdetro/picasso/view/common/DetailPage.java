/*
 * Shows one item's detail page as a fragment inside a DetailActivity pager. It builds a ListView
 * whose header views stack, top to bottom, the type-specific header, an optional native ad slot, a
 * loading row, a related-content layout and a comment ad; the first successful comment request
 * then fills the grid adapter. The page loaded at the initial pager position loads at once, and
 * other pages load when scrollIDLE reports their position. Comment text flows through
 * openEditComment, the text watcher and the commit button to addComment, with mCommentBean holding
 * the reply target. Visibility changes drive ad display, deferred avatar loads and
 * LifeCycleListener callbacks.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetro.http.AsyncHttpClient;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.error.HttpCodeException;
import com.ixdetro.picasso.model.adapter.common.BaseGridListViewAdapter;
import com.ixdetro.picasso.model.adapter.common.DetailAdapter;
import com.ixdetro.picasso.model.adapter.common.DetailListAdapter;
import com.ixdetro.picasso.model.bean.AdCommentBean;
import com.ixdetro.picasso.model.bean.AlbumBean;
import com.ixdetro.picasso.model.bean.CommentBean;
import com.ixdetro.picasso.model.bean.DetailAdBean;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.MedalBean;
import com.ixdetro.picasso.model.bean.SendTitleResponseBean;
import com.ixdetro.picasso.model.bean.SubjectBean;
import com.ixdetro.picasso.model.bean.TitleBean;
import com.ixdetro.picasso.model.bean.user.UserBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.model.bean.wallpaper.portrait.PortraitWpBean;
import com.ixdetro.picasso.model.manager.AdManager;
import com.ixdetro.picasso.model.manager.KVManager;
import com.ixdetro.picasso.model.manager.LoadingViewManager;
import com.ixdetro.picasso.util.AdUtil;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.DatasUtil;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.GeneralFragment;
import com.ixdetro.picasso.view.common.web.WebActivity;
import com.ixdetro.picasso.view.livewallpaper.LwDetailBottomBar;
import com.ixdetro.picasso.view.livewallpaper.LwDetailHeader;
import com.ixdetro.picasso.view.screenlocker.SlDetailBottomBar;
import com.ixdetro.picasso.view.screenlocker.SlDetailHeader;
import com.ixdetro.picasso.view.user.UserLoginActivity;
import com.ixdetro.picasso.view.wallpaper.WpDetailBottomBar;
import com.ixdetro.picasso.view.wallpaper.WpDetailHeader;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitWpDetailBottomBar;
import com.ixdetro.picasso.view.wallpaper.portrait.PortraitWpDetailHeader;
import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.ToastUtil;
import com.ixdetro.view.layout.ResizeRelativeLayout;
import com.androidesk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Generic over the item type so that the ItemMetaInfo from mItem.metaInfo() can build the matching
 * header, bottom bar and adapter. The three interfaces are the keyboard-resize, pager-idle and
 * header-menu callbacks, and the page registers itself for each of them.
 */
public class DetailPage<T extends ItemBean> extends GeneralFragment implements
        ResizeRelativeLayout.InputChangedListener,
        DetailActivity.ViewPagerScrollIDLEListener,
        DetailHeaderInnerView.OnItemClickListener {
    private static final String tag = DetailPage.class.getSimpleName();

    /**
     * Argument key for the Serializable item; onCreate also reads the "position" and
     * "initposition" ints from the same bundle.
     */
    public static final String ITEM = "Item";

    private DetailActivity mActivity;

    private ListView mListView;

    private CommentBean mCommentBean;
    private View mRootLayout;
    private View mBottomBar;
    private View mLoadingView;
    private View mHeaderView;
    private DetailHeaderInnerView mDynamicOpView;
    private DetailRelevantLayout mRelevant;
    private DetailAdView mNativeAdView;
    private T mItem;
    private ResizeRelativeLayout mCommentInputLayout;
    private TextView inputCountTextView;
    private ItemMetaInfo<T> mMetaInfo;

    /**
     * Upper bound used both by the counter display and by the commit check, which accepts trimmed
     * text of 2 to 70 characters.
     */
    private final int MaxInputSize = 70;

    /**
     * Draft text kept across closing and reopening the editor. It is saved by
     * openEditComment(false), restored on open, set to the submitted text by addComment and reset
     * to "" when a submit succeeds.
     */
    private String commentInputValue = null;

    /**
     * Running character count passed to showInputNum; afterTextChanged resets it to the field's
     * real length after every edit.
     */
    private int currentInputSize = 0;

    private InputCommentViewShowListener mShowCommentViewListener;

    private DetailListAdapter<T> mListAdapter;

    /**
     * Built on the first like and reused for every later like on this page; it carries only the
     * encoded device id.
     */
    private RequestParams upCommentparams;

    /**
     * Paging offset for comment requests, advanced by 30 after each successful load to match the
     * "limit" parameter.
     */
    private int mCommentSkip;
    /**
     * True until the first successful comment load. While it is true, requests send first=1, and
     * the response fills the grid, the related layout and the favourite state.
     */
    private boolean isFrist = true;
    /**
     * Avatar loads requested while the page is hidden. Weak keys let an ImageView leave the map
     * once nothing else holds it, and fristLoad replays what remains.
     */
    private WeakHashMap<ImageView, String> preLoadUserAvatar = new WeakHashMap<ImageView, String>();
    /**
     * When true, a failed comment load shows a toast that depends on connectivity; a successful
     * load sets it back to false.
     */
    private boolean reload;

    private AsyncHttpClient mClient;

    /**
     * Listeners are held weakly, so registering one does not keep it alive. A collected entry
     * stays in the list, and the null checks in the lifecycle methods skip it.
     */
    private ArrayList<WeakReference<LifeCycleListener>> mLifeCycleListeners = new ArrayList<WeakReference<LifeCycleListener>>();

    private FavUpdateListener mFavUpdateListener;

    /**
     * Blocks a second like request while one is in flight; it is set before posting and cleared in
     * the handler's onFinish.
     */
    private boolean mUpCommenting = false;

    /**
     * Set in onStart and cleared in onFinish of the comment request, so that loadComment returns
     * early while a load is running.
     */
    private boolean isLoadingComment = false;

    /**
     * This page's index in the pager, compared with the index that scrollIDLE receives.
     */
    private int mPosition = -1;

    /**
     * Index the pager opened on; when it equals mPosition, initUI loads comments right away
     * instead of waiting for scrollIDLE.
     */
    private int mInitPosition = -1;

    /**
     * Set true by scrollIDLE and false by scroll, recording whether the pager last reported idle
     * or scrolling for this page.
     */
    private boolean mIsScrollIDLE = true;

    /**
     * Reads the item and positions before super.onCreate, so mItem and mMetaInfo are set before
     * onCreateView calls initUI. It also registers the page as an idle listener, and onDestroyView
     * removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = (DetailActivity) getActivity();
        // Unchecked cast: the bundle must hold an item of this page's type. A missing bundle or
        // item fails here, or at metaInfo() on the next line.
        mItem = (T) getArguments().getSerializable(ITEM);
        mMetaInfo = mItem.metaInfo();
        // getInt returns 0 for a missing key. If neither position was passed, both are 0 and the
        // page counts as the initial one.
        mPosition = getArguments().getInt("position");
        mInitPosition = getArguments().getInt("initposition");
        DetailActivity.addScrollIDLEListener(this);
        LogUtil.i(tag, "add scrollidle listener = " + this);
        // Module names are compared case-insensitively; only the horizontal and portrait wallpaper
        // modules record an analytics event.
        if (mMetaInfo.module.equalsIgnoreCase(WpBean.getMetaInfo().module)) {
            UmengAnaUtil.horizontalWp(mActivity, "horizontal_wp_detail");
        } else if (mMetaInfo.module
                .equalsIgnoreCase(PortraitWpBean.getMetaInfo().module)) {
            UmengAnaUtil.portraitWp(mActivity, "portrait_wp_detail_fix");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment hands the view back to its
        // container.
        mRootLayout = inflater.inflate(R.layout.detail_page, container, false);

        initUI(inflater, mRootLayout);
        return mRootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setShowCommentViewListener(
            InputCommentViewShowListener showCommentViewListener) {
        this.mShowCommentViewListener = showCommentViewListener;
    }

    /**
     * Returns null for ad pages, or when creating the view throws. Catching Error as well covers
     * allocation failures such as OutOfMemoryError; in both cases a GC is requested and the
     * failure is logged, and the page carries on without a loading row.
     */
    private View initLoadingView() {
        View loadingView = null;
        if (!isAd()) {
            try {
                loadingView = LoadingViewManager
                        .createSimpleLoadingView(mActivity);
            } catch (Exception e) {
                System.gc();
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            } catch (Error e) {
                System.gc();
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            }
        }
        return loadingView;
    }

    /**
     * The order of addHeaderView calls sets the vertical order of the header rows: type header,
     * spacer and native ad, loading row, related layout, comment ad. Every header is added before
     * setAdapter below; ListView before API 19 rejects headers added after an adapter is set.
     */
    private void initUI(LayoutInflater inflater, View root) {
        LogUtil.i(tag, "initUI " + this);
        mListView = (ListView) root.findViewById(R.id.detail_list);
        mDynamicOpView = (DetailHeaderInnerView) root
                .findViewById(R.id.detail_header_menu_inner_ll);
        // The meta info picks the bottom bar class for the item type. It may return null, in which
        // case nothing is added to the bottom container.
        mBottomBar = mMetaInfo.createDetailBottomBar(mActivity, mItem,
                mActivity.getDownLoadFinishListener(), this);
        if (mBottomBar != null) {
            ((ViewGroup) root.findViewById(R.id.detail_bottom))
                    .addView(mBottomBar);
        }
        // Ad pages hide the whole bottom container, even when a bar was created.
        if (isAd()) {
            root.findViewById(R.id.detail_bottom).setVisibility(View.GONE);
        }

        View view = mMetaInfo.createDetailHeader(mActivity, mItem, this);
        mHeaderView = view;
        // Only DetailHeaderView headers get the comment button and header-menu wiring. The same
        // header also becomes mFavUpdateListener, which receives the isfavor flag read during the
        // first comment load.
        if (mHeaderView instanceof DetailHeaderView) {
            ((DetailHeaderView) mHeaderView).setOnClickMenuListener(new DetailHeaderView.OnClickMenuListener() {
                @Override
                public void onCommentClick(View v) {
                    openEditComment(true);
                }
            });
            mFavUpdateListener = (DetailHeaderView) mHeaderView;
            mDynamicOpView.setOnItemClickListener(this);
        }
        // Tapping a live wallpaper header starts a preview through the bottom bar, but only when
        // the bar has the matching type.
        if (mHeaderView != null
                && mHeaderView instanceof LwDetailHeader) {
            ((LwDetailHeader) mHeaderView)
                    .setLwHeaderClickListener(new LwDetailHeader.OnLwHeaderClickListener() {
                        @Override
                        public void onLwHeaderClick(View view) {
                            if (mBottomBar != null
                                    && mBottomBar instanceof LwDetailBottomBar) {
                                ((LwDetailBottomBar) mBottomBar)
                                        .previewLw();
                            }
                        }
                    });
        }
        // Live wallpaper and screen locker headers get the visibility hint at creation time; later
        // changes reach them through scrollIDLE and scroll.
        if (view instanceof LwDetailHeader) {
            LwDetailHeader detailHeader = (LwDetailHeader) view;
            detailHeader.setUserVisible(getUserVisibleHint());
        } else if (view instanceof SlDetailHeader) {
            SlDetailHeader detailHeader = (SlDetailHeader) view;
            detailHeader.setUserVisible(getUserVisibleHint());
        } else if (view instanceof WpDetailHeader) {

            ((WpDetailHeader) view).setOnClickImageListener(new WpDetailHeader.OnClickImageListener() {
                @Override
                public void onClick(View v) {
                    // Header and bottom bar are wired in both directions. The header's image tap
                    // previews the file path the bar holds, and its download button uses the bar's
                    // download. Nothing happens if the bar has another type.
                    if (mBottomBar instanceof WpDetailBottomBar) {
                        ((WpDetailBottomBar) mBottomBar)
                                .previewWallpaper(((WpDetailBottomBar) mBottomBar).getImageFilePath());
                    }
                }

                @Override
                public void onDownload() {
                    if (mBottomBar instanceof WpDetailBottomBar) {
                        ((WpDetailBottomBar) mBottomBar).downloadImage(null, false);
                    }
                }
            });

        } else if (view instanceof PortraitWpDetailHeader) {

            ((PortraitWpDetailHeader) view).setOnClickImageListener(new PortraitWpDetailHeader.OnClickImageListener() {
                @Override
                public void onClick(View v) {
                    if (mBottomBar instanceof PortraitWpDetailBottomBar) {
                        ((PortraitWpDetailBottomBar) mBottomBar)
                                .previewWallpaper(((PortraitWpDetailBottomBar) mBottomBar).getImageFilePath());
                    }
                }

                @Override
                public void onDownload() {
                    if (mBottomBar instanceof PortraitWpDetailBottomBar) {
                        ((PortraitWpDetailBottomBar) mBottomBar).downloadImage(null, false);
                    }
                }
            });
        }

        // A download pressed on the bar calls favContent(false) on the header of the matching
        // type. The landscape and portrait wallpaper pairs are wired the same way.
        if (mBottomBar instanceof WpDetailBottomBar) {
            ((WpDetailBottomBar) mBottomBar).setDownloadClickListener(new WpDetailBottomBar.OnDownloadClickListener() {
                @Override
                public void onDownload(View v) {
                    if (mHeaderView != null && mHeaderView instanceof WpDetailHeader) {
                        ((WpDetailHeader) mHeaderView).favContent(false);
                    }
                }
            });
        } else if (mBottomBar instanceof PortraitWpDetailBottomBar) {
            ((PortraitWpDetailBottomBar) mBottomBar).setDownloadClickListener(new PortraitWpDetailBottomBar.OnDownloadClickListener() {
                @Override
                public void onDownload(View v) {
                    if (mHeaderView != null && mHeaderView instanceof PortraitWpDetailHeader) {
                        ((PortraitWpDetailHeader) mHeaderView).favContent(false);
                    }
                }
            });
        }

        // Added first, so the type header sits at the top of the list.
        if (view != null) {
            mListView.addHeaderView(view);
        }
        // The spacer and native ad slot are added only when ads are enabled globally and this page
        // is not itself an ad.
        if (Const.PARAMS.HAS_AD && !isAd()) {
            initNativeAdView();
        }

        // The spinner starts hidden. The whole loading row is removed again once the comment
        // request succeeds or fails.
        if (mLoadingView == null) {
            mLoadingView = initLoadingView();
            if (mLoadingView != null
                    && mLoadingView.findViewById(R.id.loading_progress) != null) {
                mLoadingView.findViewById(R.id.loading_progress).setVisibility(
                        View.INVISIBLE);
            }
        }
        if (mLoadingView != null) {
            mListView.addHeaderView(mLoadingView);
        }
        // Filled later by the first comment load, through setItem with albums and subjects parsed
        // from the same response.
        mRelevant = (DetailRelevantLayout) inflater.inflate(
                R.layout.detail_relevant, null);
        mRelevant.findViewById(R.id.dr_more).setBackgroundResource(
                mMetaInfo.detailBtnBgResId);

        if (mRelevant != null) {
            mListView.addHeaderView(mRelevant);

        }

        // Added last, so the comment ad comes after all other headers.
        addCommentAd();
        mCommentInputLayout = (ResizeRelativeLayout) root
                .findViewById(R.id.detail_cover);
        // The resize layout reports keyboard show and hide through openInput and closeInput, and a
        // tap on its background closes the editor.
        mCommentInputLayout.setOnInputListener(DetailPage.this);
        mCommentInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openEditComment(false);
            }
        });
        // Grid columns, aspect ratio, margin and padding all come from the meta info, so each item
        // type gets its own grid layout.
        mListAdapter = new DetailListAdapter<T>(getContext(), mMetaInfo);

        mListAdapter.setNumColumns(mMetaInfo.columns);
        mListAdapter.setAspectRatio(mMetaInfo.aspectRatio);
        mListAdapter.setMargin(mMetaInfo.margin);
        mListAdapter.setPadding(mMetaInfo.padding);
        mListAdapter
                .setOnGridClickListener(new BaseGridListViewAdapter.GridItemClickListener() {
                    @Override
                    public void onGridItemClicked(View v, int position, long id) {
                        // Opens a new detail pager over a copy of the adapter's items. DatasUtil
                        // removes what it treats as other data from the copy, and the clicked
                        // index is moved back by the number of such entries before it. For
                        // example, position 5 with two of them earlier opens index 3 of the
                        // cleaned list.
                        ArrayList<ItemBean> beans = new ArrayList<ItemBean>(
                                mListAdapter.getItems());
                        DatasUtil.cleanOtherDatas(beans,
                                mMetaInfo);
                        int offset = DatasUtil.countOffsetOther(
                                (List) mListAdapter.getItems(),
                                mMetaInfo,
                                position);
                        DetailActivity.launchForDetailPage(v.getContext(),
                                null, beans, position - offset);
                    }
                });
        mListView.setAdapter(mListAdapter);
        // addCommentMsg must be found before initCommentEditListener, which attaches a watcher to
        // it and looks up the commit button.
        inputCountTextView = (TextView) mCommentInputLayout
                .findViewById(R.id.input_num);
        addCommentMsg = (EditText) mCommentInputLayout
                .findViewById(R.id.bp_ac_msg);
        initCommentEditListener();

        // Only the page created at the initial pager position loads comments and reports an ad
        // display at once; the other pages wait until scrollIDLE passes their position.
        if (mPosition == mInitPosition) {
            loadComment();
            showAd(getUserVisibleHint());
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Records an exposure once the native ad's top edge is on screen (strictly between
                // 0 and the real display height), the page is visible and the ad view does not yet
                // report isShow(). With a 1920-pixel display, a top edge at y=800 counts, while
                // y=0 or y=1920 does not.
                if (mNativeAdView != null) {
                    int[] adPostion = new int[2];
                    mNativeAdView.getLocationOnScreen(adPostion);
                    LogUtil.i(tag, "is visible = " + getUserVisibleHint());
                    if (adPostion[1] > 0
                            && adPostion[1] < DeviceUtil
                            .getRealDisplayH(mActivity)
                            && !mNativeAdView.isShow() && getUserVisibleHint()) {
                        mNativeAdView.onExposured();
                        LogUtil.i("AdParseBean", "mNativeAdView.isShow() = "
                                + mNativeAdView.isShow() + " adview = "
                                + mNativeAdView);
                    }
                }
            }
        });

    }

    /**
     * AdManager may return no ad, in which case no row is added. The row shows a fixed title with
     * the ad's title as its description and reports a show as soon as it is built. A tap both
     * reports the click and opens the ad URL in WebActivity.
     */
    private void addCommentAd() {
        final AdCommentBean adCommentBean = AdManager
                .getCommentAd(mActivity);
        if (adCommentBean != null) {
            View convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.detail_comment_ad_item, null, false);
            if (convertView != null) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdManager.clickCommentAd(adCommentBean);
                        WebActivity.launch(mActivity, adCommentBean.url);
                    }
                });
                ImageView imageIv = (ImageView) convertView
                        .findViewById(R.id.image_iv);
                GlideUtil.loadImage(mActivity, adCommentBean.imageUrl, imageIv);
                TextView titleTv = (TextView) convertView
                        .findViewById(R.id.title_tv);
                TextView descTv = (TextView) convertView
                        .findViewById(R.id.desc_tv);
                titleTv.setText("新闻资讯");
                descTv.setText(adCommentBean.title);
                AdManager.showCommentAd(adCommentBean);
                mListView.addHeaderView(convertView);
            }
        }
    }

    /**
     * The comment field is assigned in initUI and the submit button in initCommentEditListener, so
     * openEditComment must not run before initUI.
     */
    private EditText addCommentMsg;
    private Button addCommentCommit;

    /**
     * Menu item clicks are passed to the comment handler of the DetailHeaderView's op view; other
     * header types ignore them.
     */
    @Override
    public void onItemClick(View v) {
        LogUtil.i(tag, "onItemClick mHeaderView = " + mHeaderView);
        if (mHeaderView instanceof DetailHeaderView) {
            DetailHeaderOpView headerOpView = ((DetailHeaderView) mHeaderView)
                    .getDetailHeaderOpView();
            headerOpView.getOnItemClickListener().onCommentClick(v);
        }
    }

    /**
     * While true, a successful comment load tags the list "false" and skips comment parsing and
     * the header-menu update.
     */
    private boolean closeComment = true;

    /**
     * Set when a title send starts, and cleared in the handler's onFinish or by the early
     * rejections.
     */
    private boolean isSending = false;

    /**
     * Checks, in order, that a sender id exists, that the receiver is not the sender (compared
     * case-insensitively) and that no send is running. Only then does it post uid, receive_uid and
     * tid.
     */
    private void sendTitle(TitleBean title, UserBean userBean) {
        final String senderId = UserUtil.getInstance().getUid();
        if (TextUtils.isEmpty(senderId)) {
            isSending = false;
            ToastUtil.showToast(mActivity, R.string.sending_failed);
            return;
        }
        final String receiverId = userBean.id;
        if (senderId.equalsIgnoreCase(receiverId)) {
            isSending = false;
            ToastUtil.showToast(mActivity, R.string.cannot_send_self);
            return;
        }
        if (isSending) {
            ToastUtil.showToast(getActivity(), R.string.sending_title);
            return;
        }
        isSending = true;
        ToastUtil.showToast(getActivity(), R.string.sending_title);
        RequestParams params = new RequestParams();
        params.put("uid", senderId);
        params.put("receive_uid", receiverId);
        params.put("tid", title.id);
        getHttpClient().post(mActivity, UrlUtil.getSendTitleURL(), params, new JsonHttpResponseHandler<SendTitleResponseBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                isSending = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse,
                                  SendTitleResponseBean responseBean) {
                String msg = responseBean.msg;
                // Earned medals are stored through UserUtil and their names are appended to the
                // server message. Two medals named A and B yield msg, then a fixed suffix, then "
                // A B".
                if (responseBean.medalBeans != null && responseBean.medalBeans.size() > 0) {
                    UserUtil.addMedal(responseBean.medalBeans);
                    msg += ", 你获得勋章";
                    for (MedalBean medalBean : responseBean.medalBeans) {
                        msg += " " + medalBean.name;
                    }
                }
                ToastUtil.showToast(mActivity, msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData,
                                  SendTitleResponseBean errorResponse) {
                ToastUtil.showToast(mActivity, R.string.sending_failed);
            }

            // A code of 1 throws instead of returning a bean. Any other code, including a missing
            // one (optInt gives 0), is read into the response bean.
            @Override
            protected SendTitleResponseBean parseResponse(String responseBody) throws Throwable {
                JSONObject jsonObject = new JSONObject(responseBody);
                int code = jsonObject.optInt("code");
                if (code == 1) {
                    throw new Exception();
                } else {
                    SendTitleResponseBean sendTitleResponseBean = new SendTitleResponseBean();
                    sendTitleResponseBean.readJson(jsonObject);
                    return sendTitleResponseBean;
                }
            }

        });
    }

    /**
     * Acts only when the idle position equals this page's mPosition. A visible live wallpaper or
     * screen locker header refreshes its data, and comments load; loadComment returns early for ad
     * pages and while a load runs.
     */
    @Override
    public void scrollIDLE(int position) {

        LogUtil.i(tag, "scrollIDLE uservisiblehint = " + getUserVisibleHint()
                + " position detailPage =  " + position + " this position = "
                + mPosition + " mInitPosition:" + mInitPosition);
        if (position == mPosition) {
            LogUtil.i(tag, "scrollIDLE here need do something positon is "
                    + position);
            if (getUserVisibleHint()) {
                if (mHeaderView instanceof LwDetailHeader) {
                    ((LwDetailHeader) mHeaderView).updateData();
                } else if (mHeaderView instanceof SlDetailHeader) {
                    ((SlDetailHeader) mHeaderView).updateData();
                }
            }
            loadComment();
            mIsScrollIDLE = true;
        }
    }

    /**
     * Stops animated live wallpaper and screen locker headers whenever scrolling is reported,
     * whatever this page's position.
     */
    @Override
    public void scroll() {
        LogUtil.i(tag, "scroll uservisiblehint = " + getUserVisibleHint() + " " + DetailPage.this );
        if (mHeaderView instanceof LwDetailHeader) {
            ((LwDetailHeader) mHeaderView).stop();
        } else if (mHeaderView instanceof SlDetailHeader) {
            ((SlDetailHeader) mHeaderView).stop();
        }
        mIsScrollIDLE = false;
    }

    /**
     * Posts first=1 only until the first success, along with the uid, limit 30 and the current
     * skip. After two successful loads, skip is 60. The module is passed for both URL parts.
     */
    public void loadComment() {
        if (isAd() || isLoadingComment) {
            return;
        }
        LogUtil.i(tag, "loadComment " + this);
        RequestParams params = new RequestParams();
        if (isFrist) {
            params.put("first", "1");
        }
        params.put("uid", UserUtil.getInstance().getUid());

        params.put("limit", "30");
        params.put("skip", "" + mCommentSkip);
        String commentURL = UrlUtil.getCommentUrl(mMetaInfo.module,
                mMetaInfo.module, mItem.id);
        params.printHead();
        LogUtil.i("DetailPage", "commentURL = " + commentURL);
        getHttpClient().post(getMainActivity(), commentURL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        isLoadingComment = true;
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        super.onFailure(statusCode, error);
                        LogUtil.i("DetailPage", "commentURL onFailure ");
                        if (reload) {
                            LogUtil.i("conection",
                                    "" + NetUtil.hasConnection(mActivity));
                            if (NetUtil.hasConnection(mActivity)) {
                                ToastUtil.showToast(mActivity,
                                        R.string.load_comment_fail_try);
                            } else {
                                ToastUtil.showToast(mActivity,
                                        R.string.notice_no_network);
                            }
                        }

                        // The loading row is removed on failure as well, so a failed first load
                        // leaves no spinner row.
                        mListView.removeHeaderView(mLoadingView);
                    }

                    @Override
                    public void onSuccess(String content) {
                        reload = false;
                        if (mLoadingView != null) {
                            mListView.removeHeaderView(mLoadingView);
                        }
                        // First success only. Grid items come from res.images; when ads are on, ad
                        // entries are inserted starting at row 0 with order "new", and
                        // DatasUtil.metaDatas runs on them before they are added to the adapter.
                        // The related layout and the favourite flag, read from
                        // res.<module>.isfavor, use the same response.
                        if (isFrist) {
                            ArrayList<T> beans = mMetaInfo
                                    .getItemListFromJson(content, "res",
                                            "images");
                            if (Const.PARAMS.HAS_AD) {
                                String order = "new";
                                int startRow = 0;
                                LogUtil.i(tag,
                                        "onSuccess mItems.size() = "
                                                + beans.size() + " columns = "
                                                + mMetaInfo.columns);
                                DatasUtil.insertAdGdtBeans(getContext(),
                                        mMetaInfo, (List) beans, order, startRow);

                            }
                            DatasUtil.metaDatas(mMetaInfo, (List) beans);
                            mListAdapter.addItems(beans);
                            mListAdapter.notifyDataSetChanged();
                            LogUtil.i(tag,
                                    "beans size = "
                                            + (beans != null ? beans.size()
                                            : " null"));
                            mRelevant.setItem(
                                    mItem.metaInfo(),
                                    AlbumBean.getMetaInfo()
                                            .getItemListFromJson(content),
                                    SubjectBean.getMetaInfo()
                                            .getItemListFromJson(content));
                            isFrist = false;
                            try {
                                JSONObject res = new JSONObject(content)
                                        .optJSONObject("res");
                                JSONObject model = res.optJSONObject(mItem
                                        .metaInfo().module);

                                // The favourite flag is pushed only when the header is a
                                // DetailHeaderView and the response has an object for the module;
                                // a parse error is caught and leaves the flag unchanged.
                                if (mFavUpdateListener != null && model != null) {
                                    mFavUpdateListener.updateFav(model
                                                    .optBoolean("isfavor")
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Advanced on every success, first or not.
                        mCommentSkip += 30;
                        if (closeComment) {
                            mListView.setTag("false");
                        } else {
                            try {
                                JSONObject res = new JSONObject(content)
                                        .optJSONObject("res").optJSONObject(
                                                "meta");
                                // A missing res or meta object throws here, and the exception is
                                // caught below. The list tag is then left unchanged and parsing
                                // continues with the hot comments.
                                if (!res.optBoolean("more")) {
                                    mListView.setTag("false");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<CommentBean> hots = CommentBean
                                    .getMetaInfo().getItemListFromJson(
                                            content, "res", "hot");
                            ArrayList<CommentBean> beans = CommentBean
                                    .getMetaInfo().getItemListFromJson(
                                            content);
                            // update(true) when hot comments exist; otherwise update(false) only
                            // if the menu was never updated. A later page without hot comments
                            // therefore does not undo an earlier true.
                            if (hots != null && hots.size() > 0) {
                                mDynamicOpView.update(true);
                            } else if (!mDynamicOpView.isUpdated()) {
                                mDynamicOpView.update(false);
                            }
                            super.onSuccess(content);
                        }
                    }

                    @Override
                    public void onFinish() {
                        isLoadingComment = false;
                        super.onFinish();
                    }

                    @Override
                    public boolean isCache() {
                        return true;
                    }

                });
    }

    /**
     * Loads now when the page is visible; otherwise it defers the load to fristLoad. Deferring the
     * same ImageView twice keeps only the last URL.
     */
    private void loadUserAvatar(ImageView imageView, String data) {
        if (getUserVisibleHint()) {
            GlideUtil.loadImage(mActivity, data, imageView);
        } else {
            preLoadUserAvatar.put(imageView, data);
        }
    }

    /**
     * Runs each time the page becomes visible. It replays deferred avatar loads, empties the map
     * and refreshes the live wallpaper or screen locker bottom buttons.
     */
    private void fristLoad() {
        for (ImageView element : preLoadUserAvatar.keySet()) {
            GlideUtil.loadImage(mActivity, preLoadUserAvatar.get(element),
                    element);
        }
        preLoadUserAvatar.clear();
        refreshBottomTool();
    }

    private void refreshBottomTool() {
        if (mBottomBar instanceof LwDetailBottomBar) {
            ((LwDetailBottomBar) mBottomBar).refreshBtn();
        } else if (mBottomBar instanceof SlDetailBottomBar) {
            ((SlDetailBottomBar) mBottomBar).refreshBtn();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(tag, "onDestroy");
        preLoadUserAvatar.clear();
        super.onDestroy();
    }

    /**
     * Fetches the activity again if the field is null; getActivity() itself returns null while the
     * fragment is not attached.
     */
    public DetailActivity getMainActivity() {
        if (mActivity == null) {
            mActivity = (DetailActivity) getActivity();
        }
        return mActivity;
    }

    /**
     * Caches the shared client on first use. addComment and updateTag call HttpClientSingleton
     * directly instead.
     */
    public AsyncHttpClient getHttpClient() {
        if (mClient == null) {
            mClient = HttpClientSingleton.getInstance();
        }
        return mClient;
    }

    /**
     * Host callback told when the comment input becomes shown or hidden.
     */
    public interface InputCommentViewShowListener {
        public void showCommentView();

        public void closeCommentView();
    }

    /**
     * The host is notified only when both the input layout and the listener exist; the layout is
     * then made visible either way.
     */
    @Override
    public void openInput() {
        if (mCommentInputLayout != null && mShowCommentViewListener != null) {
            mShowCommentViewListener.showCommentView();
        }
        mCommentInputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeInput() {

        if (mShowCommentViewListener != null) {
            mShowCommentViewListener.closeCommentView();
        }
        mCommentInputLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The view is used only as a non-null check; the keyboard is always hidden, never shown.
     */
    public void closeKeyboard(View view) {

        if (view != null) {
            openInputMethod(false); // 隐藏
        }
    }

    private void openInputMethod(boolean open) {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening flips the keyboard on; closing hides it, whether it shows or not.
        if (open) {
            imm.toggleSoftInputFromWindow(getView().getWindowToken(), 0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
        // After either branch, the comment field takes focus whenever the input method manager
        // reports active, including after hiding.
        if (imm.isActive() && addCommentMsg != null) {
            addCommentMsg.requestFocus();
        }
    }

    /**
     * Opens or closes the editor only when UserUtil.checkIsLogin returns true; the string resource
     * is passed to that check.
     */
    public void openEditComment(boolean open) {
        if (UserUtil.checkIsLogin(getMainActivity(), R.string.login_comment)) {
            openEditComment(open, null);
        }
    }

    /**
     * 打开关闭输入。
     *
     * @param open    是否打开输入框，false则关闭输入框
     * @param bp_item 回复的评论实体
     */
    public void openEditComment(boolean open, CommentBean bp_item) {
        // Assigned on close too, where the one-argument overload passes null, so the reply target
        // is cleared after each close. The commit button calls addComment before closing, so the
        // reply params are built while the target is still set.
        mCommentBean = bp_item;
        if (open) {
            addCommentMsg.setFocusable(true);
            // Clears the field, then restores any saved draft with the cursor at its end.
            addCommentMsg.setText("");
            if (!TextUtils.isEmpty(commentInputValue)) {
                addCommentMsg.setText(commentInputValue);
                addCommentMsg.setSelection(commentInputValue.length());
                currentInputSize = commentInputValue.length();
            }

            // The button is null until initCommentEditListener has run. A reply sets the button to
            // the reply label and the hint to that label followed by the trimmed user name.
            if (addCommentCommit != null) {
                if (bp_item == null) {
                    addCommentMsg.setHint(getResources().getString(
                            R.string.please_input_content));
                    addCommentCommit
                            .setText(getResources().getString(R.string.comment));

                } else {
                    addCommentCommit
                            .setText(getResources().getString(R.string.reply));
                    String userName = bp_item.userBean.name;
                    if (!TextUtils.isEmpty(userName)) {
                        userName = userName.trim();
                    }

                    addCommentMsg.setHint(getResources().getString(
                            R.string.reply)
                            + userName);
                }

            }

            openInputMethod(true); // 显示

        } else {
            // Saves the draft before the keyboard hides, so reopening restores it.
            commentInputValue = addCommentMsg.getText().toString();
            openInputMethod(false); // 隐藏

        }
    }

    public void initCommentEditListener() {
        addCommentMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // A rough running count: an edit with count 0 is treated as one deletion, and an
                // insertion adds count, with a floor of 0. afterTextChanged then replaces it with
                // the real length. Pasting 5 characters into 3 gives 8 in both steps.
                if (count == 0) {
                    currentInputSize = currentInputSize - 1;
                } else {
                    currentInputSize = currentInputSize + count;
                }
                if (currentInputSize < 0) {
                    currentInputSize = 0;
                }
                showInputNum(currentInputSize, MaxInputSize);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                currentInputSize = addCommentMsg.getText().length();
                showInputNum(currentInputSize, MaxInputSize);
            }
        });

        addCommentCommit = (Button) mCommentInputLayout
                .findViewById(R.id.bp_ac_add);
        // Logs an analytics event on every tap, but checks only when logged in. Empty,
        // shorter-than-2 and longer-than-70 trimmed text each get a toast, and valid text is
        // posted. The editor closes after any logged-in attempt, which saves the field's current
        // text as the draft.
        addCommentCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AnalysisUtil.event("comment_add", mItem.metaInfo().module,
                        tag, mItem.id);
                if (UserUtil.isLogin()) {
                    String msg = addCommentMsg.getText().toString().trim();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToast(getMainActivity(),
                                R.string.comment_please_input);
                    } else if (msg.length() < 2) {
                        ToastUtil.showToast(getMainActivity(),
                                R.string.comment_length_notice);
                    } else if (msg.length() > MaxInputSize) {
                        ToastUtil.showToast(getMainActivity(),
                                R.string.comment_outof_max_length);
                    } else {
                        addComment(msg);
                        ToastUtil.showToast(getMainActivity(),
                                R.string.comment_submiting);
                    }
                    openEditComment(false);
                }

            }
        });
    }

    /**
     * Posts to the module/module/id comment URL with params that reflect the reply target at call
     * time. The submitted text becomes the draft until a success clears it.
     */
    public void addComment(String string) {

        RequestParams params = createAddcommentParm(string);
        params.printHead();
        commentInputValue = string;
        HttpClientSingleton.getInstance().post(
                getMainActivity(),
                UrlUtil.addCommentUrl(mItem.metaInfo().module,
                        mItem.metaInfo().module, mItem.id), params,
                new JsonHttpResponseHandler<ArrayList<CommentBean>>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawResponse, ArrayList<CommentBean> response) {
                        if (response != null) {
                            ToastUtil.showToast(getMainActivity(),
                                    R.string.comment_submit_successed);
                            commentInputValue = "";
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable e, String rawData,
                                          ArrayList<CommentBean> errorResponse) {

                        e.printStackTrace();
                        // Both exception types carry the server's msg from parseResponse, so it is
                        // shown as a toast; any other failure gets a generic toast.
                        if (e instanceof HttpCodeException
                                || e instanceof InterruptedException) {
                            ToastUtil.showToast(getMainActivity(),
                                    e.getMessage());
                        } else {
                            ToastUtil.showToast(getMainActivity(),
                                    R.string.comment_submit_exception);
                        }

                    }

                    @Override
                    protected ArrayList<CommentBean> parseResponse(
                            String responseBody) throws Throwable {
                        ArrayList<CommentBean> beans = null;
                        LogUtil.i(tag, "responseBody = " + responseBody);
                        // Code 0 parses the comments. Code 4 clears the stored user, opens the
                        // login screen and throws InterruptedException. Any other non-zero code
                        // shows msg here and throws HttpCodeException, which shows it again in
                        // onFailure. With no code bean, null is returned and onSuccess shows
                        // nothing.
                        HttpCodeBean httpCodeBean = HttpCodeBean
                                .getCodeBean(responseBody);
                        if (httpCodeBean != null) {
                            if (httpCodeBean.code != 0) {
                                if (httpCodeBean.code == 4) {
                                    UserUtil.getInstance().setUser(null);
                                    UserLoginActivity
                                            .launch(getMainActivity());
                                    throw new InterruptedException(
                                            httpCodeBean.msg);
                                }
                                ToastUtil.showToast(mActivity, httpCodeBean.msg);
                                throw new HttpCodeException(httpCodeBean.msg);
                            } else {
                                beans = CommentBean.getMetaInfo()
                                        .getItemListFromJson(responseBody);
                            }
                        }
                        return beans;

                    }
                });
    }

    /**
     * For a reply, parent_id is the target's replyCommentBean.parentId when set, otherwise the
     * target's own id. Replying to top-level comment 42 sends parent_id=42 and comment_id=42;
     * replying to reply 57 under 42 sends parent_id=42 and comment_id=57.
     */
    private RequestParams createAddcommentParm(String msg) {
        RequestParams params = new RequestParams();
        params.put("content", msg);
        params.put("module", mItem.metaInfo().module);
        params.put("type", mItem.metaInfo().module);
        params.put("id", mItem.id);
        if (mCommentBean != null) {
            String parentid = TextUtils
                    .isEmpty(mCommentBean.replyCommentBean.parentId) ? mCommentBean.id
                    : mCommentBean.replyCommentBean.parentId;
            params.put("parent_id", parentid);
            params.put("comment_id", mCommentBean.id);
        }
        return params;
    }

    protected void updateTag(TextView textView, ImageView icon,
                             CommentBean bp_item) {

        // A null comment or missing activity aborts with a generic toast and a logged exception,
        // before any icon change.
        if (bp_item == null || mActivity == null) {
            ToastUtil
                    .showGeneralToast(mActivity, R.string.op_failed);
            CrashlyticsUtil
                    .logException(new Exception(
                            "updateTag comment = "
                                    + (bp_item == null ? "null"
                                    : "value")));
            return;
        }
        AnalysisUtil.event("comment_up", mItem.metaInfo().module, tag, mItem.id);

        // The icon switches to liked and animates before the already-liked check, so it changes
        // even when no request is sent.
        icon.setImageResource(R.drawable.detail_comment_uped);
        Animation animation = AnimationUtils.loadAnimation(
                mActivity,
                R.anim.comment_star_anim);
        icon.startAnimation(animation);
        // The && binds tighter than ||, so the third test is "the comment author is the current
        // user". A comment that is already flagged, cached locally as liked or written by this
        // user only gets the already-liked toast.
        if (bp_item.isup
                || KVManager.isUpLocalCache(getMainActivity(),
                bp_item.id)
                || (UserUtil.getInstance() != null && bp_item.userBean != null && !TextUtils
                .isEmpty(bp_item.userBean.id))
                && bp_item.userBean.id.equals(UserUtil
                .getInstance().getUid())) {
            bp_item.isup = true;
            String string = getMainActivity().getResources().getString(
                    R.string.uptaged);
            ToastUtil.showToast(mActivity, string);
        } else {
            // 赞
            if (mUpCommenting) {
                ToastUtil
                        .showToast(getMainActivity(),
                                R.string.comment_submiting);
                return;
            } else {
                mUpCommenting = true;
            }
            String url = UrlUtil.upCommentUrl(
                    mItem.metaInfo().module,
                    mItem.metaInfo().module, mItem.id,
                    bp_item.id);

            // The device id is Base64-encoded once and reused; Base64.DEFAULT output ends with a
            // newline.
            try {
                if (upCommentparams == null) {
                    upCommentparams = new RequestParams();
                    String userInfo = Base64.encodeToString(DeviceUtil
                            .getUniqueID(getActivity()).getBytes(),
                            Base64.DEFAULT);
                    upCommentparams.put("did", userInfo);

                    LogUtil.i(tag, " userInfo encode = "
                            + userInfo);
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }

            // The local cache, the isup flag and the success toast are all updated before the
            // request is sent; the server's reply is only logged.
            KVManager.putUpComment(
                    getMainActivity(),
                    bp_item.id);
            bp_item.isup = true;
            ToastUtil.showToast(getMainActivity(),
                    R.string.comment_up_successed);
            int count = 0;
            try {
                // The count is only bumped when the label holds plain digits. Any other text, such
                // as "1K+", stays as it is, and the like is still posted below.
                if (TextUtils.isDigitsOnly(textView
                        .getText())) {
                    count = Integer
                            .parseInt(textView
                                    .getText().toString());
                    // Logged-in VIP users add 9 and everyone else adds 1, so a label of "12"
                    // becomes 21 or 13. An empty label passes isDigitsOnly, but parseInt then
                    // throws; the exception is caught and the label stays empty.
                    if (UserUtil.getInstance()
                            .isLogin()
                            && Const.PARAMS.IS_VIP) {
                        count = count + 9;
                    } else {
                        count = count + 1;
                    }

                    bp_item.size = count;
                    textView.setText("" + count);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            HttpClientSingleton
                    .getInstance()
                    .post(getMainActivity(),
                            url,
                            upCommentparams,
                            new JsonHttpResponseHandler<HttpCodeBean>() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Cleared in onFinish, so the next like is allowed whether
                                    // this one succeeded or failed.
                                    mUpCommenting = false;
                                }

                                @Override
                                public void onSuccess(
                                        int statusCode,
                                        Header[] headers,
                                        String rawResponse,
                                        HttpCodeBean response) {
                                    LogUtil.i(
                                            tag,
                                            "onSuccess");

                                }

                                @Override
                                public void onFailure(
                                        int statusCode,
                                        Header[] headers,
                                        Throwable e,
                                        String rawData,
                                        HttpCodeBean errorResponse) {
                                    e.printStackTrace();

                                }

                                @Override
                                protected HttpCodeBean parseResponse(
                                        String responseBody)
                                        throws Throwable {
                                    return HttpCodeBean
                                            .getCodeBean(responseBody);

                                }

                            });
        }

    }

    // 长按，popwindow的赞，赞操作
    protected void updateTag(TextView textView, ImageView icon, TextView pTv,
                             ImageView pIcon, CommentBean bp_item) {

        // Same flow as the three-argument version, but it also updates the popup's icon and count.
        // There is no null-comment guard, and the author check only needs a non-null id rather
        // than a non-empty one.
        AnalysisUtil.event("comment_up", mItem.metaInfo().module, tag, mItem.id);

        icon.setImageResource(R.drawable.detail_comment_uped);
        pIcon.setImageResource(R.drawable.detail_comment_op_up_selected);
        Animation animation = AnimationUtils.loadAnimation(
                mActivity,
                R.anim.comment_star_anim);
        icon.startAnimation(animation);
        // One Animation instance is started on both icons.
        pIcon.startAnimation(animation);
        if (bp_item.isup
                || KVManager.isUpLocalCache(getMainActivity(),
                bp_item.id)
                || (UserUtil.getInstance() != null && bp_item.userBean != null && bp_item.userBean.id != null)
                && bp_item.userBean.id.equals(UserUtil
                .getInstance().getUid())) {
            bp_item.isup = true;
            String string = getMainActivity().getResources().getString(
                    R.string.uptaged);
            ToastUtil.showToast(mActivity, string);
        } else {
            // 赞
            if (mUpCommenting) {
                ToastUtil
                        .showToast(getMainActivity(),
                                R.string.comment_submiting);
                return;
            } else {
                mUpCommenting = true;
            }
            String url = UrlUtil.upCommentUrl(
                    mItem.metaInfo().module,
                    mItem.metaInfo().module, mItem.id,
                    bp_item.id);

            try {
                if (upCommentparams == null) {
                    upCommentparams = new RequestParams();
                    String userInfo = Base64.encodeToString(DeviceUtil
                            .getUniqueID(getActivity()).getBytes(),
                            Base64.DEFAULT);
                    upCommentparams.put("did", userInfo);

                    LogUtil.i(tag, " userInfo encode = "
                            + userInfo);
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }

            KVManager.putUpComment(
                    getMainActivity(),
                    bp_item.id);
            bp_item.isup = true;
            ToastUtil.showToast(getMainActivity(),
                    R.string.comment_up_successed);
            int count = 0;
            try {
                if (TextUtils.isDigitsOnly(textView
                        .getText())) {
                    count = Integer
                            .parseInt(textView
                                    .getText().toString());
                    if (UserUtil.getInstance()
                            .isLogin()
                            && Const.PARAMS.IS_VIP) {
                        count = count + 9;
                    } else {
                        count = count + 1;
                    }

                    bp_item.size = count;
                    textView.setText("" + count);
                    // The popup count is kept equal to the list label.
                    pTv.setText("" + count);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            HttpClientSingleton
                    .getInstance()
                    .post(getMainActivity(),
                            url,
                            upCommentparams,
                            new JsonHttpResponseHandler<HttpCodeBean>() {
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    mUpCommenting = false;
                                }

                                @Override
                                public void onSuccess(
                                        int statusCode,
                                        Header[] headers,
                                        String rawResponse,
                                        HttpCodeBean response) {
                                    LogUtil.i(
                                            tag,
                                            "onSuccess");

                                }

                                @Override
                                public void onFailure(
                                        int statusCode,
                                        Header[] headers,
                                        Throwable e,
                                        String rawData,
                                        HttpCodeBean errorResponse) {
                                    e.printStackTrace();

                                }

                                @Override
                                protected HttpCodeBean parseResponse(
                                        String responseBody)
                                        throws Throwable {
                                    return HttpCodeBean
                                            .getCodeBean(responseBody);

                                }

                            });
        }

    }

    /**
     * Shows "count/max" as HTML. The count turns red once it is within 10 of max: with max 70, 60
     * and above are red and 59 is grey.
     */
    public void showInputNum(int count, int max) {
        int leftCount = max - count;
        if (leftCount > max) {
            leftCount = max;
        }
        if (leftCount <= max) {
            String temp;
            if (count >= max - 10) {
                temp = "<font color=\"#FF0000\">" + count
                        + "</font><font color=\"#e7e7e7\">/" + max
                        + "</font>";
            } else {
                temp = "<font color=\"#e7e7e7\">" + count + "/" + max + "</font>";
            }
            inputCountTextView.setText(Html.fromHtml(temp));
        } else {
            inputCountTextView.setText("");
        }
    }

    /**
     * Bumps the ad index each time a non-ad page becomes visible; isAd returns false while mItem
     * is still null. super is called last, so getUserVisibleHint() still returns the previous
     * value while these steps run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.i(tag, "adindexanaly setUserVisibleHint isVisibleToUser = " + isVisibleToUser + " this = " + DetailPage.this);
        if (isVisibleToUser && !isAd()) {
            AdUtil.increaseOneAdBiginsideIndex();
        }
        showAd(isVisibleToUser);
        for (WeakReference<LifeCycleListener> element : mLifeCycleListeners) {
            if (element.get() != null) {
                element.get().setUserVisibleHint(isVisibleToUser);
            }
        }
        LogUtil.i("DetailPage", "isVisibleToUser = " + isVisibleToUser + " this =" + DetailPage.this);
        if (isVisibleToUser) {
            fristLoad();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Forwards pause to every live listener, whether or not the page is visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (WeakReference<LifeCycleListener> element : mLifeCycleListeners) {
            if (element.get() != null) {
                element.get().onPause();
            }
        }
        LogUtil.i(tag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume is forwarded only to live listeners, and only while this page is the visible one.
        for (WeakReference<LifeCycleListener> element : mLifeCycleListeners) {
            if (element.get() != null && this.getUserVisibleHint()) {
                element.get().onResume();
            }
        }
        // When ads are disabled but a native ad view was created, the DetailHeaderView's
        // hintMoreAd() is called.
        if (!Const.PARAMS.HAS_AD && mNativeAdView != null && mHeaderView != null
                && mHeaderView instanceof DetailHeaderView) {
            ((DetailHeaderView) mHeaderView).hintMoreAd();
        }
        LogUtil.i(tag, "onResume isVisibleToUser = " + getUserVisibleHint());
    }

    @Override
    public boolean autoAnalysisPage() {
        return false;
    }

    @Override
    public String[] getURLs() {
        // Returns the module (or "" without meta info), the class tag and the item id; mItem must
        // be set.
        return new String[]{mMetaInfo == null ? ""
                : mMetaInfo.module, tag, mItem.id};
    }

    public static interface LifeCycleListener {
        void setUserVisibleHint(boolean isVisibleToUser);

        void onPause();

        void onResume();
    }

    /**
     * Only a weak reference is stored, so the caller must keep the listener strongly reachable for
     * callbacks to keep arriving.
     */
    public void addLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListeners.add(new WeakReference<DetailPage.LifeCycleListener>(
                listener));
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(tag, "onDestroyView");
        // Undoes the registration made in onCreate.
        DetailActivity.removeScrollIDLEListener(this);
        super.onDestroyView();
    }

    /**
     * True only for a DetailAdBean whose isAd flag is set; false for null or other item types.
     */
    private boolean isAd() {
        return mItem != null && mItem instanceof DetailAdBean ? ((DetailAdBean) mItem).isAd
                : false;
    }

    private DetailAdBean getAdBean() {
        return mItem instanceof DetailAdBean ? (DetailAdBean) mItem : null;
    }

    /**
     * Adds a full-width spacer row 7dp tall, then the ad view, both as list headers.
     */
    private void initNativeAdView() {
        mNativeAdView = new DetailAdView(mActivity);
        View view = new View(mActivity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                DeviceUtil.getDisplayW(mActivity), DeviceUtil.dip2px(mActivity,
                7));
        view.setLayoutParams(params);
        mListView.addHeaderView(view);
        view.setBackgroundResource(R.color.bg_content);
        mListView.addHeaderView(mNativeAdView);
    }

    /**
     * For a visible ad page, reports analytics and shows the ad using the bean's adItem and
     * position.
     */
    private void showAd(boolean isVisibleToUser) {
        if (isAd() && getAdBean() != null && isVisibleToUser) {
            LogUtil.i(tag, "showAd getAdBean() = " + getAdBean());
            AdUtil.analyticsShow(getActivity(), getAdBean().adItem, getAdBean().position);
            AdUtil.showAd(getAdBean().position, getAdBean().adItem);
        }
    }

    /**
     * The popup is anchored to the bottom bar, which must be non-null, with the list height plus
     * the bar height as its height. Reply and send-title require login; a like goes to the
     * five-argument updateTag, so the popup's own count updates too.
     */
    private void showCommentOpPop(final CommentBean item, DetailAdapter.ViewItemHolder viewHolder) {
        CommentPopupWindow.show(
                mBottomBar,
                new CommentPopupWindow.OnCommendOpListener() {
                    @Override
                    public void onReply(View v, CommentBean item) {
                        if (UserUtil.checkIsLogin(getMainActivity(), R.string.login_reply)) {
                            openEditComment(true, item);
                        }
                    }

                    @Override
                    public void onUpComment(View v, ImageView pIcon, TextView pTv, ImageView ivIcon, TextView tv, CommentBean item) {
                        updateTag(tv, ivIcon, pTv, pIcon, item);
                    }

                    @Override
                    public void onSendTitle(View v, TitleBean titleBean, UserBean receiveUserBean) {
                        if (UserUtil.checkIsLogin(getMainActivity(), R.string.login_send)) {
                            sendTitle(titleBean, receiveUserBean);
                        }
                    }
                },
                item,
                viewHolder,
                mListView.getHeight() + mBottomBar.getHeight());
    }
}
