/*
 * Keeps one shared score-wall state: maps of installing and installed score apps, and a persisted
 * local score record. CalculateScore adds each installed app's score to the saved record and to a
 * pending total, saves it, and empties the installed map. CheckScoreAppInstall then shows a dialog
 * with the pending count and score, notifies every registered listener, and resets the pending
 * score. The record is loaded lazily from Const.Dir.LOCALSCORE_DATA, and a zeroed one is used when
 * loading fails. Each static method delegates to the same instance method on the singleton.
 */
package com.ixdetro.picasso.view.scroewall;

import android.content.Context;
import android.content.DialogInterface;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.bean.scorewall.SWBean;
import com.ixdetro.picasso.model.bean.scorewall.SWLocalBean;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.LogUtil;
import com.androidesk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SWScoreManager {

	/**
	 * Created by getInstance; the null check is repeated inside the class lock so a thread that
	 * waited on the lock does not build a second instance.
	 */
	private static SWScoreManager INSTANCE = null;
	/**
	 * Static and shared across the process; NotifyScoreChangeAll calls these in registration
	 * order.
	 */
	private static List<SWLocalScoreActivity.NotifyScoreChangeListener> mNotifyScoreChangeListenerList = new ArrayList<SWLocalScoreActivity.NotifyScoreChangeListener>();
	private SWScoreManager() {
	}
	
	public static SWScoreManager getInstance() {
		if (INSTANCE == null) {
			synchronized (SWScoreManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new SWScoreManager();
				}
			}
		}
		return INSTANCE;
	}
	
	private int totalInstallScore = 0;//还没被计算入总分的分数，安装结束后计算。
    /**
     * Number of apps summed by the last CalculateScore call; the dialog shows it together with
     * totalInstallScore.
     */
    private int totalInstallCount = 0;




    public static HashMap<String, SWBean> getInstallingScoreApp(){
		return getInstance().GetInstallingScoreApp();
	}

	/**
	 * Returns the live map, not a copy, so changes made through it are seen by this class.
	 */
	public HashMap<String, SWBean> GetInstallingScoreApp(){
		return mInstallingScoreApp;
	}


	/**
	 * Installed apps whose scores have not been added yet; CalculateScore sums and then clears it.
	 */
	private HashMap<String, SWBean> mInstalledScoreApp = new HashMap<String, SWBean>();
    private HashMap<String, SWBean> mInstallingScoreApp = new HashMap<String, SWBean>();
	public static HashMap<String, SWBean> getInstalledScoreApp(){
		return getInstance().GetInstalledScoreApp();
	}

	public HashMap<String, SWBean> GetInstalledScoreApp(){
		return mInstalledScoreApp;
	}
	
	public static void checkScoreAppInstall(Context context){
		getInstance().CheckScoreAppInstall(context);
	}

	/**
	 * Does nothing unless CalculateScore left a positive pending score; e.g. apps scored 30 and 20
	 * give count 2 and score 50, which fill the notice string in that order.
	 */
	public void CheckScoreAppInstall(Context context) {
		if (totalInstallScore > 0) {
			saveLocalScore();
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
            String msg = String.format(context.getResources().getString(R.string.sw_score_add_notice), totalInstallCount, totalInstallScore);
            builder.setTitle(R.string.notice);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
			builder.show();
			NotifyScoreChangeAll();
			// Zeroing here makes a second call show no dialog until CalculateScore adds more
			// score.
			totalInstallScore = 0;
		}
	}

    public static synchronized void addNotifyScoreChangeListener(SWLocalScoreActivity.NotifyScoreChangeListener listener){
        mNotifyScoreChangeListenerList.add(listener);
    }

    public static synchronized void removeNotifyScoreChangeListener(SWLocalScoreActivity.NotifyScoreChangeListener listener){
        mNotifyScoreChangeListenerList.remove(listener);
    }

    public void clearNotifyScoreChangeListener(){
        mNotifyScoreChangeListenerList.clear();
    }

    public static void notifyScoreChangeAll(){
        getInstance().NotifyScoreChangeAll();
    }

	/**
	 * Iterates the shared list directly, so a listener must not add or remove listeners from
	 * inside onChange.
	 */
	public void NotifyScoreChangeAll(){
		for (SWLocalScoreActivity.NotifyScoreChangeListener listener : mNotifyScoreChangeListenerList) {
			listener.onChange();
		}
	}
	
	private SWLocalBean swLocalBean;
	public static void initLocalScore(){
		getInstance().InitLocalScore();
	}


	/**
	 * Creates the parent directory first so the later save has somewhere to write; any read result
	 * that is not an SWLocalBean, null included, leaves the current field unchanged.
	 */
	public void InitLocalScore() {
		File file = new File(Const.Dir.LOCALSCORE_DATA).getParentFile();
		if (!file.exists()) {
			file.mkdirs();
		}
		Object object = FileUtil.unSerializableFromFile(Const.Dir.LOCALSCORE_DATA);
		LogUtil.i("Serializable", "object = "+object);
		if (object instanceof SWLocalBean) {
			swLocalBean = (SWLocalBean) object;
			LogUtil.i("Serializable", "swLocalBean = "+swLocalBean);
		}
		
		// Fallback when nothing usable was read: a zeroed record, so the += steps in
		// CalculateScore have an object.
		if (swLocalBean == null) {
			swLocalBean = new SWLocalBean();
			swLocalBean.totalScore = 0;
			swLocalBean.totalInstallNum = 0;
		}
	}

	public static void calculateScore(){
		getInstance().CalculateScore();
	}

	// adds the scores of the installed apps to the local total
	public void CalculateScore() {
		// Reset so that the dialog reports only this pass; e.g. apps scored 10 and 15 with a saved
		// total of 100 give pending 25, count 2, saved total 125 and two more installs.
		totalInstallScore = 0;
		totalInstallCount = 0;
		if (swLocalBean == null) {
			initLocalScore();
		}
		for (SWBean swBean : mInstalledScoreApp.values()) {
			totalInstallScore += swBean.score;
			swLocalBean.totalScore += swBean.score;
			swLocalBean.totalInstallNum += 1;
			totalInstallCount++;
		}
		// Saved before clearing, and clearing keeps the same apps from being counted again on the
		// next call.
		saveLocalScore();
		mInstalledScoreApp.clear();
	}

	public static SWLocalBean getLocalScore(){
		return getInstance().GetLocalScore();
	}


	/**
	 * Loads lazily on first use, so callers get a record even before InitLocalScore has run.
	 */
	public synchronized SWLocalBean GetLocalScore(){
		if (swLocalBean == null) {
			initLocalScore();
		}
		return swLocalBean;
	}

	
	public static void saveLocalScore(){
		getInstance().SaveLocalScore();
	}

	/**
	 * Recreates the parent directory each time because it may have been removed since the load.
	 */
	public synchronized void SaveLocalScore() {
		File file = new File(Const.Dir.LOCALSCORE_DATA).getParentFile();
		if (!file.exists()) {
			file.mkdirs();
		}
		FileUtil.serializableToFile(Const.Dir.LOCALSCORE_DATA, swLocalBean);
	}
	
}
