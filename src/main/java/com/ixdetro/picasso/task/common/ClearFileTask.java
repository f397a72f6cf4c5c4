/*
 * Deletes plain files older than a week from the cache directory on a background thread and
 * returns how many were removed.
 */
package com.ixdetro.picasso.task.common;

import android.os.AsyncTask;

import com.ixdetro.picasso.Const;

import java.io.File;

/**
 * 删除缓存目录里放了一周以上的文件
 */
public class ClearFileTask extends AsyncTask<Void, Void, Integer> {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the trailing L makes the product a long.
     */
    private static final long MAX_AGE = 7 * 24 * 60 * 60 * 1000L;

    @Override
    protected Integer doInBackground(Void... params) {
        File[] files = new File(Const.Dir.CACHE).listFiles();
        int deleted = 0;
        // listFiles gives null when the directory is missing or unreadable, and the result is then
        // 0.
        if (files != null) {
            long now = System.currentTimeMillis();
            for (File file : files) {
                // Subdirectories are skipped, and a file is counted only if delete actually
                // succeeds.
                if (file.isFile() && now - file.lastModified() > MAX_AGE && file.delete()) {
                    deleted++;
                }
            }
        }
        return deleted;
    }
}
