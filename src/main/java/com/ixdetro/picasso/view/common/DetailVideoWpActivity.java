/*
 * Shows one video wallpaper item in a detail screen: a title, a cover image with a blurred copy as
 * the background, an in-place preview player, and buttons to download and set the full video as a
 * live wallpaper, share it, toggle preview sound and open settings. onCreate reads the serialized
 * item from the launch intent, and initView wires up the views, with every tap handled by onClick.
 * Playback prefers the full MP4, then the preview MP4, and otherwise downloads the preview into a
 * temp file that is renamed when the download completes. Setting the wallpaper downloads the full
 * MP4 the same way when it is absent, then either sends the user home if the wallpaper service
 * already runs, or calls LwVideoLiveWallpaper.setToWallPaper and checks the service again on the
 * next resume. Fields such as activityResume, mWillSetLw and the two download-started flags are
 * shared between the lifecycle callbacks and the download listeners to decide these steps.
 */
package com.ixdetro.picasso.view.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixdetro.picasso.Const;
import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;
import com.ixdetro.picasso.util.PermissionUtil;
import com.ixdetro.picasso.util.UmengAnaUtil;
import com.ixdetro.picasso.util.livewallpaper.LwPrefUtil;
import com.ixdetro.picasso.util.videowallpaper.AnaUtil;
import com.ixdetro.picasso.util.videowallpaper.DBUtil;
import com.ixdetro.picasso.util.videowallpaper.VideoWpTransferUtil;
import com.ixdetro.picasso.view.BaseActivity;
import com.ixdetro.picasso.view.VideoWpLocalSetActivity;
import com.ixdetro.picasso.view.livewallpaper.LwVideoLiveWallpaper;
import com.ixdetro.util.AcceptUserProtocol;
import com.ixdetro.util.CtxUtil;
import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.GlideUtil;
import com.ixdetro.util.LogUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.RateTLUtils;
import com.ixdetro.util.ShareUtil;
import com.ixdetro.util.ToastUtil;
import com.androidesk.R;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import jp.wasabeef.blurry.Blurry;

