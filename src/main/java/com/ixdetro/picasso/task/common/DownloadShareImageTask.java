/*
 * Turns an image reference into a local File on a background thread, then passes it to the
 * subclass's doShare on the main thread through onPostExecute. A reference naming an existing file
 * is used directly, anything else is downloaded into the cache, and a null reference or failed
 * download reaches doShare as null.
 */
package com.ixdetro.picasso.task.common;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdetro.picasso.Const;
import com.ixdetro.util.NetUtil;

import java.io.File;

/**
 * 分享前把图片下载到缓存里,然后在主线程doShare;本地图片直接用,失败时传null
 */
public abstract class DownloadShareImageTask extends AsyncTask<Void, Void, File> {
    private final Context mContext;
    private final String mImageURL;

    public DownloadShareImageTask(Context context, String imageURL) {
        mContext = context;
        mImageURL = imageURL;
    }

    public abstract void doShare(File shareImageFile);

    @Override
    protected File doInBackground(Void... params) {
        if (mImageURL == null) {
            return null;
        }
        // A value that already names an existing file is treated as a local path and is never
        // downloaded.
        if (new File(mImageURL).isFile()) {
            return new File(mImageURL);
        }
        // The cache name comes from the hex hashCode of the URL, so the same URL always maps to
        // the same "share_<hex>.jpg" file.
        String path = NetUtil.downloadFileToPath(mContext, mImageURL,
                Const.Dir.CACHE + File.separator + "share_" + Integer.toHexString(mImageURL.hashCode()) + ".jpg");
        return path == null ? null : new File(path);
    }

    @Override
    protected void onPostExecute(File file) {
        doShare(file);
    }
}
