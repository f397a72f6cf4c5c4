/*
 * Starts an image post. Given a non-empty item list and a logged-in user, it collects each item's
 * category id and file path into two lists in the same order and passes them, with the text and
 * listener, to ComposerManager.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.picasso.model.bean.CategoryBean;
import com.ixdetro.picasso.model.bean.UploadBean;
import com.ixdetro.picasso.model.manager.ComposerManager;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;

import java.util.ArrayList;

public class ImageUploadUtil {
	private static final String tag = "ImageUploadUtil";

	
	public static void uploadFile(Context context , ArrayList<UploadBean> mItems , String content , ComposerManager.OnComposerListener listener){
		if (mItems.isEmpty()) {
			ToastUtil.showToast(context, R.string.upload_empty_notice);
		}else  if(UserUtil.checkIsLogin(context, R.string.upload_not_login)){
			ToastUtil.showToast(context, R.string.upload_ing);
			ArrayList<String> cates = new ArrayList<String>();
			ArrayList<String> files = new ArrayList<String>();
			for (UploadBean uploadBean : mItems) {
				// Each cate must be a CategoryBean or the cast throws; index i of cates pairs with
				// index i of files.
				cates.add(((CategoryBean) uploadBean.cate).id);
				files.add(uploadBean.filePath);
			}
			// A null or empty text is sent as "".
			ComposerManager.composerImageFeed(context, TextUtils.isEmpty(content) ? "" : content, cates, files, listener);
		}
	}
}