@SuppressWarnings("deprecation")
public class DetailVideoWpActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * Used twice: as the name of the Bundle extra on the Intent and as the key of the item inside
	 * that Bundle.
	 */
	private static final String Detail_res_key = "Detail_res_key";
	/**
	 * Preference key for the one-time playback notice; it reads as true until showNotice first
	 * runs.
	 */
	private static final String Detail_res_key_IS_FIRST_OPEN = "Detail_res_key_is_first_open";
	
	private static final String tag = DetailVideoWpActivity.class.getSimpleName();
    private View mBackView;

	private ImageView bgImgV;
	private TextView mTitleView;
	private ImageView videoCoverImgV;
	private ProgressBar mProgressBar;
	public VideoView videoView;
	private ImageView videoPauseImg;
	private Button mSetBtn;
    private View mFavoriteView;
    private View mSetView;
    private View mShareView;
	private VwBean mItem;

    /**
     * A null context does nothing, and a null item shows an error toast instead of starting the
     * screen. The item is wrapped in a Bundle so that onCreate can unwrap it with the same key at
     * both levels.
     */
    public static void launch(Context context, VwBean vwBean) {
    	if(context!=null){
    		if(vwBean==null){
    			ToastUtil.showToast(context, "出错了，请重试");
    		}else{
    			Intent intent = new Intent(context, DetailVideoWpActivity.class);
    			Bundle bundle=new Bundle();
    			bundle.putSerializable(Detail_res_key, vwBean);
    			intent.putExtra(Detail_res_key, bundle);
    			context.startActivity(intent);
    		}
    	}
	}
    
    /**
     * Set by the first playback error so that later errors on this screen neither toast again nor
     * stop the player; it stays set for the life of the screen.
     */
    private boolean isToast = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws either an Exception or an Error, the screen toasts a
        // failure and closes before any view is looked up.
        try {
			setContentView(R.layout.detail_video_activity);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
			return;
		} catch (Error e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
			return;
		}
		// The item comes back from the nested Bundle written by launch; a null item closes the
		// screen before initView touches any view.
		mItem = (VwBean) getIntent().getBundleExtra(Detail_res_key).getSerializable(Detail_res_key);
		if(mItem == null){
			ToastUtil.showToast(this, R.string.op_failed);
			finish();
		}else{
		    initView();
		    AnaUtil.anaClick(this, mItem);
		    UmengAnaUtil.anaGeneralEventOp(this, "live_online_detail_show");
		    showNotice();
		    // 显示评分对话框
		    if(RateTLUtils.showRateDialog(this)){
		    	// Remembered so that onPause can tell the pause came from the rate dialog, which
		    	// in turn makes the next onResume call RateTLUtils.checkSuccess.
		    	isShowRateDialog = true;
		    }
		}
    }
    
    /**
     * The notice is shown only while the preference still holds its default true, and the
     * preference is set to false on every call, so only the first call ever shows it.
     */
    private void showNotice(){
    	boolean isFirstOpen = PrefUtil.getBoolean(this, Detail_res_key_IS_FIRST_OPEN,
				true);
		if (isFirstOpen) {
			Toast toast = Toast.makeText(this, R.string.notice_video_play_and_download, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);// 弹出到页面中心
			toast.show();// 显示 
		}
		PrefUtil.putBoolean(this, Detail_res_key_IS_FIRST_OPEN, false);
    }

	/**
	 * Looks up the views and registers this activity as their click handler. The voice button's
	 * selected state comes from the saved preview-voice preference, and the set button's label
	 * depends on whether the full MP4 is already on disk. The VideoView stays hidden until play
	 * gives it a path.
	 */
	public void initView() {
		mTitleView = (TextView) findViewById(R.id.title_tv);
        mBackView = findViewById(R.id.back_imgv);
        mBackView.setOnClickListener(this);
		bgImgV = (ImageView) findViewById(R.id.background_imgv);
		videoRelativeLayout = (RelativeLayout) findViewById(R.id.videoFrameLayout);
		videoRelativeLayout.setOnClickListener(this);
		videoCoverImgV = (ImageView) findViewById(R.id.videoImg);
		videoCoverImgV.setVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.down_progress);
		mVideoProgress = findViewById(R.id.lw_progress);
		mVideoProgressTv = (TextView)findViewById(R.id.lw_progress_tv);
		mVideoProgress.setVisibility(View.GONE);
		videoPauseImg = (ImageView) findViewById(R.id.videoPauseImg);
		videoView = (VideoView) findViewById(R.id.detail_videoview);
		videoView.setVisibility(View.GONE);
		mSetBtn = (Button)findViewById(R.id.set_wp_btn);
		mSetBtn.setOnClickListener(this);
		
		
		mTitleView.setText(mItem.getName());
		mVoiceView = findViewById(R.id.voice_imagev);
		mVoiceView.setOnClickListener(this);
		mVoiceView.setSelected(LwPrefUtil.getPreviewVoice(this));
		mFavoriteView = findViewById(R.id.favorite_imagev);
		mFavoriteView.setOnClickListener(this);
		mSetView = findViewById(R.id.setting_imgv);
		mSetView.setOnClickListener(this);
		mShareView = findViewById(R.id.share_imgv);
		mShareView.setOnClickListener(this);
		
		if (mItem.getMp4File().exists()) {
			mSetBtn.setText(R.string.set_live_wp);;
		} else {
			mSetBtn.setText(R.string.set_live_wp_download);;
		}
		// Once the cover bitmap arrives, it fills the cover view, and a blurred copy of it becomes
		// the page background.
		GlideUtil.loadImageViewTarget(this, mItem.getCoverURL(), new SimpleTarget<Bitmap>() {

			@Override
			public void onResourceReady(Bitmap resource,
					GlideAnimation<? super Bitmap> glideAnimation) {
				videoCoverImgV.setImageBitmap(resource);
				Blurry.with(DetailVideoWpActivity.this).from(resource).into(bgImgV);
			}
		});
		
		// The prepared MediaPlayer is kept in mPlayer so that the voice toggle can change its
		// volume later. The volume (1 or 0) follows the voice button's state at the moment of
		// preparation.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // 视频加载完成
            public void onPrepared(MediaPlayer mp ) {
            	mPlayer = mp;
            	if (mVoiceView.isSelected()) {
            		mp.setVolume(1, 1);
				} else {
					mp.setVolume(0, 0);
				}
            }
        });
		videoView.setOnErrorListener(new MyOnErrorListener());
		videoView.setOnCompletionListener(new MyOnCompletionListener());
		
		if (Const.PARAMS.HAS_AD) {
			initAdView();
		}
	}
	
	/**
	 * Returning true marks the error as handled, so VideoView neither shows its own error dialog
	 * nor calls the completion listener.
	 */
	class MyOnErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.e(this,"MyOnErrorListener","what="+what+", extra="+extra);
			if (DetailVideoWpActivity.this.videoView != null && !isToast) {
				isToast = true;
				ToastUtil.showToast(DetailVideoWpActivity.this, R.string.video_not_play);
				if(mp != null){
					mp.stop();
				}
				videoCoverImgV.setVisibility(View.VISIBLE);
			}
			return true;
		}

	}
	
	/**
	 * Restarts the player at the end of the first pass and turns on looping, so the preview
	 * repeats from then on.
	 */
	class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mp != null) {
				mp.start();
				mp.setLooping(true);
			}
		}
	}
	
    private void initAdView() {
    	RelativeLayout container = (RelativeLayout) findViewById(R.id.video_ad_container);
        DetailAdView ad = new DetailAdView(DetailVideoWpActivity.this);
        container.setVisibility(View.VISIBLE);
        container.addView(ad);
	}
    
    /**
     * Null until the first onPrepared, which is why the voice toggle checks it before setting the
     * volume.
     */
    private MediaPlayer mPlayer;
    private View mVoiceView;
    private boolean isPauseForRate;
	private RelativeLayout videoRelativeLayout;
	private View mVideoProgress;
	private TextView mVideoProgressTv;
	/**
	 * The file last given to the VideoView; play compares against it to resume playback instead of
	 * reloading.
	 */
	private File mPlayingFile;
	private boolean isShowRateDialog;

    /**
     * Stops playback and resets the frame to its unselected, paused look with the cover shown, so
     * the next tap on the frame starts playback again. Clearing activityResume keeps the download
     * callbacks from starting playback or the set flow while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseMp4();
        videoRelativeLayout.setSelected(false);
        videoPauseImg.setVisibility(View.VISIBLE);
        videoCoverImgV.setVisibility(View.VISIBLE);
		activityResume = false;

		LogUtil.i(tag, "onPause isShowRateDialog = " + isShowRateDialog);
		// A rate dialog shown in onCreate leaves the activity paused; that one pause becomes
		// isPauseForRate, and the show flag is cleared so that later pauses do not count.
		if(isShowRateDialog){
			isPauseForRate = true;
		}
		isShowRateDialog = false;
    }

    /**
     * Starts true because download callbacks may check it before the first onPause.
     */
    private boolean activityResume = true;
    
	@Override
    protected void onResume() {
		super.onResume();
		activityResume = true;
		// 设置成功后会将应用退出, 这里需要延时几百毫秒
		LogUtil.i(tag, "lw service is run will set lw = " + mWillSetLw);
		LogUtil.i(tag, "lw service is run = " + CtxUtil.isVideoWpServiceRun(this));
		LogUtil.i(tag, "lw service is run started = " + LwPrefUtil.isLwpStarted(this));
		// After 500 ms, if setVideoWp requested a wallpaper set, the service now runs and the
		// screen is still in front, the user is sent home. mWillSetLw is cleared either way, so
		// only the first resume after the request is checked.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Context context = DetailVideoWpActivity.this;
				LogUtil.i(tag, "--------------------------------------------------------------");
				LogUtil.i(tag, "lw service is run will set lw = " + mWillSetLw);
				LogUtil.i(tag, "lw service is run = " + CtxUtil.isVideoWpServiceRun(context));
				LogUtil.i(tag, "lw service is run started = " + LwPrefUtil.isLwpStarted(context));
				if(mWillSetLw && CtxUtil.isVideoWpServiceRun(context) && activityResume){
					CtxUtil.launchHome(context);
				}
				mWillSetLw = false;
			}
		}, 500);
		
		// While a preview download is still running, the frame is tapped programmatically. onPause
		// left it unselected, so this selects it again, hides the pause icon and, via playMp4,
		// finds the download in progress without starting another.
		if(mStartDownloadPreviewMp4){
			onClick(videoRelativeLayout);
		}
		LogUtil.i(tag, "onResume isPauseForRate = " + isPauseForRate);
		// Checked only on the resume that follows a pause caused by the rate dialog; the flag is
		// then cleared.
		if(isPauseForRate){
			RateTLUtils.checkSuccess(this);
		}
		isPauseForRate = false;
    }

	@Override
    public void onClick(final View v) {
    	// Nothing happens unless the storage permission check returns true. For play, set and
    	// share, the user protocol is shown first when required, and on accept the same view is
    	// passed through onClick again.
    	if(PermissionUtil.requestWriteExternalStorage(v.getContext())){
			if((v.getId() == R.id.videoFrameLayout
					|| v.getId() == R.id.set_wp_btn
					|| v.getId() == R.id.share_imgv) 
					&& AcceptUserProtocol.needShowUserProtocol(v.getContext())){
				AcceptUserProtocol.showUserProtocol(v.getContext(), new AcceptUserProtocol.OperationListener() {
					
					@Override
					public void reject() {
						LogUtil.i(tag, "rejected");
					}
					
					@Override
					public void accept() {
						LogUtil.i(tag, "accept ");
						DetailVideoWpActivity.this.onClick(v);
					}
				});
			}else{
				LogUtil.i(tag, "view selected = " + v.isSelected());
				switch (v.getId()) {
				case R.id.set_wp_btn:
					setLw();
					break;
				case R.id.back_imgv:
					finish();
					break;
				case R.id.share_imgv:
					ShareUtil.initShareWeb(this, mItem.getCoverURL(), mItem.getName(), createShareDesc(), createShareURL(mItem));
					AnaUtil.anaShare(this, mItem);
					break;
				case R.id.voice_imagev:
					// The new voice state is saved as the preference and applied at once to the
					// player, if one has been prepared.
					mVoiceView.setSelected(!mVoiceView.isSelected());
					LwPrefUtil.setPreviewVoice(v.getContext(), mVoiceView.isSelected());
					if (mVoiceView.isSelected()) {
						if (mPlayer != null) {
							mPlayer.setVolume(1, 1);
						}
					}else{
						if (mPlayer != null) {
							mPlayer.setVolume(0, 0);
						}
					}
					break;
				case R.id.setting_imgv:
					VideoWpLocalSetActivity.launch(this);
					break;
				case R.id.videoFrameLayout:
					// The frame's selected state means "playing". Deselecting it pauses both the
					// video and any preview download.
					v.setSelected(!v.isSelected());
					if (v.isSelected()) {
						AnaUtil.anaPlay(this, mItem);
						videoPauseImg.setVisibility(View.GONE);
						playMp4();
					} else {
						videoPauseImg.setVisibility(View.VISIBLE);
						pauseMp4();
						pausePreviewMp4Download();
					}
					break;
				case R.id.favorite_imagev:
					v.setSelected(!v.isSelected());
					favoriteItem(v.isSelected());
					break;

				default:
					break;
				}
			}
		}
    }
    
    private void favoriteItem(boolean favor) {
    	ToastUtil.showToast(this, "favor == " + favor);
	}

    private boolean mWillSetLw = false;
    /**
     * Sentinel of -1000 meaning no download has been started; both ids start with it, and the
     * pause helpers skip it.
     */
    private int DefaultDownloadID = -1000;
	private int mPreviewdownloadId = DefaultDownloadID;
	private boolean mStartDownloadPreviewMp4 = false;
	private boolean mStartDownloadLiveMp4 = false;
	private int mLiveMp4DownloadId = DefaultDownloadID;
    /**
     * Requires mounted external storage. Without the full MP4, a transfer dialog is shown and
     * continuing starts the download; with the file present, the item is saved to the database if
     * it is not there yet, and the wallpaper is set.
     */
    private void setLw(){
    	if (!DeviceUtil.isSDCardMounted()) {
			ToastUtil.showToast(this, R.string.sdcard_no_mount);
			return;
		}
    	File mp4File = mItem.getMp4File();
		if (!mp4File.exists()) {
			VideoWpTransferUtil.showTransferDialog(this, 0, new VideoWpTransferUtil.OnContinueListener() {
				
				@Override
				public void onContinue(int position) {
					downloadLiveMp4();
				}
			});
        } else{
			if (!DBUtil.hasItem(mItem)) {
				mItem.save();
			}
			setVideoWp();
        }
    }
    /**
     * The MP4 path is stored under live_mp4_key before either branch runs. When the service
     * already runs, the user gets a success toast and is sent home. Otherwise mWillSetLw makes the
     * next onResume check whether the service started and send the user home if it did.
     */
    private void setVideoWp() {
    	UmengAnaUtil.anaGeneralEventOp(this, "set_live");
		String mp4FilePath = mItem.getMp4File().getAbsolutePath();
    	LogUtil.i(tag, "mp4 file path = " + mp4FilePath);
		PrefUtil.putString(this, "live_mp4_key", mp4FilePath);
		if (!CtxUtil.isVideoWpServiceRun(this)) {
			LogUtil.i(tag, "lw service is not run");
			LwPrefUtil.setLwpStarted(this, false);
		}else{
			LogUtil.i(tag, "lw service is run");
		}
		if(CtxUtil.isVideoWpServiceRun(this)){
			UmengAnaUtil.anaGeneralEventOp(this, "set_live_exists");
			ToastUtil.showToast(this, "设置成功，回桌面看效果");
			CtxUtil.launchHome(this);
        	AnaUtil.anaSet(this, mItem);
		}else{
			UmengAnaUtil.anaGeneralEventOp(this, "set_live_notexists");
			mWillSetLw = true;
			LwVideoLiveWallpaper.setToWallPaper(this);
        	AnaUtil.anaSet(this, mItem);
		}
	}
  

	/**
	 * Hides the preview progress overlay once the preview file exists and shows it otherwise; it
	 * does nothing before initView has set the overlay.
	 */
	private void showProgress() {
		if(mVideoProgress != null){
			File file = mItem.getPreviewMp4File();
			if (file != null && file.exists()) {
				LogUtil.e(this, "mp4 file exit");
				mVideoProgress.setVisibility(View.GONE);
			} else {
				LogUtil.e(this, "mp4 file not exit");
				mVideoProgress.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Also hides the preview progress overlay, so a paused screen never shows a stale percentage.
	 */
	private void pauseMp4() {
		if (videoView != null) {
			videoView.pause();
			mVideoProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Tries the full MP4 first, then the preview MP4, and only when neither is on disk starts the
	 * preview download.
	 */
	private void playMp4() {
		File mp4File = mItem.getMp4File();
		if (mp4File.exists()) {
			play(mp4File);
		} else {
			File previewMp4File = mItem.getPreviewMp4File();
			if (previewMp4File.exists()) {
				LogUtil.i(this, "playMp4" ,"playMp4 file exist url");
				play(previewMp4File);
			} else {
				LogUtil.i(this, "downloadPreviewMp4","playMp4 file not exist url=" + mItem.getPreviewMp4());
				downloadPreviewMp4();
			}
		}
		
	}
	
	/**
	 * Acts only if a preview download id was ever assigned. Clearing the flag lets the next
	 * downloadPreviewMp4 call start the download again.
	 */
	private void pausePreviewMp4Download() {
		if(mPreviewdownloadId != DefaultDownloadID){
			mStartDownloadPreviewMp4 = false;
			FileDownloader.getImpl().pause(mPreviewdownloadId);
		}
	}
	
	/**
	 * If the preview file already exists, it goes back through playMp4. Otherwise one download at
	 * a time is started, guarded by mStartDownloadPreviewMp4, writing into the temp file rather
	 * than the final file.
	 */
	private void downloadPreviewMp4() {
		final File previewMp4File = mItem.getPreviewMp4File();
		if (previewMp4File.exists()) {
			showProgress();
			playMp4();
		} else {
			if(mStartDownloadPreviewMp4){
				LogUtil.i(tag, "preview mp4 is downloading");
			}else{
				mStartDownloadPreviewMp4 = true;
				showProgress();
				String url = mItem.getPreviewMp4();
				final File destFile = mItem.getPreviewMp4File();
				final File tempFile = mItem.getPreviewMp4TempFile();
				FileDownloadListener listener = new FileDownloadListener() {

					@Override
					protected void pending(BaseDownloadTask task,
							int soFarBytes, int totalBytes) {
						LogUtil.i(tag, "pending  = " + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void connected(BaseDownloadTask task,
							String etag, boolean isContinue, int soFarBytes,
							int totalBytes) {
						LogUtil.i(tag, "connected isContinue = " + isContinue + " etag = " + etag + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes,
							int totalBytes) {
						mVideoProgress.setVisibility(View.VISIBLE);
						LogUtil.i(tag, "progress  = " + soFarBytes + "/" + totalBytes);
						// The float casts avoid integer division. Example: 512 of 2048 bytes gives
						// 0.25 × 100 = 25, shown as "25%".
						int progress = (int)(((float)soFarBytes/(float)totalBytes)*100);
						mVideoProgressTv.setText(progress + "%");
					}

					@Override
					protected void blockComplete(BaseDownloadTask task) {
						LogUtil.i(tag, "blockComplete");
					}

					@Override
					protected void retry(final BaseDownloadTask task,
							final Throwable ex, final int retryingTimes,
							final int soFarBytes) {
						LogUtil.i(tag, "retry retryingTimes = " + retryingTimes + " soFarBytes = " + soFarBytes);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						LogUtil.i(tag, "completed");
						mStartDownloadPreviewMp4 = false;
						// Only a present temp file is renamed into place. It plays at once only
						// while the screen is resumed; otherwise the next tap finds the preview
						// file through playMp4.
						if(tempFile.exists()){
							tempFile.renameTo(destFile);
							if(activityResume){
								play(destFile);
							}
							showProgress();
						}
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes,
							int totalBytes) {
						LogUtil.i(tag, "paused  = " + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						if(e != null){
							e.printStackTrace();
						}
						// Cleared so that a later tap can start the download again instead of
						// being treated as already downloading.
						mStartDownloadPreviewMp4 = false;
						LogUtil.i(tag, "error  = " + ( e == null ? "null" : e.getMessage()));
						// The frame shows stopped again, so the next tap retries the download.
						mVideoProgress.setVisibility(View.GONE);
						videoRelativeLayout.setSelected(false);
						videoPauseImg.setVisibility(View.VISIBLE);
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						LogUtil.i(tag, "warn");
					}
				};
				// The id returned by start is kept so that pausePreviewMp4Download can pause this
				// task.
				mPreviewdownloadId = FileDownloader.getImpl().create(url).setPath(tempFile.getAbsolutePath()).setListener(listener).start();
			}
		}
		
	}
	private void pauseLiveMp4Download() {
		if(mLiveMp4DownloadId != DefaultDownloadID){
			mStartDownloadLiveMp4 = false;
			FileDownloader.getImpl().pause(mLiveMp4DownloadId);
		}
	}
	
	/**
	 * The button label switches to "downloading" before the existence check, and a second call
	 * while a download runs only shows a toast. The full MP4 goes to its own temp file.
	 */
	private void downloadLiveMp4() {
		
		mSetBtn.setText(R.string.set_live_wp_downloading);
		UmengAnaUtil.anaActionDownload(this);
    	UmengAnaUtil.anaGeneralEventOp(this, "set_download");
    	
		final File mp4File = mItem.getMp4File();
		if (!mp4File.exists()) {
			if(mStartDownloadLiveMp4){
				ToastUtil.showToast(this, "下载中");
			}else{
				mStartDownloadLiveMp4 = true;
				AnaUtil.anaDownload(this, mItem);
		    	String url = mItem.getLinkMp4();
				final File destFile = mItem.getMp4File();
				final File tempFile = mItem.getMp4TempFile();
				FileDownloadListener listener = new FileDownloadListener() {

					@Override
					protected void pending(BaseDownloadTask task,
							int soFarBytes, int totalBytes) {
						LogUtil.i(tag, "pending  = " + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void connected(BaseDownloadTask task,
							String etag, boolean isContinue, int soFarBytes,
							int totalBytes) {
						LogUtil.i(tag, "connected isContinue = " + isContinue + " etag = " + etag + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes,
							int totalBytes) {
						LogUtil.i(tag, "progress  = " + soFarBytes + "/" + totalBytes);
						String string = getString(R.string.set_live_wp_downloading);
						int progress = (int)(((float)soFarBytes/(float)totalBytes)*100);
						// Example: 3,000,000 of 7,500,000 bytes gives 40, so the label reads the
						// downloading text followed by "40%" and the bar is set to 40.
						mSetBtn.setText(string + progress + "%");
						mProgressBar.setProgress(progress);
					}
					
					@Override
					protected void blockComplete(BaseDownloadTask task) {
						LogUtil.i(tag, "blockComplete");
					}

					@Override
					protected void retry(final BaseDownloadTask task,
							final Throwable ex, final int retryingTimes,
							final int soFarBytes) {
						LogUtil.i(tag, "retry retryingTimes = " + retryingTimes + " soFarBytes = " + soFarBytes);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						LogUtil.i(tag, "completed");
						mStartDownloadLiveMp4 = false;
						mProgressBar.setProgress(100);
						// After the rename, the item is saved if the final file exists. While the
						// screen is resumed and the service is not running, the set button is
						// tapped again, which now finds the file and goes straight to setVideoWp.
						// A missing temp file restores the download label instead.
						if(tempFile != null && tempFile.exists()){
							if(tempFile.exists()){
								tempFile.renameTo(destFile);
							}
							mSetBtn.setText(R.string.set_live_wp);
							LogUtil.i(tag, "onCompleted = "+destFile.getAbsolutePath());
							if (destFile.exists()) {
								boolean rs = mItem.save();
								LogUtil.i(tag, "download mp4 result = " + rs);
							}
							ToastUtil.showToast(DetailVideoWpActivity.this, R.string.donwloaded_finished);
							if(activityResume && !CtxUtil.isVideoWpServiceRun(DetailVideoWpActivity.this)){
								onClick(mSetBtn);
							}
						}else{
							mSetBtn.setText(R.string.set_live_wp_download);
						}
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes,
							int totalBytes) {
						LogUtil.i(tag, "paused  = " + soFarBytes + "/" + totalBytes);
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						if(e != null){
							e.printStackTrace();
						}
						// Cleared so that the next tap on the set button restarts the download.
						mStartDownloadLiveMp4 = false;
						LogUtil.i(tag, "error  = " + ( e == null ? "null" : e.getMessage()));
						mSetBtn.setText(R.string.set_live_wp_download);
						ToastUtil.showToast(DetailVideoWpActivity.this, R.string.down_fail);
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						LogUtil.i(tag, "warn");
					}
				};
				LogUtil.e(tag, tempFile.getAbsolutePath());
				// The id is kept in mLiveMp4DownloadId, next to the preview id, as the handle for
				// this task.
				mLiveMp4DownloadId = FileDownloader.getImpl().create(url).setPath(tempFile.getAbsolutePath()).setListener(listener).start();
			}
		}
	}

	/**
	 * Counts the play, then runs one of two paths. The second path runs only when nothing is
	 * playing: it shows the VideoView, sets the path, records it in mPlayingFile and starts
	 * playback, hiding the cover 200 ms later. Any exception is printed and playback is skipped.
	 */
	private void play(final File mp4File) {
    	UmengAnaUtil.anaActionPlay(this);
		LogUtil.i(tag, "play");
		try {
			// A visible VideoView that holds this file just resumes. Otherwise the path is set
			// first.
			if (videoView != null && videoView.getVisibility() == View.VISIBLE && mp4File.equals(mPlayingFile)) {
				videoView.start();
				mVideoProgress.setVisibility(View.GONE);
				videoCoverImgV.setVisibility(View.GONE);
			} else	if (mp4File.exists() && !videoView.isPlaying()) {
				LogUtil.i(this, "play mp4");
				mVideoProgress.setVisibility(View.GONE);
				new Handler(getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						videoCoverImgV.setVisibility(View.GONE);	
					}
				}, 200);
				videoView.setVisibility(View.VISIBLE);
				videoView.setVideoPath(mp4File.getAbsolutePath()); 
				mPlayingFile = mp4File;
				videoView.requestFocus();
				videoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    

	/**
	 * pauseAll pauses every task of the shared FileDownloader instance, so downloads do not
	 * continue after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileDownloader.getImpl().pauseAll();
	}
	

	/**
	 * Builds a link to the item's web page by appending the item's uuid as the id query parameter
	 * to a fixed address.
	 */
	public static String createShareURL(VwBean item) {
		return 
				new StringBuilder()
				.append("http://service.videowp.example/web/videowallpaper")
			    .append("?")
			    .append("id=").append(item.getUuid())
			    .toString();
	}
	/**
	 * A fixed share description that does not depend on the item.
	 */
	public static String createShareDesc() {
		return 
				new StringBuilder()
				.append("来自蓝星最美壁纸App\"爱壁纸\"的分享")
			    .toString();
	}
    /**
     * Back is swallowed while the full MP4 download runs, and a confirmation dialog is shown
     * instead. Every other key, and Back when no download runs, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean onKeyDown = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mStartDownloadLiveMp4) {
				exitConfirm();
				onKeyDown = true;
			}
		}
    	if (!onKeyDown) {
    		onKeyDown = super.onKeyDown(keyCode, event);
		}
        return onKeyDown;
    }
    
    /**
     * The positive button, labelled cancel, only dismisses the dialog. The negative button,
     * labelled OK, closes the screen, and its onDestroy then pauses the download.
     */
    private void exitConfirm() {
		
		CustomAlertDialog.Builder exitDialog = new CustomAlertDialog.Builder(this);
		exitDialog.setTitle(R.string.notice);
		exitDialog.setMessage(R.string.videowp_download_content);
		exitDialog.setPositiveButton(R.string.dialog_cancel,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		exitDialog.setNegativeButton(R.string.dialog_ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}

				});
		exitDialog.show();
	}
}
