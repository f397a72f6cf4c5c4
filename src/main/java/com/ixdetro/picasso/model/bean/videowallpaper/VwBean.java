/*
 * A video wallpaper item with a preview clip and a full clip. Its file helpers name files by id:
 * the full video goes in the local video directory and the preview in the cache directory, each
 * with a .tmp sibling. save records the id, name, cover and full video path in the video table.
 */
package com.ixdetro.picasso.model.bean.videowallpaper;

import android.content.ContentValues;

import com.androidesk.R;
import com.ixdetro.ad.config.Utils;
import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.database.DbHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 视频壁纸:一段预览视频和一段完整视频,下载后存在视频目录并记入数据库
 */
public class VwBean extends ItemBean {
    private static final long serialVersionUID = 1L;

    private String previewMp4;
    private String linkMp4;

    @Override
    public void readJson(JSONObject object) throws JSONException {
        // The cover key fills thumbURL, which getCoverURL returns.
        readBase(object, "cover");
        previewMp4 = object.optString("preview");
        linkMp4 = object.optString("mp4");
    }

    public String getUuid() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverURL() {
        return thumbURL;
    }

    public String getPreviewMp4() {
        return previewMp4;
    }

    public String getLinkMp4() {
        return linkMp4;
    }

    public File getMp4File() {
        return new File(Const.Dir.LOCAL_VIDEO_WP, id + ".mp4");
    }

    /**
     * For id abc this gives abc.mp4.tmp beside abc.mp4 in the same directory.
     */
    public File getMp4TempFile() {
        return new File(Const.Dir.LOCAL_VIDEO_WP, id + ".mp4.tmp");
    }

    /**
     * For id abc this gives abc_preview.mp4 in the cache directory, and abc_preview.mp4.tmp for
     * its temp file.
     */
    public File getPreviewMp4File() {
        return new File(Const.Dir.CACHE, id + "_preview.mp4");
    }

    public File getPreviewMp4TempFile() {
        return new File(Const.Dir.CACHE, id + "_preview.mp4.tmp");
    }

    /**
     * 记入本地视频壁纸库,已有时覆盖
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        values.put(DbHelper.VW_ID, id);
        values.put(DbHelper.VW_NAME, name);
        values.put(DbHelper.VW_COVER, thumbURL);
        // The stored path is always that of the full video file, whether or not the file exists
        // yet.
        values.put(DbHelper.VW_PATH, getMp4File().getAbsolutePath());
        // replace inserts a row, or overwrites the row that has the same id primary key. It
        // returns -1 on failure, so the result is true only when a row was written.
        return DbHelper.getDb(Utils.getContext()).replace(DbHelper.TABLE_VIDEO_WP, null, values) != -1;
    }

    @Override
    public ItemMetaInfo<VwBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<VwBean> sMetaInfo;

    public static ItemMetaInfo<VwBean> getMetaInfo() {
        if (sMetaInfo == null) {
            sMetaInfo = new ItemMetaInfo<>(VwBean.class, 9, "videowp", "videowp",
                    R.string.tab_videowp, R.layout.res_item, 3, 0.6F);
        }
        return sMetaInfo;
    }
}
