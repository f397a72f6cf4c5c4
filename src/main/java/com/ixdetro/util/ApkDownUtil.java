/*
 * Downloads an APK for an app or score-wall item while showing a progress notification, then
 * installs it. The public overloads pick the save-path format and a download tag type (17 for
 * AppBean items, 26 for SWBean items), and the main method does the work. It reuses or deletes an
 * existing file, refuses a second download under the same item name, takes a free notification id,
 * registers an interrupt receiver and starts the download. It then registers a DownloadListener
 * that filters callbacks by item id and tag type. The static mDownloadingApps map is the shared
 * state: entries are added per started download and removed on stop, completion or error.
 */
package com.ixdetro.util;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.download.DownloadCommonUtils;
import com.ixdetro.picasso.download.DownloadListener;
import com.ixdetro.picasso.download.DownloadingBoardcast;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.model.bean.DownloadApkBean;
import com.ixdetro.picasso.model.bean.scorewall.SWBean;
import com.ixdetro.picasso.model.manager.AppInstallManager;
import com.ixdetro.picasso.model.manager.UserActionManager;
import com.ixdetro.picasso.receiver.DownloadReceiver;
import com.androidesk.R;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

public class ApkDownUtil {
	
	public static final int INSTALL_APK = 15;
	
	/**
	 * onStartDownload fires just before the download is queued; onLocalExistInstall fires instead
	 * of any download when the file is already on disk and reuse was requested.
	 */
	public interface DownloadApkListener {
		void onStartDownload();
		void onDownloadSuccess();
		void onDownloadStop();
		void onDownloadError();
		void onLocalExistInstall();
	}
	
	/**
	 * Maps item name to its notification id for every download in progress, so a name can only be
	 * downloading once at a time.
	 */
	public static HashMap<String, Integer> mDownloadingApps = new LinkedHashMap<String, Integer>();
	
	// Picks a notification id that no running download is using yet
	public static int generateSoleId(){
		// The first try is always 150; only if 150 is taken does it redraw 150 + nextInt(200),
		// giving 150–349. For example, with 150 in use and a draw of 37, the id is 187.
		int soleId = 150;
		Random r = new Random();
		while (mDownloadingApps.values().contains(soleId)) {
			int randomId = r.nextInt(200);
			soleId = 150 + randomId;
		}
		return soleId;
	}
	
	public static void downloadScoreApkWithNotification(final Context context, final SWBean item,
			final boolean existLocalInstall, boolean isAnalysisInstall, final DownloadApkListener downloadApkListener){
		// Tag type 26 must match the downloadType reported by the download layer, or progress,
		// pause, completion and error callbacks ignore this item.
		downApkWithNotification(context, item, existLocalInstall, isAnalysisInstall, Const.Dir.SCORE_APK_PATH, downloadApkListener, 26);
	}
	
	public static void downApkWithNotification(final Context context, final AppBean item,
			final boolean existLocalInstall, final DownloadApkListener downloadApkListener){
		// Keeps package analysis off for callers that don't ask for it.
		downApkWithNotification(context, item, existLocalInstall, false, downloadApkListener);
	}
	
	public static void downApkWithNotification(final Context context, final AppBean item,
			final boolean existLocalInstall, boolean isAnalysisInstall, final DownloadApkListener downloadApkListener) {
		downApkWithNotification(context, item, existLocalInstall, isAnalysisInstall, Const.Dir.AD_APK_PATH, downloadApkListener, 17);
	}
	
