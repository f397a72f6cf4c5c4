/*
 * Dialog that fetches the wallpaper category list and lets the user pick one. onCreateDialog shows
 * an empty list at once and starts the request; on success the categories fill both a bean list
 * and a name adapter in the same order. Tapping a row passes the bean at that position to the
 * listener and closes the dialog. Set the listener right after launch, since it is read only when
 * a row is tapped.
 */
package com.ixdetro.picasso.view.composer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;
import android.widget.AdapterView;

import com.androidesk.R;
import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.picasso.model.bean.CategoryBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;

import java.util.ArrayList;

/**
 * 发布图片时选一个壁纸分类
 */
public class CPCateChoseDialog extends DialogFragment {
    private OnSelectedListener mListener;

    public interface OnSelectedListener {
        void selected(CategoryBean cateBean);
    }

    /**
     * Shows the dialog under the tag "cate_chose" and returns it so the caller can attach a
     * listener.
     */
    public static CPCateChoseDialog launch(FragmentActivity activity) {
        CPCateChoseDialog dialog = new CPCateChoseDialog();
        dialog.show(activity.getSupportFragmentManager(), "cate_chose");
        return dialog;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTitle(R.string.upload_chose_cate);
        final ListView list = new ListView(getActivity());
        dialog.setContentView(list);
        // cates and names are filled together in the same loop, so row i in the list is always
        // cates.get(i).
        final ArrayList<CategoryBean> cates = new ArrayList<>();
        final ArrayAdapter<String> names = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // For example, a tap on the third row passes cates.get(2).
                    mListener.selected(cates.get(position));
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
        HttpClientSingleton.getInstance().get(getActivity(), UrlUtil.getCateListUrl(WpBean.getMetaInfo().module),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        // Parses categories from the response under "res" and "category"; adding
                        // names to the adapter updates the visible list. Only success is handled,
                        // so a failed request leaves the list empty.
                        cates.addAll(CategoryBean.getMetaInfo().getItemListFromJson(content, "res", "category"));
                        for (CategoryBean cate : cates) {
                            names.add(cate.name);
                        }
                    }
                });
        return dialog;
    }
}
