/*
 * Sets the lock-screen wallpaper on one phone brand by sending the image path to a system theme
 * service over a raw Binder transaction. setLockWallaper binds to the service by intent action,
 * blocks until onServiceConnected stores the binder, calls saveLockWallpaper and then unbinds.
 * miuiV5lockCheck runs from the constructor and from checkSupport; when a newer theme-service
 * class is present it swaps the action name and interface token, so those two fields decide which
 * service is contacted. The binder field is shared between the connection callbacks and the
 * waiting thread, which is why it is volatile.
 */
package com.ixdetro.picasso.util.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixdetro.util.CrashlyticsUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi") public class WpLockScreenWallpaperMiui extends WpLockScreenWallpaper implements ServiceConnection {

	public static final String BRAND = "xiaomi";
	
	private WallpaperManager manager = null;
	private Method method = null;
	private String BIND_SERVICE_NAME = "miui.app.resourcebrowser.service.IThemeManagerService";
	private String InterfaceToken = "miui.app.resourcebrowser.service.IThemeManagerService";
	private volatile IBinder binder = null;
	Class<?> itheme;
	
	public WpLockScreenWallpaperMiui(Context context) throws SecurityException, NoSuchMethodException {
		super(context, BRAND);
		
		// The reflective setStream handle is only looked up below API 14; above it, manager and
		// method stay null and the reflection fallback in saveLockWallpaper is skipped.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			manager = WallpaperManager.getInstance(context);
			method = WallpaperManager.class.getMethod("setStream", new Class[] { InputStream.class, boolean.class });
		}
		
		 // A failed probe is only logged, leaving the older service name and token in place.
		 try {
			miuiV5lockCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * MIUI 切换为wp4.0机器特别处理
	 */
	@Override
	public boolean setLockWallaper(String path) {
		boolean isSuccess = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 这个大于等于14就是4.0,然后是wp4.0的机器
				Intent intent = new Intent(BIND_SERVICE_NAME);
				boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
				
				if(result){
					// Polls every 50 ms until onServiceConnected sets the binder; connection
					// callbacks arrive on the main thread, so this method must run off it or the
					// loop never ends.
					while (binder == null){
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						isSuccess = saveLockWallpaper(path);
					} finally {
						// Unbinding in finally releases the connection even if the transaction
						// throws; onServiceDisconnected is not relied on to clear the field.
						context.unbindService(this);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
			
		} catch (Error e) {
			e.printStackTrace();
			CrashlyticsUtil.logException(e);
			
		}
		// Stays false if the platform is below API 14, the bind is refused, or binding or saving
		// throws.
		return isSuccess;
	}

	/**
	 * MIUI 切换为wp4.0机器特别代码
	 * @param keyguardWallpaperPath
	 * @return
	 */
	@SuppressLint("NewApi") private boolean saveLockWallpaper(String keyguardWallpaperPath){
		boolean ret = false;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The request parcel holds the interface token followed by the path, which must match
			// the layout the service reads for transaction code 1.
			data.writeInterfaceToken(InterfaceToken);
			data.writeString(keyguardWallpaperPath);
			binder.transact(1, data, reply, 0);
			// readException rethrows any exception the service wrote into the reply before the int
			// result is read; a nonzero result counts as success.
			reply.readException();
			int result = reply.readInt();
			if (result != 0) {
				return true;
			}
			return false;
		} catch (RemoteException ex) {
			ex.printStackTrace();
			try {
				// The fallback feeds the file to WallpaperManager.setStream through reflection,
				// with true as the second argument, and only when the handles were found in the
				// constructor.
				if (manager != null && method != null) {
					FileInputStream fileInputStream = new FileInputStream(keyguardWallpaperPath);
					method.invoke(manager, new Object[] { fileInputStream, true });
					fileInputStream.close();
					return true;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// Both parcels go back to the pool on every exit, including the early returns above.
			reply.recycle();
			data.recycle();
		}
		return ret;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		binder = service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		binder = null;
	}
	
	
	@Override
	public boolean checkSupport() {
		boolean isSuppot = false;
		// Brand is compared case-insensitively with Build.BRAND; any other brand, or an API level
		// below 14, is unsupported.
		if (brand.equalsIgnoreCase(Build.BRAND)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					if( miuiV5lockCheck()){
						isSuppot = true;
					}else{
						Intent intent = new Intent(BIND_SERVICE_NAME);
						// Binds only to probe whether the service can be resolved.
						boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
						if(result){
							isSuppot = true;
							context.unbindService(this);
						} 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		return isSuppot;
	}
	
	@Override
	public void distory() {
		super.distory();
	}

	/**
	 * Loads the newer theme-service interface through the system class loader; if it is found, the
	 * action name and token move to the newer service and true is returned, otherwise both fields
	 * are left as they were.
	 */
	public boolean miuiV5lockCheck(){
		 ClassLoader localClassLoader = ClassLoader.getSystemClassLoader();
		 if (localClassLoader != null) {
             try {
            	 itheme = localClassLoader.loadClass("miui.content.res.IThemeService");
            	 if(itheme != null){
            		BIND_SERVICE_NAME = "com.miui.service.THEME";
             	 	InterfaceToken = "miui.content.res.IThemeService";
             	 	return true;
            	 }
             } catch (ClassNotFoundException clasfind) {
            	 clasfind.printStackTrace();
              }
          }
        return false;
	}
	
}
