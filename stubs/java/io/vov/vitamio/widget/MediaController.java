/*
 * Stand-in for Vitamio (io.vov.vitamio), a video player library with native decoders that no
 * registry serves: a plain stand-in with just what K_Play_Activity calls. The controller shows the
 * app's own layout "mediacontroller" (found by name in the app's resources) in a PopupWindow over the
 * bottom of its VideoView, for 3 seconds after each show. Views found in it by name:
 * mediacontroller_play_pause (ImageButton: pause/resume, drawables mediacontroller_pause_button /
 * mediacontroller_play_button), mediacontroller_time_current (TextView: position, refreshed each
 * second while shown), mediacontroller_file_name (TextView: setFileName). Other buttons of the layout
 * (mediacontroller_qie) reach the activity through android:onClick, since the layout is inflated with
 * the activity as its context. OnShownListener / OnHiddenListener are called when it shows or hides.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Locale;

public class MediaController extends FrameLayout {

	private static final int sDefaultTimeout = 3000;

	private final Context mContext;
	private final PopupWindow mWindow;
	private MediaPlayerControl mPlayer;
	private View mAnchor;
	private boolean mShowing;
	private String mTitle;
	private ImageButton mPauseButton;
	private TextView mCurrentTime;
	private TextView mFileName;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public MediaController(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(resource("layout", "mediacontroller"), this);
		mPauseButton = (ImageButton) findViewById(resource("id", "mediacontroller_play_pause"));
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
				show(sDefaultTimeout);
			}
		});
		mCurrentTime = (TextView) findViewById(resource("id", "mediacontroller_time_current"));
		mFileName = (TextView) findViewById(resource("id", "mediacontroller_file_name"));
		mWindow = new PopupWindow(context);
		mWindow.setContentView(this);
		mWindow.setBackgroundDrawable(null);
		mWindow.setFocusable(false);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** 应用资源中按名字查找的资源id */
	private int resource(String type, String name) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/** 控制栏显示在anchor的底部 */
	public void setAnchorView(View view) {
		mAnchor = view;
	}

	public void setFileName(String name) {
		mTitle = name;
		mFileName.setText(mTitle);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** 显示3秒 */
	public void show() {
		show(sDefaultTimeout);
	}

	/** 显示timeout毫秒，0为一直显示；anchor还没有窗口时不显示 */
	public void show(int timeout) {
		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			measure(MeasureSpec.makeMeasureSpec(mAnchor.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mWindow.setWidth(mAnchor.getWidth());
			mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, location[0],
					location[1] + mAnchor.getHeight() - getMeasuredHeight());
			mShowing = true;
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}
		if (mShowing) {
			mHandler.removeCallbacks(mShowProgress);
			mHandler.post(mShowProgress);
			mHandler.removeCallbacks(mFadeOut);
			if (timeout != 0) {
				mHandler.postDelayed(mFadeOut, timeout);
			}
		}
	}

	public void hide() {
		if (mShowing) {
			mHandler.removeCallbacks(mShowProgress);
			mHandler.removeCallbacks(mFadeOut);
			mWindow.dismiss();
			mShowing = false;
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	private final Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	/** 显示期间每秒刷新当前位置和播放/暂停按钮 */
	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			if (mPlayer != null) {
				mCurrentTime.setText(generateTime(mPlayer.getCurrentPosition()));
			}
			updatePausePlay();
			if (mShowing) {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPauseButton.setImageResource(resource("drawable", "mediacontroller_pause_button"));
		} else {
			mPauseButton.setImageResource(resource("drawable", "mediacontroller_play_button"));
		}
	}

	/** 毫秒 -> mm:ss（一小时以上为HH:mm:ss） */
	private static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	/** 控制栏操作的播放器（VideoView） */
	public interface MediaPlayerControl {
		void start();

		void pause();

		boolean isPlaying();

		long getCurrentPosition();
	}
}
