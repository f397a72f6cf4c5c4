/*
 * Builds share URLs and content models and hands them to Share for each chosen target.
 * initShareMenu shows a target popup. On each pick it routes by content type (1 text, 2 image
 * downloaded first, 3 web page) and logs an analytics event; onClickFinish records the share and
 * closes the popup. The web-page path downloads the image when a URL is given, then the private
 * shareWeb fills the model and adjusts the description per target. The public wrappers fix the
 * target mask and content type and forward to these paths.
 */
package com.ixdetro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.ixdetro.picasso.model.bean.AlbumBean;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.ringtone.RtBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.share.Share;
import com.ixdetro.picasso.share.ShareContentModel;
import com.ixdetro.picasso.share.ShareToSinaWeibo;
import com.ixdetro.picasso.share.ShareType;
import com.ixdetro.picasso.share.SinaWeiboMediaModel;
import com.ixdetro.picasso.task.common.DownloadShareImageTask;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.view.common.ShareMenuLayout;

import java.io.File;

public class ShareUtil {

	private final static String tag = ShareUtil.class.getSimpleName();

	/**
	 * Content type 1 routes menu picks to plain text sharing; no item info is passed, so
	 * onClickFinish records "other".
	 */
	public static void initShareText(Context context, String imageURL, String title, String msg, String shareURL) {
		initShareMenu(context, 0x1011111, 1, imageURL, title, msg, shareURL, null, null);
	}

	/**
	 * Content type 2 downloads the image before each share.
	 */
	public static void initShareImg(Context context, String imageURL, String title, String msg, String shareURL) {
		initShareMenu(context, 0x1111111, 2, imageURL, title, msg, shareURL, null, null);
	}

	/**
	 * Content type 3 shares as a web page.
	 */
	public static void initShareWeb(Context context, String imageURL, String title, String msg, String shareURL) {
		initShareMenu(context, 0x1011111, 3, imageURL, title, msg, shareURL, null, null);
	}

	/**
	 * 以网页形式分享
	 */
	public static void initShareWeb(Context context, ItemMetaInfo metaInfo, ItemBean itembean, String imageURL, String title, String msg) {
		ShareUtil.initShareWeb(context, 0x1011111, metaInfo, itembean, imageURL, title, msg);
	}

    /**
     *  直接分享网页
     *
     * */
    public static void shareWeb(Context context, ShareType shareType, ItemMetaInfo metaInfo, ItemBean itembean, String imageURL, String title, String msg){
        // The page path comes from the item type. When it is empty, the URL stays the site root;
        // otherwise the item id is appended: type 2 with id "42" gives "/l/42".
        String subURL = createShareURL(metaInfo);
        String shareURL = "https://www.share-site.example/";
        if (!TextUtils.isEmpty(subURL)) {
            shareURL = "https://www.share-site.example" + subURL + "/" + itembean.id;
        }
        LogUtil.i(tag, "shareURL = " + shareURL);

        // 新浪微博分享的描述加上来源
        if (shareType == ShareType.Sina_weibo){
            String sinaDesc = msg;
            if (TextUtils.isEmpty(sinaDesc)){
                sinaDesc = "(来自@样例应用)";
            }else {
                sinaDesc += "(来自@样例应用)";
            }
            initShareWebPage(context, shareType, imageURL, shareURL, title, sinaDesc, msg);
        }else{
            initShareWebPage(context, shareType, imageURL, shareURL, title, msg, msg);
        }
    }

	/**
	 * 以网页形式分享
	 */
	public static void initShareWeb(Context context, int shareType, ItemMetaInfo metaInfo, ItemBean itembean, String imageURL, String title, String msg) {
		String subURL = "";
		// Type 7 items take their path from the album's content type, other types from
		// createShareURL. metaInfo must be non-null here.
		if (metaInfo.type == 7) {
				subURL = createAlbumURL(itembean);
		} else {
			subURL = createShareURL(metaInfo);
		}

		String shareURL = "http://site.example";
		if (!TextUtils.isEmpty(subURL)) {
			shareURL += subURL + "/" + itembean.id;
		}

		shareURL = "https://www.share-site.example/";
		LogUtil.i(tag, "shareURL = " + shareURL);

		// metaInfo and itembean are forwarded so onClickFinish can record the module and id.
		initShareMenu(context, shareType, 3, imageURL, title, msg, shareURL, metaInfo, itembean);
	}

