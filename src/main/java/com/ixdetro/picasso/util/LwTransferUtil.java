/*
 * Decides, before an item's detail page, preview or lock-screen apply step runs, whether to first
 * show a TransferDialog that sends the user on through TLAgent instead. The three show methods
 * follow one path: if SdkUtils.isTransferEnable is false or KEY_OPEN_IXDETRO is stored true, they
 * run the local action at once. Otherwise they build a dialog. Its commit button opens, updates or
 * downloads, depending on liveIsInstalled and liveIsSupport, and its cancel button runs the local
 * action. The two preference flags are shared by all three methods and are written from the
 * dialog's choose value. applySl is the local action for SlBean items, and
 * configLiveTextAndListener sets the same install/update/open choice on a plain TextView.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetro.analysis.AnalysisKey;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.TransferDialog;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.livewallpaper.LwBean;
import com.ixdetro.picasso.model.bean.screenlocker.SlBean;
import com.ixdetro.picasso.model.database.KeyValueDbAdapter;
import com.ixdetro.picasso.util.screenlocker.SlUtil;
import com.ixdetro.picasso.view.livewallpaper.LwPreviewActivity;
import com.ixdetro.picasso.view.screenlocker.SlPrefs;
import com.ixdetro.transferliveapp.TLAgent;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.SdkUtils;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.io.File;

/**
 * 过渡页面 Util
 */

public class LwTransferUtil {

    private static final String tag = "LwTransferUtil";

    /**
     * Preference flag written from the cancel button's choose value. Once it is true, every show
     * method skips the dialog and goes straight to its local action: the listener,
     * LwPreviewActivity or applySl.
     */
    private static final String KEY_OPEN_IXDETRO = "key_transfer_open_ixdetro";
    /**
     * Preference flag written only by the open buttons, not by the update or download buttons.
     * When it is true and the target is both installed and supported, the show methods call
     * TLAgent directly and show no dialog.
     */
    private static final String KEY_OPEN_LIVE = "key_transfer_open_live";

    /**
     * Lets the detail flow hand control back to the caller for the local path. It receives the
     * same position that was passed to showTransferDetailDialog, so the caller knows which item to
     * continue with.
     */
    public interface OnContinueListener {
        void onContinue(int position);
    }

