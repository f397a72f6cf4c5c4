/*
 * Network helpers: a connectivity check through ConnectivityManager, a blocking form POST that
 * returns the response body as UTF-8 text, and a blocking download. The download streams a URL
 * into a temporary file beside the target and then renames it into place. Both HTTP calls use
 * 15-second connect and read timeouts and copy through an 8 KB buffer.
 */
package com.ixdetro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network, and so does a null active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasConnection(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 同步POST表单,返回应答的内容;会阻塞,不要在主线程调用
     */
    public static String requestPostData(Context context, String url, HashMap<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with "&" and each key and value is URL-encoded, so {"a":"x
            // y","b":"1"} gives a=x+y&b=1 or b=1&a=x+y, because HashMap iteration order is not
            // fixed.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // setDoOutput(true) makes HttpURLConnection send a body, which turns the request into a
        // POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // getInputStream throws an IOException for error status codes, so a failed request reaches
        // the caller as an exception rather than as an error body.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /**
     * 把url下载到path:先写到path.tmp,完成后改名;返回path,失败时返回null。会阻塞,不要在主线程调用
     */
    public static String downloadFileToPath(Context context, String url, String path) {
        File file = new File(path);
        // The data goes to path.tmp, so a partial download never sits under path itself.
        File temp = new File(path + ".tmp");
        try {
            // getParentFile is null for a bare file name; the NullPointerException that follows
            // lands in the catch, and null is returned.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns null before the temporary file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return temp.renameTo(file) ? path : null;
        } catch (Exception e) {
            LogUtil.e("NetUtil", "downloadFileToPath", e.toString());
            // On any exception, the partly written temporary file is removed before null is
            // returned.
            temp.delete();
            return null;
        }
    }
}