	/**
	 * Maps the item type to a path: for example, type 30 gives "/avatar". Any unlisted type gives
	 * "", and callers then share the site root.
	 */
	private static String createShareURL(ItemMetaInfo metaInfo) {
		String subURL = "";
		if (metaInfo.type == 1) {
			subURL = "/p";
		} else if (metaInfo.type == 2) {
			subURL = "/l";
		} else if (metaInfo.type == 3) {
			subURL = "/s";
		} else if (metaInfo.type == 4) {
			subURL = "/r";
		} else if (metaInfo.type == 8) {
			subURL = "/subject";
		} else if (metaInfo.type == 30) {
			subURL = "/avatar";
		}
		return subURL;
	}

	/**
	 * Anything other than an album with content info, or an album of another content type, gives
	 * "".
	 */
	private static String createAlbumURL(ItemBean itembean) {
		String smUrl = "";
		if (itembean instanceof AlbumBean && ((AlbumBean) itembean).contentMetaInfo != null) {
			if (((AlbumBean) itembean).contentMetaInfo.type == WpBean.getMetaInfo().type) {
				smUrl = "/p/album";
			} else if (((AlbumBean) itembean).contentMetaInfo.type == RtBean.getMetaInfo().type) {
				smUrl = "/r/album";
			}
		}
		return smUrl;
	}

	public static void initShareMenu(final Context context, final int shareType, final int shareContentType, final String imageURL, final String title, final String msg, final String shareURL,
			final ItemMetaInfo metaInfo, final ItemBean itembean) {
		// A non-Activity context cannot host the popup, so nothing is shown.
		if (!(context instanceof Activity)) {
			return;
		}
		// The requested target mask is intersected with a fixed mask, and again with another for
		// text content, before the menu is built.
		int temp_shareType = shareType & 0x1111111;
		if (shareContentType == 1) {
			temp_shareType = temp_shareType & 0x1001001;
		}
		final ShareMenuLayout shareMenuLayout = ShareMenuLayout.createMenuLayout((Activity) context, temp_shareType);
		// The popup is kept so onClickFinish can dismiss it.
		final PopupWindow shareMenu = shareMenuLayout.show();;
		shareMenuLayout.setonShareListener(new ShareMenuLayout.ShareListener() {
			private void initShareImage(ShareType shareType, String desc) {
				DownloadShareImageTask downloadShareImageTask = new DownloadShareImageTask(context, imageURL) {
					@Override
					public void doShare(File shareImageFile) {
						ShareContentModel model = new ShareContentModel();
						model.setTitle(title);
						model.setDesc(msg);
						model.setShowTartgUrl(shareURL);
						// An empty description falls back to the default slogan.
						if (!TextUtils.isEmpty(desc)) {
							model.setDesc(desc);
						} else {
							model.setDesc("样例应用，美化你的手机");
						}
						if (shareImageFile != null) {
							model.setImgFile(shareImageFile.getAbsolutePath());
						}
						Share.shareImage(context, shareType, model);
					}
				};
				downloadShareImageTask.execute();
			}

			private void initShareText(ShareType shareType, String desc) {
				ShareContentModel model = new ShareContentModel();
				model.setTitle(title);
				if (!TextUtils.isEmpty(desc)) {
					model.setDesc(desc);
				} else {
					model.setDesc("样例应用，美化你的手机");
				}
				model.setShowTartgUrl(shareURL);
				// Text shares always carry an empty image path.
				model.setImgFile("");
				Share.shareText(context, shareType, model);
			}

			// A content type outside 1 to 3 shares nothing, though the analytics event is still
			// sent.
			private void initShareByContentType(ShareType shareType, String desc) {
				if (shareContentType == 1) {
					initShareText(shareType, desc);
				} else if (shareContentType == 2) {
					initShareImage(shareType, desc);
				} else if (shareContentType == 3) {
					initShareWebPage(context, shareType, imageURL, shareURL, title, desc, msg);
				}
			}

			@Override
			public void onWxTimeline() {
				initShareByContentType(ShareType.WX_Timeline, msg);
				AnalysisUtil.event("web_share", shareURL, "wxtl");
			}

			@Override
			public void onWxSession() {
				initShareByContentType(ShareType.WX_Session, msg);
				AnalysisUtil.event("web_share", shareURL, "wxs");
			}

			@Override
			public void onSinaWb() {
				// An empty msg becomes the source suffix alone; otherwise the suffix is appended.
				String sinaDesc = msg;
				if (TextUtils.isEmpty(sinaDesc)){
					sinaDesc = "(来自@样例应用)";
				}else {
					sinaDesc += "(来自@样例应用)";
				}
				initShareByContentType(ShareType.Sina_weibo, sinaDesc);
				AnalysisUtil.event("web_share", shareURL, "sina");
			}

			@Override
			public void onQQ() {
				initShareByContentType(ShareType.QQ, msg);
				AnalysisUtil.event("web_share", shareURL, "qq");
			}

			@Override
			public void onQzone() {
				initShareByContentType(ShareType.QZONE, msg);
				AnalysisUtil.event("web_share", shareURL, "qzone");
			}

			@Override
			public void onOther() {
				initShareByContentType(ShareType.Other, msg);
				AnalysisUtil.event("web_share", shareURL, "other");
			}

			@Override
			public void onClickFinish() {
				LogUtil.i(tag, "onClickFinish metaInfo = " + metaInfo + " itembean = " + itembean);
				// Shares opened without item info record "other" as both module and id. The module
				// is passed twice to addSharePoiont.
				String module = "other";
				String id = "other";
				if (metaInfo != null) {
					module = metaInfo.module;
				}
				if (itembean != null) {
					id = itembean.id;
				}
				Share.addSharePoiont(context, module, module, id);
				shareMenu.dismiss();
			}
		});

	}