    /**
     * 树莓动态 - 动态壁纸详情页过渡
     *
     * @param context
     * @param lwSimpleBean
     */
    public static void showTransferDetailDialog(final Context context, final ItemBean lwSimpleBean,
                                                final int position, final OnContinueListener listener) {
        // A null bean returns silently, and the listener is not called, so the caller gets no
        // continuation at all.
        if (lwSimpleBean == null) {
            return;
        }
        // With transfer disabled the caller continues at once; no dialog is built and no analytics
        // event is sent.
        if (!SdkUtils.isTransferEnable(context)) {
            if (listener != null) {
                listener.onContinue(position);
            }
            return;
        }
        // 判断是否已经不需要过渡了
        boolean notTransfer = PrefUtil.getBoolean(context, KEY_OPEN_IXDETRO, false);
        // The user earlier chose to stay local from the cancel button, so the dialog is skipped
        // for good until that flag is cleared.
        if (notTransfer) {
            if (listener != null) {
                listener.onContinue(position);
            }
            return;
        }
        // Logged before the shortcut at the open branch, so this event is also counted when the
        // dialog is finally not shown.
        UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_detail");
        final String wallpaperId = lwSimpleBean.id; // 树莓动态 id
        // resType picks the wording in every branch below: a value equal to LwBean's meta type
        // uses the transfer_live_* strings, and any other value uses the transfer_sl_* strings.
        int type = lwSimpleBean.resType;
        // 弹出 Dialog
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice);
        // Three cases: not installed leads to download, installed but not supported leads to
        // update, and supported leads to open.
        if (TLAgent.liveIsInstalled(context)) {
            // 服务正常
            if (TLAgent.liveIsSupport(context)) {
                // 判断是否允许直接跳转
                boolean canOpenLive = PrefUtil.getBoolean(context, KEY_OPEN_LIVE, false);
                if (canOpenLive) {
                    TLAgent.launchLiveDetailActivity(context, wallpaperId);
                    return; // 不显示 Dialog
                }
                // 需要启动对应页面
                int contentId;
                // For example, an item whose resType matches LwBean.getMetaInfo().type gets
                // transfer_live_notice_open; an SlBean item or any unknown type gets
                // transfer_sl_notice_open.
                if (type == LwBean.getMetaInfo().type) {
                    contentId = R.string.transfer_live_notice_open;
                } else {
                    contentId = R.string.transfer_sl_notice_open;
                }
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                // Storing choose here means a true value makes the next call open
                                // the detail directly through the shortcut above.
                                PrefUtil.putBoolean(context, KEY_OPEN_LIVE, choose);
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_detail_open");
                                // 打开动态壁纸页面
                                TLAgent.launchLiveDetailActivity(context, wallpaperId);
                            }
                        });
            } else {
                int contentId;
                if (type == LwBean.getMetaInfo().type) {
                    contentId = R.string.transfer_live_notice_update;
                } else {
                    contentId = R.string.transfer_sl_notice_update;
                }
                // 版本过期
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_update, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_detail_update");
                                // 下载动态壁纸页面
                                try {
                                    // The download target is built from the detail scheme of this
                                    // id. Any Exception or Error is printed and reported with an
                                    // op_failed toast, so a failure never escapes the click
                                    // handler.
                                    TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                } catch (Error e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                }
                            }
                        });
            }
        } else {
            // 服务根本没装
            int contentId;
            // Same type rule as the open branch: a LwBean type gets the live download text, and
            // anything else gets the sl text.
            if (type == LwBean.getMetaInfo().type) {
                contentId = R.string.transfer_live_notice_download;
            } else {
                contentId = R.string.transfer_sl_notice_download;
            }
            dialog.setTransferContent(contentId)
                    .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {

                        @Override
                        public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                            dialog.dismiss();
                            UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_detail_download");
                            // 下载动态壁纸页面
                            try {
                                TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            } catch (Error e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            }
                        }
                    }) ;
        }
        // Attached after the branch so that every dialog variant gets the same continue button.
        // All setters must run before buildTransfer.
        dialog.setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                dialog.dismiss();
                // Saved before continuing, so a true choose sends later calls straight to the
                // listener without a dialog.
                PrefUtil.putBoolean(context, KEY_OPEN_IXDETRO, choose);
                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_detail_continue");
                // With a null listener, continuing only dismisses the dialog and stores the flag.
                if (listener != null) {
                    listener.onContinue(position);
                }
            }
        }).buildTransfer();
    }

    /**
     * 树莓动态 - Live 预览过渡
     *
     * @param context
     * @param lwSimpleBean
     */
    public static void showTransferLivePreDialog(final Context context, final LwBean lwSimpleBean) {
        // Unlike the detail method, a null context is also rejected here, because every path below
        // dereferences it.
        if (lwSimpleBean == null || context == null) {
            return;
        }
        // The local path opens LwPreviewActivity with both the id and the bean itself.
        if (!SdkUtils.isTransferEnable(context)) {
            // 设置动态壁纸
            LwPreviewActivity.launch(context, lwSimpleBean.id, lwSimpleBean);
            return;
        }
        // 判断是否已经不需要过渡了
        boolean notTransfer = PrefUtil.getBoolean(context, KEY_OPEN_IXDETRO, false);
        if (notTransfer) {
            // 设置动态壁纸
            LwPreviewActivity.launch(context, lwSimpleBean.id, lwSimpleBean);
            return;
        }
        UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview");
        final String wallpaperId = lwSimpleBean.id; // 树莓动态 id
        // 弹出 Dialog
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice);
        if (TLAgent.liveIsInstalled(context)) {
            // 服务正常
            if (TLAgent.liveIsSupport(context)) {
                // 判断是否允许直接跳转
                boolean canOpenLive = PrefUtil.getBoolean(context, KEY_OPEN_LIVE, false);
                // Unlike the detail flow, the open event is logged here as well, so a shortcut
                // launch counts the same as a confirmed open.
                if (canOpenLive) {
                    UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview_open");
                    TLAgent.launchLivePreActivity(context, wallpaperId);
                    return; // 不显示 Dialog
                }
                // 需要启动对应页面
                int contentId = R.string.transfer_live_notice_open;
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview_open");
                                PrefUtil.putBoolean(context, KEY_OPEN_LIVE, choose);
                                // 打开动态壁纸页面
                                TLAgent.launchLivePreActivity(context, wallpaperId);
                            }
                        });
            } else {
                int contentId = R.string.transfer_live_notice_update;
                // 版本过期
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_update, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview_update");
                                // 下载动态壁纸页面
                                try {
                                    // Uses getDetailScheme for the download target, as the detail
                                    // flow does, even though the open branch launches the preview.
                                    TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                } catch (Error e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                }
                            }
                        });
            }
        } else {
            // 服务根本没装
            int contentId = R.string.transfer_live_notice_download;
            dialog.setTransferContent(contentId)
                    .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {

                        @Override
                        public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                            dialog.dismiss();
                            UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview_download");
                            // 下载动态壁纸页面
                            try {
                                TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            } catch (Error e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            }
                        }
                    });
        }
        dialog.setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                dialog.dismiss();
                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_livepreview_continue");
                // 设置动态壁纸
                LwPreviewActivity.launch(context, wallpaperId, lwSimpleBean);
                PrefUtil.putBoolean(context, KEY_OPEN_IXDETRO, choose);
            }
        }).buildTransfer();
    }

    /**
     * 树莓动态 - 动态锁屏预览过渡
     *
     * @param button
     * @param lwSimpleBean
     */
    public static void showTransferSlPreDialog(final View button, final SlBean lwSimpleBean) {
        // The View is required because it supplies the Context, and applySl also hides it.
        if (button == null || lwSimpleBean == null) {
            return;
        }
        if (!SdkUtils.isTransferEnable(button.getContext())) {
            // 设置动态锁屏
            applySl(lwSimpleBean, button);
            return;
        }
        // 判断是否已经不需要过渡了
        boolean notTransfer = PrefUtil.getBoolean(button.getContext(), KEY_OPEN_IXDETRO, false);
        if (notTransfer) {
            // 设置动态锁屏
            applySl(lwSimpleBean, button);
            return;
        }
        final String wallpaperId = lwSimpleBean.id; // 树莓动态 id
        // Every later call, including the dialog, preferences and analytics, uses the button's own
        // Context.
        final Context context = button.getContext();
        // 弹出 Dialog
        TransferDialog dialog = new TransferDialog(context);
        dialog.setTransferTitle(R.string.notice);
        // Logged after the dialog object exists but before the shortcut check, so it is also
        // counted when no dialog appears.
        UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview");
        if (TLAgent.liveIsInstalled(context)) {
            // 服务正常
            if (TLAgent.liveIsSupport(context)) {
                // 判断是否允许直接跳转
                boolean canOpenLive = PrefUtil.getBoolean(context, KEY_OPEN_LIVE, false);
                if (canOpenLive) {
                    UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview_open");
                    TLAgent.launchSlPreActivity(context, wallpaperId);
                    return; // 不显示 Dialog
                }
                // 需要启动对应页面
                int contentId = R.string.transfer_sl_notice_open;
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_open, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview_open");
                                PrefUtil.putBoolean(context, KEY_OPEN_LIVE, choose);
                                // 打开动态锁屏页面
                                TLAgent.launchSlPreActivity(context, wallpaperId);
                            }
                        });
            } else {
                int contentId = R.string.transfer_sl_notice_update;
                // 版本过期
                dialog.setTransferContent(contentId)
                        .setTransferCommit(R.string.transfer_dialog_update, new TransferDialog.OnTransferCommit() {

                            @Override
                            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                                dialog.dismiss();
                                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview_update");
                                // 下载动态壁纸页面
                                try {
                                    TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                } catch (Error e) {
                                    e.printStackTrace();
                                    ToastUtil.showToast(context, R.string.op_failed);
                                }
                            }
                        });
            }
        } else {
            // 服务根本没装
            int contentId = R.string.transfer_sl_notice_download;
            dialog.setTransferContent(contentId)
                    .setTransferCommit(R.string.transfer_dialog_download, new TransferDialog.OnTransferCommit() {

                        @Override
                        public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                            dialog.dismiss();
                            UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview_download");
                            // 下载动态壁纸页面
                            try {
                                TLAgent.downloadLiveWallpaperHttp(context, TLAgent.getDetailScheme(wallpaperId));
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            } catch (Error e) {
                                e.printStackTrace();
                                ToastUtil.showToast(context, R.string.op_failed);
                            }
                        }
                    });
        }
        dialog.setTransferCancel(R.string.transfer_dialog_continue, new TransferDialog.OnTransferCancel() {
            @Override
            public void onClick(@NonNull TransferDialog dialog, boolean choose) {
                dialog.dismiss();
                UmengAnaUtil.anaTransferLiveOp(context, "dialog_show_slpreview_continue");
                // 设置动态锁屏
                applySl(lwSimpleBean, button);
                PrefUtil.putBoolean(context, KEY_OPEN_IXDETRO, choose);
            }
        }).buildTransfer();
    }

    /**
     * 直接设置动态锁屏
     * @param item
     * @param button
     */
    private static void applySl(SlBean item, View button) {
        // Sets the SlBean locally. It logs the click, hides the button, then either reports that
        // the item is already active, asks for an engine update, or applies it.
        AnalysisUtil.event("sl_dynamic_set_click", SlBean.getMetaInfo().module, AnalysisKey.URL_LOCAL, item.id);
        // Hidden before any check, so it stays hidden even on the early return or the update toast
        // below.
        button.setVisibility(View.GONE);
        String localPath;
        // For example, id "42" gives Const.Dir.LOCAL_SL + "/" + "42", since File.separator is "/"
        // on Android. The result is compared with the stored "sl_current_path".
        String path = Const.Dir.LOCAL_SL + File.separator + item.id;
        String currentPath = KeyValueDbAdapter.getInstance().getString(button.getContext(), "sl_current_path");
        // Counts as already set only when the path matches and the locker is enabled. A matching
        // path with the locker off is applied again.
        if (path.equals(currentPath) && SlPrefs.isLockerEnabled(button.getContext())) {
            ToastUtil.showToast(button.getContext(), R.string.has_set_sl);
            return;
        } else
            localPath = Const.Dir.LOCAL_SL + File.separator + item.id;

        // localPath always equals path here. The engine check runs on that folder, and only when
        // no update is needed is the item applied by id.
        if (CtxUtil.checkEngineNeedUpdate(button.getContext(), localPath)) {
            Toast.makeText(button.getContext(), R.string.need_update_sl, Toast.LENGTH_SHORT).show();
        } else {
            SlUtil.applyDynamic(button.getContext(), item.id);
        }
    }

    /**
     * 配置过渡页面的文案
     *
     * @param noticeTv
     * @param type
     */

    public static void configLiveTextAndListener(final TextView noticeTv, int type) {
        // Defaults to the install texts and then upgrades them. liveIsSupport is tested first, so
        // a supported target gets the open texts without consulting liveIsInstalled.
        Resources resources = noticeTv.getContext().getResources();
        String contentIdLw = resources.getString(R.string.notice_install_lw);
        String contentIdSl = resources.getString(R.string.notice_install_sl);
        if (TLAgent.liveIsSupport(noticeTv.getContext())) {
            contentIdLw = resources.getString(R.string.notice_open_lw);
            contentIdSl = resources.getString(R.string.notice_open_sl);
        } else if (TLAgent.liveIsInstalled(noticeTv.getContext())) {
            contentIdLw = resources.getString(R.string.notice_update_lw);
            contentIdSl = resources.getString(R.string.notice_update_sl);
        }
        // Type 3 selects the sl text and any other value selects the lw text. For example, type 3
        // with nothing installed shows notice_install_sl.
        noticeTv.setText(type != 3 ? contentIdLw : contentIdSl);
        // The state is checked again at click time rather than reused from the text choice.
        // Supported launches the app; both the update and install states call the download with a
        // null scheme.
        noticeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至本地应用
                if (TLAgent.liveIsSupport(v.getContext())) {
                    TLAgent.launchLiveApp(v.getContext());
                } else {
                    TLAgent.downloadLiveWallpaperHttp(v.getContext(), null);
                }
            }
        });
    }

}
