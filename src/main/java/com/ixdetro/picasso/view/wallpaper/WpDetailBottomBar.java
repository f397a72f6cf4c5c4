/*
 * Bottom bar of a wallpaper detail page, with buttons to download the full image and set it as the
 * wallpaper, plus a full-screen preview dialog. All three flows meet in downloadImage. It resolves
 * the local file with getImageFilePath, downloads on a background thread only when that file is
 * absent, and then runs an optional callback on the main thread. setWallpaper passes a callback
 * that applies the file, and the preview's set button calls setWallpaper. mDownloading keeps a
 * second download from starting while one runs.
 */
package com.ixdetro.picasso.view.wallpaper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidesk.R;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.wallpaper.WpWallpaperUtil;
import com.ixdetro.picasso.view.common.DetailActivity;
import com.ixdetro.task.AsyncTaskNew;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.NetUtil;
import com.ixdetro.util.ToastUtil;

import java.io.File;

/**
 * 壁纸详情底部:下载、设为壁纸;也负责全屏预览
 */
public class WpDetailBottomBar extends LinearLayout {
    /**
     * Its id names the downloaded local file.
     */
    protected final ItemBean mItem;
    private final String mImageURL;
    /**
     * Told the item and saved path after each successful download; may be null.
     */
    private final DetailActivity.DownloadFinishListener mFinishListener;
    private OnDownloadClickListener mDownloadClickListener;
    /**
     * True from the start of a download until its result reaches onPostExecute.
     */
    private boolean mDownloading;

    public interface OnDownloadClickListener {
        void onDownload(View v);
    }

    public WpDetailBottomBar(Context context, WpBean item, DetailActivity.DownloadFinishListener listener) {
        this(context, item, item.imgURL, listener);
    }

    /**
     * Shared by subclasses that take the image URL from their own bean type.
     */
    protected WpDetailBottomBar(Context context, ItemBean item, String imageURL,
                                DetailActivity.DownloadFinishListener listener) {
        super(context);
        mItem = item;
        mImageURL = imageURL;
        mFinishListener = listener;
        inflate(context, R.layout.detail_bottom_bar, this);
        findViewById(R.id.detail_bar_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadClickListener != null) {
                    mDownloadClickListener.onDownload(v);
                }
                // The outside listener runs first; then the download starts with toasts shown and
                // no follow-up action.
                downloadImage(null, false);
            }
        });
        Button apply = (Button) findViewById(R.id.detail_bar_apply);
        apply.setText(R.string.set_as_wallpaper);
        apply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    public void setDownloadClickListener(OnDownloadClickListener listener) {
        mDownloadClickListener = listener;
    }

    /**
     * 大图在本地的位置;本地的壁纸就是它自己
     */
    public String getImageFilePath() {
        // A local wallpaper's URL is already a file path, so it is used as is. Otherwise the path
        // is the local wallpaper directory plus the item id; for example, id 42 gives
        // <dir>/42.jpg.
        if (new File(mImageURL).isFile()) {
            return mImageURL;
        }
        return Const.Dir.getLocalWp() + File.separator + mItem.id + ".jpg";
    }

    /**
     * 下载大图,已下载过时不再下载。then在图片就绪后在主线程运行,可以为空;silent为true时不提示
     */
    public void downloadImage(final Runnable then, boolean silent) {
        final String path = getImageFilePath();
        if (new File(path).isFile()) {
            if (!silent) {
                ToastUtil.showToast(getContext(), R.string.download_exists);
            }
            if (then != null) {
                then.run();
            }
            return;
        }
        // Non-silent calls always toast that a download is under way. Silent calls toast only when
        // another download is already running.
        if (!silent || mDownloading) {
            ToastUtil.showToast(getContext(), R.string.downloading);
        }
        // A call made during a running download returns here, so its then is not run.
        if (mDownloading) {
            return;
        }
        mDownloading = true;
        new AsyncTaskNew<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The result is the saved path; a null result is treated as failure.
                return NetUtil.downloadFileToPath(getContext(), mImageURL, path);
            }

            @Override
            protected void onPostExecute(String saved) {
                // Cleared before the result check so that a failed download can be retried.
                mDownloading = false;
                if (saved == null) {
                    ToastUtil.showToast(getContext(), R.string.download_failed);
                    return;
                }
                // The finish listener is told before then runs.
                if (mFinishListener != null) {
                    mFinishListener.onDownloadFinish(mItem, saved);
                }
                if (then != null) {
                    then.run();
                }
            }
        }.execute();
    }

    /**
     * 全屏看这张图,可以直接设为壁纸;没下载时看网上的
     */
    public void previewWallpaper(String path) {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.wp_preview_dialog);
        ImageView image = (ImageView) dialog.findViewById(R.id.wp_preview_img);
        // Shows the downloaded file when it exists, else loads the image from its URL.
        GlideUtil.loadImage(getContext(), new File(path).isFile() ? path : mImageURL, image);
        // Tapping the image closes the preview.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.wp_preview_set).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setWallpaper();
            }
        });
        dialog.show();
    }

    /**
     * 下载(需要时)后设为桌面壁纸
     */
    public void setWallpaper() {
        // Silent, so setting a wallpaper for the first time shows no download toasts.
        // getImageFilePath is read again after the download and resolves to the same path the
        // download wrote.
        downloadImage(new Runnable() {
            @Override
            public void run() {
                boolean set = WpWallpaperUtil.setWallpaper(getContext(), getImageFilePath());
                ToastUtil.showToast(getContext(), set ? R.string.set_wallpaper_success : R.string.set_wallpaper_failed);
            }
        }, true);
    }
}
