/*
 * A wallpaper category read from JSON with its cover as thumbnail and an integer type, also
 * passable through a Parcel. The Parcel constructor and writeToParcel must keep the same field
 * order: id, name, thumbURL, type. contentMetaInfo and the other ItemBean fields are not written,
 * so they come back unset.
 */
package com.ixdetro.picasso.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidesk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 壁纸分类;contentMetaInfo是分类里内容的类型
 */
public class CategoryBean extends ItemBean implements Parcelable {
    private static final long serialVersionUID = 1L;

    public int type;
    public ItemMetaInfo contentMetaInfo;

    /**
     * Needed beside the Parcel constructor, since ItemMetaInfo builds beans with newInstance.
     */
    public CategoryBean() {
    }

    @Override
    public void readJson(JSONObject object) throws JSONException {
        readBase(object, "cover");
        type = object.optInt("type");
    }

    @Override
    public ItemMetaInfo<CategoryBean> metaInfo() {
        return getMetaInfo();
    }

    private static ItemMetaInfo<CategoryBean> sMetaInfo;

    public static ItemMetaInfo<CategoryBean> getMetaInfo() {
        if (sMetaInfo == null) {
            // Created once on first use: type 5, three columns, cells with aspect ratio 4/3.
            sMetaInfo = new ItemMetaInfo<>(CategoryBean.class, 5, "category", "category",
                    R.string.tab_category, R.layout.res_item, 3, 4 / 3.0F);
        }
        return sMetaInfo;
    }

    protected CategoryBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        thumbURL = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(thumbURL);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; rebuilds a bean through the protected Parcel constructor.
     */
    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
        }
    };
}
