/*
 * Represents one picked image in an upload list, together with the category the user assigns to
 * it, and supplies the list row that shows both. A single lazily built ItemMetaInfo is shared by
 * every instance and binds the row. Its updateView shows the category name or a prompt, loads the
 * image from filePath, and wires the category area to open CPCateChoseDialog. The dialog's
 * selection is written back into the bean and the label. Items cross components as Parcelables,
 * and the write and read sides must keep the same field order.
 */
package com.ixdetro.picasso.model.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.picasso.view.composer.CPCateChoseDialog;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadBean extends EntityItemBean{
    /**
     * 上传图片所选的分类
     */
    public CategoryBean cate;
    /**
     * Built on the first getMetaInfo call and returned by every later call, so all UploadBean rows
     * share one meta info and its holder logic.
     */
    private static ItemMetaInfo<UploadBean> sMetaInfo;

    /**
     * Leaves the bean unchanged; nothing is read from the JSON object.
     */
    @Override
    public void readJson(JSONObject object) throws JSONException {
    }

    @Override
    public ItemMetaInfo<UploadBean> metaInfo() {
        return getMetaInfo();
    }

    public static ItemMetaInfo<UploadBean> getMetaInfo() {
        if (sMetaInfo != null) {
            return sMetaInfo;
        }
        sMetaInfo = new ItemMetaInfo<UploadBean>(){
            @Override
            public View createItemView(LayoutInflater inflater, int position, UploadBean item) {
                return super.createItemView(inflater, position, item);
            }

            @Override
            public ItemViewHolder<UploadBean> createItemViewHolder(final View view, int position, final UploadBean item) {
                // The child views are looked up once per holder and captured by the holder below,
                // so each bind reuses them instead of searching the tree again.
                final ImageView uploadIV = (ImageView) view.findViewById(R.id.upload_img_iv);
                final TextView uploadCateName = (TextView) view.findViewById(R.id.upload_cate_name_tv);
                final View cateView = view.findViewById(R.id.upload_upload_rl);
                return new ItemViewHolder<UploadBean>(){
                    @Override
                    public void updateView(Context context, int position, final UploadBean bean) {
                        // With no category chosen the label asks for one, whatever a recycled view
                        // last showed.
                        if (bean.cate != null) {
                            // Concatenating with "" always passes a String, so a null name prints
                            // as the text "null".
                            uploadCateName.setText("" + bean.cate.name);
                        } else {
                            uploadCateName.setText(R.string.upload_chose_cate);
                        }
                        GlideUtil.loadImage(context, bean.filePath, uploadIV);

                        // Each bind installs a new listener that replaces the previous one, so a
                        // recycled row edits the bean it currently shows.
                        cateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clicked view's context is used because the dialog can only
                                // be launched from a FragmentActivity.
                                updateImageCate(v.getContext(), bean, uploadCateName);
                            }
                        });
                    }
                };
            }

            // Opens the category dialog only when the context is a FragmentActivity; any other
            // context just shows the operation-failed toast. On selection the bean's cate is
            // replaced and the label is updated directly, without rebinding the row.
            private void updateImageCate(final Context context, final UploadBean bean, final TextView uploadCateName) {
                if (context instanceof FragmentActivity) {
                    CPCateChoseDialog cpCateChoseDialog = CPCateChoseDialog.launch((FragmentActivity) context);
                    cpCateChoseDialog.setOnSelectedListener(new CPCateChoseDialog.OnSelectedListener() {
                        @Override
                        public void selected(CategoryBean cateBean) {
                            bean.cate = cateBean;
                            uploadCateName.setText("" + bean.cate.name);
                        }
                    });
                }
                else {
                    ToastUtil.showToast(context, R.string.op_failed);
                }
            }

        };
        // These fields are set after sMetaInfo is assigned but before it is returned; the row
        // layout is upload_item, with padding 5 and aspect ratio 1.
        sMetaInfo.cls = UploadBean.class;
        sMetaInfo.itemResId = R.layout.upload_item;
        sMetaInfo.padding = 5;
        sMetaInfo.aspectRatio = 1;
        return sMetaInfo;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof UploadBean)){
            return super.equals(o);
        }

        // Ids that match ignoring case count as equal; otherwise it falls back to the superclass
        // rule.
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(((UploadBean) o).id)){
            return id.equalsIgnoreCase(((UploadBean) o).id) || super.equals(o);
        }
        return super.equals(o);
    }

    private static final long serialVersionUID = 2189797552066429067L;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order cate, isSelected, isAd, filePath, which the Parcel constructor must
        // read back in exactly the same order; no other fields are written here.
        dest.writeParcelable(this.cate, flags);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAd ? (byte) 1 : (byte) 0);
        dest.writeString(this.filePath);
    }

    public UploadBean() {
    }

    protected UploadBean(Parcel in) {
        // CategoryBean's class loader is passed so the nested Parcelable class can be resolved
        // while unmarshalling.
        this.cate = in.readParcelable(CategoryBean.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
        this.isAd = in.readByte() != 0;
        this.filePath = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild UploadBean instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<UploadBean> CREATOR = new Parcelable.Creator<UploadBean>() {
        @Override
        public UploadBean createFromParcel(Parcel source) {
            return new UploadBean(source);
        }

        @Override
        public UploadBean[] newArray(int size) {
            return new UploadBean[size];
        }
    };
}