	/**
	 * 初始化网页分享内容，有图片地址时先下载图片再分享
	 * */
	public static void initShareWebPage(final Context context, final ShareType shareType, final String imageURL, final String shareURL, final String title, final String desc, final String msg) {
		if (TextUtils.isEmpty(imageURL)){
            // Without an image URL, the share goes out at once with no image file.
            shareWeb(context, shareType, shareURL, null, title, desc, msg);
        }else {
            // doShare runs after the download finishes, with the captured values.
            DownloadShareImageTask downloadShareImageTask = new DownloadShareImageTask(context, imageURL) {
                @Override
                public void doShare(File shareImageFile) {
                    shareWeb(context, shareType, shareURL, shareImageFile, title, desc, msg);
                }
            };
            downloadShareImageTask.execute();
        }
	}


	/**
	 * The model's description comes from msg, while desc only fills the ShareType.Sina_weibo media
	 * description.
	 */
	private static void shareWeb(final Context context, ShareType shareType, final String shareURL, File shareImageFile, final String title, final String desc, String msg){
        ShareContentModel model = new ShareContentModel();
        model.setTitle(title);

        model.setDesc(msg);
        // For ShareType.QQ and QZONE, a leading fixed prefix is cut from msg, and null becomes "".
        if (shareType == ShareType.QQ || shareType == ShareType.QZONE) {
            msg = opTencentDesc(msg);
            model.setDesc(msg);
        }

        model.setShowTartgUrl(shareURL);

        if (shareImageFile != null) {
            model.setImgFile(shareImageFile.getAbsolutePath());
        }
        LogUtil.i("WebClient", "share url = " + shareURL);
        if (shareType == ShareType.Sina_weibo){
            SinaWeiboMediaModel sinaWeiboMediaType = new SinaWeiboMediaModel();
            sinaWeiboMediaType.type = ShareToSinaWeibo.SinaWeiboMediaType.WebPage;
            sinaWeiboMediaType.title = title;
            if (!TextUtils.isEmpty(desc))
                sinaWeiboMediaType.description = desc;
            sinaWeiboMediaType.actionUrl = shareURL;
            // defaultText copies description, so it stays unchanged when desc was empty.
            sinaWeiboMediaType.defaultText = sinaWeiboMediaType.description;
            if (shareImageFile != null) {
                sinaWeiboMediaType.thumbImagePath = shareImageFile.getAbsolutePath();
            }
            model.setSinaWeiboMediaModel(sinaWeiboMediaType);
        }
        Share.shareWebPage(context, shareType, model);
    }

	/**
	 * Null becomes "". The prefix is cut only where the text starts with it.
	 */
	private static String opTencentDesc(String msg){
		if (msg == null){
			return "";
		}else{
			String qqDesc = msg;
			if (qqDesc.startsWith("我在@样例应用 #发现视频# ")){
				// Example: "我在@样例应用 #发现视频# 好看" becomes "好看".
				qqDesc = qqDesc.substring("我在@样例应用 #发现视频# ".length(), msg.length());
 			}
			return qqDesc;
		}
	}
	
	public static void initShareImage(final Context context, final ShareType shareType, final String url, final String title, final String desc, final String targurl) {
		// new Handler() binds to the calling thread's looper, so this needs a thread with a
		// looper, and the download starts on a later turn of that loop. desc is used as given,
		// with no default text.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
		        DownloadShareImageTask downloadShareImageTask = new DownloadShareImageTask(context,url) {
		            @Override
		            public void doShare(File shareImageFile) {
		                ShareContentModel model = new ShareContentModel();
		                model.setTitle(title);
		                model.setDesc(desc);
		                model.setShowTartgUrl(targurl);
		                if (shareImageFile != null) {
		                    model.setImgFile(shareImageFile.getAbsolutePath());
		                }
		                Share.shareImage(context, shareType, model);
		            }
		        };
		        downloadShareImageTask.execute();
			}
		});
		
    }

}
