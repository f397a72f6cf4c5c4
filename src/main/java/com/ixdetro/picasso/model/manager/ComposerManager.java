/*
 * Uploads a post made of text, category ids and image files. Each file is read whole,
 * Base64-encoded and added as a form field, then the form is posted to the upload URL and the
 * server's code is mapped to the listener. All reading happens on the calling thread before any
 * request is made, and the listener may be null.
 */
package com.ixdetro.picasso.model.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ixdetro.http.JsonHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.model.bean.HttpCodeBean;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;

import org.apache.http.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 发布:把图片(Base64)和它们的分类、一段文字传到服务器
 */
public class ComposerManager {

    public interface OnComposerListener {
        void onSuccess();

        void onFailed(String msg);
    }

    public static void composerImageFeed(Context context, String content, ArrayList<String> cateIds,
                                         ArrayList<String> filePaths, final OnComposerListener listener) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        // Ids are comma-joined, so ["3", "7"] becomes "3,7".
        params.put("cate_ids", TextUtils.join(",", cateIds));
        try {
            for (int i = 0; i < filePaths.size(); i++) {
                // Fields are named image0, image1 and so on in the order of filePaths; NO_WRAP
                // keeps each Base64 value on one line.
                params.put("image" + i, Base64.encodeToString(readFile(filePaths.get(i)), Base64.NO_WRAP));
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
            return;
        }
        HttpClientSingleton.getInstance().post(context, UrlUtil.getUploadUrl(), params, new JsonHttpResponseHandler<HttpCodeBean>() {
            @Override
            protected HttpCodeBean parseResponse(String rawResponse) throws Throwable {
                return HttpCodeBean.getCodeBean(rawResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, HttpCodeBean response) {
                if (listener == null) {
                    return;
                }
                // Code 0 is the only success; any other code reports the server's msg.
                if (response.code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(response.msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawData, HttpCodeBean errorResponse) {
                if (listener != null) {
                    // String.valueOf turns a null message into the text "null" instead of passing
                    // null on.
                    listener.onFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Reads the file into an array sized from its length. Reading stops when the array is full or
     * the stream reports its end, so a file that shrank in the meantime leaves trailing zero
     * bytes.
     */
    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            for (int n; done < bytes.length && (n = in.read(bytes, done, bytes.length - done)) > 0; ) {
                done += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }
}
