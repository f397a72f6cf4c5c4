/*
 * Saves server responses as UTF-8 files, named by key, in a subfolder of the app cache dir, and
 * reads them back whole. Write and read errors are swallowed: put only prints the stack trace, and
 * get returns null, just as it does for a missing file. Also declares the listener for a splash
 * lookup that may find nothing.
 */
package com.ixdetro.ad.ixdetro;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixdetro.ad.bean.ixdetro.AdSplashBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 广告服务器应答的磁盘缓存,断网时用上次的
 */
public class DBDiskCache {
    private static final String DIR = "ixdetro_ad";

    public interface OnSplashFinishListener {
        /**
         * 开屏广告取到了,没有时为null
         */
        void onFinish(@Nullable AdSplashBean bean);
    }

    public static void put(Context context, String key, String value) {
        File dir = new File(context.getCacheDir(), DIR);
        // The result is ignored; if the folder cannot be made, the write below fails and is
        // caught.
        dir.mkdirs();
        try {
            // The key is used as a file name inside the folder, so it must not contain path
            // separators.
            OutputStream out = new FileOutputStream(new File(dir, key));
            out.write(value.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static String get(Context context, String key) {
        File file = new File(new File(context.getCacheDir(), DIR), key);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            // The whole file is read into one buffer sized by its length.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for, so this loops until the buffer
            // is full.
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            in.close();
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
