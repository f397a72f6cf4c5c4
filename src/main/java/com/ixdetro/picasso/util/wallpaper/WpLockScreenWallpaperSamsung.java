/*
 * Handles the lock-screen wallpaper on one brand by handing the image to the system "set as" flow
 * instead of applying it directly.
 */
package com.ixdetro.picasso.util.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.androidesk.R;

import java.io.File;

/**
 * 三星 锁屏壁纸
 *
 */
public class WpLockScreenWallpaperSamsung extends WpLockScreenWallpaper {
	
	public static final String BRAND = "samsung";
	
	public WpLockScreenWallpaperSamsung(Context context) throws SecurityException, NoSuchMethodException {
		super(context, BRAND);
	}
	
	@Override
	public boolean setLockWallaper(String path) {
		boolean isSuccess = false;
		try {
			// Success means only that the chooser started; whether the user actually sets the lock
			// screen is never reported back.
			Intent intent = createSetAsIntent(Uri.fromFile(new File(path)), "image/jpeg");
			intent.addFlags(0);
			context.startActivity(Intent.createChooser(intent,context.getResources().getString(R.string.choose_operation)));
			
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * For file URIs the MIME type comes from the extension, so "/sdcard/a.PNG" becomes "png" and
	 * then "image/png"; an extension MimeTypeMap doesn't know replaces the given type with null,
	 * and a path with no dot keeps it. The type goes both into the intent data and into a
	 * "mimeType" extra.
	 */
	public static Intent createSetAsIntent(Uri uri, String mimetype) {
		if (uri.getScheme().equals("file")) {
			int last_postion = uri.getPath().lastIndexOf('.');
	        if (last_postion != -1) {
	            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(uri.getPath().substring(last_postion + 1).toLowerCase());
	        }
	    }
	    Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
	    localIntent.setDataAndType(uri, mimetype);
	    localIntent.putExtra("mimeType", mimetype);
	    return localIntent;
	}

	/**
	 * Support depends only on a case-insensitive brand match with Build.BRAND.
	 */
	@Override
	public boolean checkSupport() {
		boolean ret = false;
		
		try {
			if (brand.equalsIgnoreCase(Build.BRAND)){
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public void distory() {
		super.distory();
	}
}