	/**
	 * apkFormatPath is a format string that receives item.id. downTagType is compared with each
	 * callback's downloadType.
	 */
	public static void downApkWithNotification(final Context context, final DownloadApkBean item,
			final boolean existLocalInstall, boolean isAnalysisInstall, final String apkFormatPath, final DownloadApkListener downloadApkListener, final int downTagType) {	
		UserActionManager.sendClickAdAction(context);
		if(context != null) {
			// The same formatted path is read again on completion to look up the package name.
			final File appSaveFile = new File(String.format(apkFormatPath, item.id));
			if(appSaveFile.exists()) {
				// With existLocalInstall the existing APK is installed and nothing is downloaded;
				// otherwise it is deleted so the download starts from a fresh file.
				if(existLocalInstall) {
					if(downloadApkListener != null) {
						downloadApkListener.onLocalExistInstall();
					}
					item.install(context); 
					return;
				} else {
					appSaveFile.delete();
				}
			}
			
			// A download already running keeps its notification id.
			if(mDownloadingApps.get(item.name) != null) {
				// Returns without calling any listener method.
				ToastUtil.showToast(context, R.string.apk_has_downing);
				return;
			}
			// The id is assigned before the name fallback, so an empty name becomes the id text,
			// e.g. "187".
			item.mNotifyId = generateSoleId();
			if(TextUtils.isEmpty(item.name)) {
				item.name = item.mNotifyId + "";
			}
			
			// The entry is registered before the download starts, so a repeat call during the
			// download is refused; removeDownloadAppBean clears it.
			mDownloadingApps.put(item.name, item.mNotifyId);
			// The receiver is keyed by notification id; progress updates poll its isInterrupted
			// flag.
			item.mDownloadingReceiver = DownloadingBoardcast.regester(context, item.mNotifyId);

			if(downloadApkListener != null) {
				downloadApkListener.onStartDownload();
			}
			
			LogUtil.i("ApkDownUtil", "itemBean.metaInfo().type = " + item.metaInfo().type);
			DownloadCommonUtils.add(context, item);

			// The receiver delivers events for all downloads to every listener, so each callback
			// first checks item.id.
			DownloadReceiver.addDownloadListener(new DownloadListener() {

				// Set once cleanup runs; after that, stop, progress, completion and error events
				// for this item are ignored. Pause and continue do not check it.
				private boolean hasFinish = false;
				
				@Override
				public void downloadStoped(String id, int downloadType) {
					LogUtil.e(this, "downloadStop", "item id=" + item.id);
					// Unlike the other callbacks, this one matches on id only, not on
					// downloadType.
					if(item.id.equals(id) && !hasFinish){
						LogUtil.e(this, "downloadStop", "item id=" + item.id);
						if(downloadApkListener != null) {
							downloadApkListener.onDownloadStop();
						}
						removeDownloadAppBean();
					}
				}
				
				@Override
				public void downloadProgressUpdate(String id, int downloadType,
						int downloadSize, int totalSize) {
					if(item.id.equals(id) && downloadType == downTagType && !hasFinish) {
						if(item.mDownloadingReceiver != null && item.mDownloadingReceiver.isInterrupted()){
							// On interruption the download is told to stop, and the notification
							// is not updated for this event.
							DownloadCommonUtils.stopApk(context, item.id);
						} else {
							// downloadSize is used as a percentage against a maximum of 100.
							item.notification.contentView.setProgressBar(R.id.sync_pb, 100, downloadSize, false);
							if(totalSize > 0) {
								// totalSize is divided by 1024 once and labelled M, so it is taken
								// as kilobytes. Example: totalSize 20480 and downloadSize 25 give
								// 20 × 0.25, shown as "(5.00M/20.00M)".
								String progressString = String.format("(%.2fM/%.2fM)", 
										(float) totalSize / 1024 * ((float) downloadSize / 100), 
										(float) totalSize / 1024);
								item.notification.contentView.setTextViewText(R.id.sync_progress_tv, progressString);
							}
							item.nManager.notify(item.mNotifyId, item.notification);
						}
					}		
				}
				
				@Override
				public void downloadPaused(String id, int downloadType) {
					// A pause is reported as a failure. The notification is posted, then removed,
					// and a toast is shown. No listener method or cleanup runs.
					if(item.id.equals(id) && downloadType == downTagType) { // 下载失败
						item.notification.contentView.setTextViewText(R.id.sync_text,context.getString(R.string.down_fail));
						item.nManager.notify(item.mNotifyId, item.notification);
						item.nManager.cancel(item.mNotifyId);
						Toast.makeText(context, R.string.down_fail, Toast.LENGTH_SHORT).show();
					}
		
				}
				
				@Override
				public void downloadContinued(String id, int downloadType) {
					if(item.id.equals(id) && downloadType == downTagType) { // 下载继续
						item.notification.contentView.setTextViewText(R.id.sync_text, item.name);
						item.nManager.notify(item.mNotifyId, item.notification);
					}
				}
				
				@Override
				public void downloadCompleted(String id, int downloadType) {
					if(item.id.equals(id) && downloadType == downTagType && !hasFinish) { // 下载完成
						LogUtil.e(this, "app download success");

						item.notification.contentView.setProgressBar(R.id.sync_pb, 100, 100, false);
						item.nManager.notify(item.mNotifyId, item.notification);
						// The full bar is posted, then the notification is cancelled.
						item.nManager.cancel(item.mNotifyId);	
						
						if(downloadApkListener != null) {
							downloadApkListener.onDownloadSuccess();
						}
						if(isAnalysisInstall) {
							// The package name is read from the downloaded file and registered
							// with AppInstallManager before install starts.
							String packageName = CtxUtil.getLocalApkPackageName(context,
									String.format(apkFormatPath, item.id));
							if(!TextUtils.isEmpty(packageName)) {
								AppInstallManager.addPkg(packageName, item);
							}  
						}
						
						item.install(context); 
						
						// Cleanup runs after the install call, so the map entry stays in place
						// until then.
						removeDownloadAppBean();
					}
				}
				
				@Override
				public void downloadError(String id, int downloadType) {
					if(item.id.equals(id) && downloadType == downTagType && !hasFinish) { 
						Toast.makeText(context, R.string.down_fail, Toast.LENGTH_SHORT).show();
						if(downloadApkListener != null) {
							downloadApkListener.onDownloadError();
						}
						removeDownloadAppBean();
					}
				}
				
				private void removeDownloadAppBean() {
					try {
						// hasFinish is set first, so later events are ignored even if the steps
						// below throw.
						hasFinish = true;
						if(item != null) {
							if(item.mDownloadingReceiver != null) {
								DownloadingBoardcast.unregester(context, item.mDownloadingReceiver);
								// Nulled so the receiver is unregistered only once.
								item.mDownloadingReceiver = null;
							}
							mDownloadingApps.remove(item.name);
							item.nManager.cancel(item.mNotifyId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The notification manager and notification are created last, after the download is
			// queued. The callbacks above read both.
			item.nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			item.startNotification(context, null);
		} else {
			Toast.makeText(context, R.string.apk_download_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
