/*
 * Keeps splash ad images in a local directory that matches the current list of ad beans.
 * syncSplash downloads each bean's image first and then deletes cached .jpg files that no current
 * bean maps to. The file name comes from the bean's image address and id, and both steps rely on
 * it. Each download goes to a file in the cache directory and is moved into place only if it holds
 * more than 10 bytes.
 */
package com.ixdetro.picasso.view.splash;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdetro.ad.bean.ixdetro.AdSplashBean;
import com.ixdetro.picasso.Const;
import com.ixdetro.util.ImgUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashManager {

	private static final String tag = SplashManager.class.getSimpleName();
	private static SplashManager instance = null;
	
	public static SplashManager getInstance() {
		if (instance == null) {
			synchronized (SplashManager.class) {
				if (instance == null) {
					instance = new SplashManager();
				}
			}
		}
		return instance;
	}
	
	private SplashManager() {
		
	}
	
	public Bitmap getSplashDefault(Context context){
		return ImgUtil.loadBitmapFromRes(context, R.drawable.splash);
	}

	//开屏
	public String getSplashFilePath(AdSplashBean bean) {
		// mergeSplash compares this string with each file's absolute path, so the two must be
		// built the same way.
		return Const.Dir.LOCAL_SPLASH + File.separator + getSplashFileName(bean);
	}
	
	
	public String getSplashFileName(AdSplashBean bean) {
		// The same bean always gives the same name, so downloadSplashImg can skip images already
		// saved and mergeSplash can tell which files are still in use.
		return (bean.getImg().hashCode() + bean.getId() + ".jpg");
	}

	
	public void syncSplash(List<AdSplashBean> adSplashBeans) {
		// A null or empty list returns before cleanup, so files already cached stay on disk.
		if (adSplashBeans == null || adSplashBeans.isEmpty()) {
			return ;
		}
		
		for (AdSplashBean bean : adSplashBeans) {
			downloadSplashImg(bean);
		}
		
		// Runs after the downloads so that files saved in this pass count as in use.
		mergeSplash(adSplashBeans);
		
	}
	
	private void mergeSplash(List<AdSplashBean> adSplashBeans) {
		String splashDirPath = Const.Dir.LOCAL_SPLASH;
		File splashDir = new File(splashDirPath);
		if (!splashDir.exists()) {
			return ;
		}
		// Used as a set of in-use paths; the values are never read.
		HashMap<String, String> onlineFiles = new HashMap<String, String>(); 
		for (AdSplashBean bean : adSplashBeans) {
			LogUtil.i(tag, "getSplashFilePath(bean) = "+getSplashFilePath(bean));
			onlineFiles.put(getSplashFilePath(bean), "");
		}
		File[] files = splashDir.listFiles();
		List<File> needDelFiles = new ArrayList<File>();
		for (File file : files) {
			// Only .jpg files missing from the set are removed; e.g. a file from a bean dropped
			// from the list is deleted, while other file types stay.
			if (!onlineFiles.containsKey(file.getAbsolutePath()) && file.getAbsolutePath().endsWith(".jpg")) {
				needDelFiles.add(file);
			}
		}
		LogUtil.i(tag, "needDelFiles size = "+needDelFiles.size());
		for (File file : needDelFiles) {
			file.delete();
		}
	}

	private void downloadSplashImg(AdSplashBean bean) {
		if (bean == null){
			return ;
		}
		String splashDirPath = Const.Dir.LOCAL_SPLASH;
		File splashDir = new File(splashDirPath);
		if (!splashDir.exists()) {
			// If the directory cannot be made, this bean is skipped and the next one is still
			// tried.
			boolean mkResult = splashDir.mkdirs();
			if (!mkResult) {
				LogUtil.w(this, "mk splash dir failed");
				return ;
			}
		}
		String fileName = getSplashFileName(bean);
		String splashFilePath = splashDir.getAbsolutePath() + File.separator + fileName;
		File cacheDir = new File(Const.Dir.CACHE);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Same name as the final file but in the cache directory, so a half-written file is never
		// at the splash path.
		String tempFilePath = Const.Dir.CACHE+File.separator+fileName;
		LogUtil.i(this, "update-save", splashFilePath);
		String downloadUrl = bean.getImg();
		try {
			File localFile = new File(splashFilePath);
			// An image that is already saved is never downloaded again.
			if (localFile.exists()) {
				return ;
			}
			FileOutputStream fos = new FileOutputStream(tempFilePath);
			InputStream is = null;
			try {
				URL url = new URL(downloadUrl); 
				is = url.openStream();
				byte[] buffer = new byte[4096];
				int byteread = 0;
				while ((byteread = is.read(buffer)) != -1) {
					fos.write(buffer, 0, byteread);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// drop the partial download so it is not taken as the splash image
				new File(tempFilePath).delete();
			} finally {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			File tempFile = new File(tempFilePath);
			// Anything of 10 bytes or less is not moved, e.g. a download that failed and was
			// deleted has length 0.
			if (tempFile.length() > 10) {
				tempFile.renameTo(new File(splashFilePath));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
