/*
 * Shows a prompt that points users to a separate video-wallpaper app before the caller's own
 * action for an item goes ahead. showTransferDialog checks whether the prompt applies at all, then
 * picks an open dialog or a download dialog depending on whether the app package is installed.
 * Every path that doesn't stop at the app launch ends in OnContinueListener.onContinue with the
 * original position. The only state shared between calls is the KEY_OPEN_LIVEWALLPAPER preference,
 * which a dialog's cancel button writes and the entry point reads to skip the prompt.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.TransferDialog;
import com.ixdetro.picasso.model.bean.AppBean;
import com.ixdetro.picasso.util.AnalysisUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.util.ApkDownUtil;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.SdkUtils;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class VideoWpTransferUtil {
    
    private static final String tag = VideoWpTransferUtil.class.getSimpleName();
    private static final String VideoWpAppPkg = "com.novv.resshare";
    private static final String KEY_OPEN_LIVE = "key_transfer_open_live";
    private static final String KEY_OPEN_LIVEWALLPAPER = "key_transfer_open_livewallpaper";
    private static final String sVideoWpDownloadURL = "https://downloads.example/videowp/video-wp-picasso-release.apk";
    
    /**
     * 显示额外信息的提示
     * @param op 回调操作内容
     */
    public static void showTransferDialog(final Context context, final int position, final OnContinueListener op){
        // When transfer prompts are turned off, skip all dialogs and analytics and hand control
        // straight back; a null listener simply means nothing runs next.
        if(!SdkUtils.isTransferEnable(context)){
            if(op != null)
                op.onContinue(position);
            return;
        }
        
        // This flag is set from the dialog checkbox when the user picks continue, so a user who
        // ticked it is never prompted again.
        if(PrefUtil.getBoolean(context, KEY_OPEN_LIVEWALLPAPER, false)){
            if(op != null)
                op.onContinue(position);
            return;
        }
        
        // 统计
        UmengAnaUtil.anaTransferVideoWpOp(context, "dialog_show_detail");
        
        // 弹窗判断, 是否已经安装视频壁纸应用
        boolean isLiveInstalled = CtxUtil.isAppInstalled(context, VideoWpAppPkg);
        // The install check runs each time the prompt is shown, so installing or removing the app
        // between calls changes which dialog appears.
        if(isLiveInstalled)
            // 1.已安装, 显示应用展示弹窗
            showOpenAppDialog(context, position, op);
        else
            // 2.未安装, 显示应用下载弹窗
            showInstallDialog(context, position, op);
    }

    /**
     * 已安装应用, 显示应用并调用开启弹窗
     */
    private static void showOpenAppDialog(final Context context, final int position, final OnContinueListener op) {
        // Repeats the entry check so this dialog also respects the setting when called on its own.
        if(!SdkUtils.isTransferEnable(context)){
            if(op != null)
                op.onContinue(position);
            return;
        }
        
        new TransferDialog(context)
        .setTransferTitle(R.string.notice)
        .setTransferContent(R.string.transfer_notice_videowp_desc)
        .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean isChecked) {
                // Choosing open launches the other app and deliberately does not call onContinue,
                // so the caller's own action is dropped for this position.
                dialog.dismiss();
                UmengAnaUtil.anaTransferVideoWpOp(context, "dialog_show_detail_open");
                try {
                    CtxUtil.launchAppFormPackage(context, VideoWpAppPkg);
                    
                } catch (Exception e) {
                    // Both Exception and Error from the launch are caught so a missing or broken
                    // package shows a failure toast instead of crashing the dialog callback.
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.op_failed);
                } catch (Error e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.op_failed);
                }
                
                
            }
        })
        .setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean isChecked) {
                dialog.dismiss();
                
                // Stores the checkbox state rather than just true, so continuing with the box
                // unticked writes false and keeps the prompt enabled.
                PrefUtil.putBoolean(context, KEY_OPEN_LIVEWALLPAPER, isChecked);
                UmengAnaUtil.anaTransferVideoWpOp(context, "dialog_show_detail_continue");
                
                if(op != null)
                    op.onContinue(position);
            }
        })
        .buildTransfer();
    }
    
    /**
     * 未安装应用, 显示应用安装介绍弹窗
     */
    private static void showInstallDialog(final Context context, final int position, final OnContinueListener op){
        // Same enable check as the other dialog, for callers that reach this method directly.
        if(!SdkUtils.isTransferEnable(context)){
            if(op != null)
                op.onContinue(position);
            return;
        }
        
        new TransferDialog(context)
        .setTransferTitle(R.string.notice)
        .setTransferContent(R.string.transfer_notice_install_videowp_desc)
        .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean isChecked) {
                dialog.dismiss();
                
                UmengAnaUtil.anaTransferVideoWpOp(context, "dialog_show_detail_download");
                try {
                    // downloadApkHttp catches its own Exceptions, so onContinue normally runs once
                    // the download is queued; only an Error, or an exception thrown by the
                    // listener itself, reaches the toast below.
                    downloadApkHttp(context);
                    if(op != null)
                        op.onContinue(position);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.op_failed);
                } catch (Error e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.op_failed);
                }
            }
        })
        .setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean isChecked) {
                dialog.dismiss();
                
                // Same rule as the open dialog: the stored value mirrors the checkbox, and the
                // caller's action then proceeds.
                PrefUtil.putBoolean(context, KEY_OPEN_LIVEWALLPAPER, isChecked);
                UmengAnaUtil.anaTransferVideoWpOp(context, "dialog_show_detail_continue");
                if(op != null)
                    op.onContinue(position);
            }
        })
        .buildTransfer();
    }
    
    private static void downloadApkHttp(final Context context) {
        try {
            final AppBean appBean = new AppBean();
            appBean.apkURL = sVideoWpDownloadURL;
            appBean.name = "光点视频桌面";
            // The id joins the display name with this app's version code, so a version code of 120
            // gives the name followed by "120"; the saved file name therefore changes with each
            // release of this app.
            appBean.id = appBean.name + CtxUtil.getVersionCode(context);
            
            // The id is formatted into the download path pattern, and any file already at that
            // path is deleted so the download starts fresh instead of reusing a stale or partial
            // file.
            File apkSaveFile = new File(String.format(Const.Dir.AD_APK_PATH, appBean.id));
            if (apkSaveFile.exists())
                apkSaveFile.delete();
            appBean.installType = "app_ad_installed";
            
            // Only the start and success callbacks report analytics events, each tagged with the
            // download URL; stop, error and already-present-locally are left empty.
            ApkDownUtil.DownloadApkListener listener = new ApkDownUtil.DownloadApkListener() {
                @Override
                public void onStartDownload() {
                    AnalysisUtil.eventHasEventURL("splash_app_start_download", appBean.apkURL);
                    MobclickAgent.onEvent(context, "splash_app_start_download");
                }
                
                @Override
                public void onDownloadSuccess() {
                    AnalysisUtil.eventHasEventURL("splash_app_start_success", appBean.apkURL);
                    MobclickAgent.onEvent(context, "splash_app_start_success");
                }
                
                @Override
                public void onDownloadStop() {}
                
                @Override
                public void onDownloadError() {}
                
                @Override
                public void onLocalExistInstall() {}
            };
            ApkDownUtil.downApkWithNotification(context, appBean, false, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    

    /**
     * Callback that resumes the caller's own flow for the item at the given position once the
     * prompt is skipped or dismissed.
     */
    public interface OnContinueListener{
        void onContinue(int position);
    }
}
