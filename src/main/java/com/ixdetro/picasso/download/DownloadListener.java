/*
 * Callback contract for download state changes, each keyed by the item id and its downloadType;
 * progress reports a downloaded size against a total size.
 */
package com.ixdetro.picasso.download;

/**
 * 下载状态;downloadType是下载项的类型,下载进度为百分比,总大小为KB
 */
public interface DownloadListener {
    void downloadStoped(String id, int downloadType);

    void downloadProgressUpdate(String id, int downloadType, int downloadSize, int totalSize);

    void downloadPaused(String id, int downloadType);

    void downloadContinued(String id, int downloadType);

    void downloadCompleted(String id, int downloadType);

    void downloadError(String id, int downloadType);
}
