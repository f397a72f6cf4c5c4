/*
 * Replaces the default uncaught-exception handler with one that builds a crash report and posts it
 * before the process ends. The report holds the device id, channel, app version, brand, model, OS
 * release, time and stack trace. It is built as JSON and sent as the single form field "key" from
 * a background task. The crashing thread waits up to five seconds on a latch for the post, then
 * passes the exception to the handler that was installed before.
 */
package com.ixdetro.util;

import android.content.Context;
import android.os.Build;

import com.ixdetro.task.AsyncTaskNew;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CrashUtil {

	/**
	 * 初始化重设全局异常处理
	 * 
	 * @param context
	 */
	public static void initCrashExceptionHandler(Context context) {
		// The handler in place before (the system's) still ends the process, once the report is sent.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				final String did = DeviceUtil.getUniqueID(context.getApplicationContext());
				final String channel = CtxUtil.getUmengChannel(context.getApplicationContext());
				final String version = CtxUtil.getVersionName(context.getApplicationContext());
				final String brand = DeviceUtil.getBrand();
				final String model = DeviceUtil.getModel();
				final String system = "" + Build.VERSION.RELEASE;
				
				String msg = "";
				final String tag = "test";
				LogUtil.i("test", "uncaughtException", "ex toString = " + ex.toString());
				msg += ex.toString() + "\n";
				// If there is a cause with a non-empty trace, its frames are used; otherwise the
				// exception's own frames are used. The first line is always the outer exception's
				// text, e.g. a RuntimeException line followed by the frames of the
				// NullPointerException it wraps.
				StackTraceElement[] e = null;
				if(ex.getCause() != null) {
					e = ex.getCause().getStackTrace();
				}
				if(e == null || e.length == 0) {
					e = ex.getStackTrace();
				}
				for(StackTraceElement element : e) {
					msg += element.toString() + "\n";
					LogUtil.i("test", "uncaughtException", "element toString = " + element.toString());
				}
				LogUtil.e("test", "uncaughtException", "msg = " + msg);
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("did", did);
					// Time of the crash as epoch milliseconds in string form.
					jsonObject.put("ctm", System.currentTimeMillis() + "");
					jsonObject.put("channel", channel);
					jsonObject.put("version", version);
					jsonObject.put("brand", brand);
					jsonObject.put("model", model);
					jsonObject.put("tag", tag);
					jsonObject.put("msg", msg);
					jsonObject.put("system", system);
				} catch (Exception e1) {
					e1.getStackTrace();
				}

				final HashMap<String, String> param = new HashMap<String, String>();
				param.put("key", jsonObject.toString());

				LogUtil.e("test", "uncaughtException", "param = " + param.toString());
				
				// Lets the crashing thread block until the background post ends. countDown sits
				// after both catch blocks, so a failed request still releases the wait.
				final CountDownLatch sent = new CountDownLatch(1);
				try {
					new AsyncTaskNew<Void, Void, Void>() {
	
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							LogUtil.e("test", "uncaughtException", "onPreExecute");
						}
						
						@Override
						protected Void doInBackground(Void... params) {
							try {
								final String url = "http://reports.example/v2/picasso/crash";
								String res = NetUtil.requestPostData(context.getApplicationContext(), url, param);
								LogUtil.i("test", "result = " + res);
							} catch (Exception e1) {
								e1.printStackTrace();
							} catch (java.lang.Error e) {
								e.printStackTrace();
							}
							sent.countDown();
							return null;
						}
						
					}.execute();
					// If five seconds pass first, await returns false, which is ignored, and
					// handling goes on without the result.
					sent.await(5, TimeUnit.SECONDS);
				} catch (Exception e1) {
					e1.getStackTrace();
				}
				// With no earlier handler, this handler just returns after the report step.
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
	
}
