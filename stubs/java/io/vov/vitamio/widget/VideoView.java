/*
 * Stand-in for Vitamio (io.vov.vitamio), a video player library with native decoders that no
 * registry serves: a plain stand-in with just what K_Play_Activity calls. This VideoView is a black
 * View (usable in a layout as <io.vov.vitamio.widget.VideoView>) that decodes nothing:
 * - after setVideoPath/setVideoURI it reports prepared (posted on the main thread), or onError when
 *   the path is a local file that does not exist;
 * - start/pause/seekTo drive the playback clock of io.vov.vitamio.MediaPlayer, so while started the
 *   position advances with SystemClock.uptimeMillis(); start or seekTo before prepared take effect
 *   when it is prepared; a seek reports onSeekComplete;
 * - with no decoded stream it knows no duration, so it never reports onCompletion, and it has no
 *   timed text to report or show;
 * - setVideoLayout sizes the view in the window as Vitamio does, for a nominal 16:9 picture;
 * - a touch shows or hides the MediaController given to setMediaController.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

public class VideoView extends View implements MediaController.MediaPlayerControl {

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;

	/** 没有解码，不知道视频的宽高比，按16:9计算 */
	private static final float DEFAULT_ASPECT_RATIO = 16f / 9f;

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private int mCurrentState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	private long mSeekWhenPrepared;
	private MediaController mMediaController;
	private boolean mTimedTextShown;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	private MediaPlayer.OnTimedTextListener mOnTimedTextListener;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public VideoView(Context context) {
		super(context);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		setBackgroundColor(Color.BLACK);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		release(false);
		mMediaPlayer = new MediaPlayer(getContext());
		mCurrentState = STATE_PREPARING;
		mHandler.post(mPrepareTask);
	}

	/** "准备"：本地文件不存在时报错，否则报告已准备好 */
	private final Runnable mPrepareTask = new Runnable() {
		public void run() {
			String scheme = mUri.getScheme();
			// Only a missing local file counts as a failure here, and a network URL always reports
			// prepared. Vitamio's VideoView prepares the source with its native player and calls
			// onError for any source it cannot open, local or remote.
			if ((scheme == null || "file".equals(scheme)) && !new File(mUri.getPath()).exists()) {
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				if (mMediaController != null) {
					mMediaController.hide();
				}
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
				return;
			}
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			long seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		}
	};

	private void release(boolean clearTargetState) {
		mHandler.removeCallbacksAndMessages(null);
		// Only drops the clock object and any pending posts. Vitamio's release also resets and
		// releases its native player.
		mMediaPlayer = null;
		mCurrentState = STATE_IDLE;
		if (clearTargetState) {
			mTargetState = STATE_IDLE;
		}
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		mMediaController.setMediaPlayer(this);
		mMediaController.setAnchorView(this);
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
			final MediaPlayer mp = mMediaPlayer;
			mHandler.post(new Runnable() {
				public void run() {
					if (mOnSeekCompleteListener != null) {
						mOnSeekCompleteListener.onSeekComplete(mp);
					}
				}
			});
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	/** 是否显示内嵌字幕（替代品没有内嵌字幕，只记录设置） */
	public void setTimedTextShown(boolean shown) {
		mTimedTextShown = shown;
	}

	/**
	 * 按窗口大小设置视图大小
	 * 
	 * @param layout
	 *            VIDEO_LAYOUT_ORIGIN（视频原始大小未知，同SCALE）、VIDEO_LAYOUT_SCALE（等比缩放到窗口内）、
	 *            VIDEO_LAYOUT_STRETCH（拉伸充满窗口）、VIDEO_LAYOUT_ZOOM（等比放大充满窗口，多余部分裁掉）
	 * @param aspectRatio
	 *            视频宽高比，小于等于0.01时用默认的16:9
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		int windowHeight = dm.heightPixels;
		float windowRatio = windowWidth / (float) windowHeight;
		// For a ratio of 0.01 or less, Vitamio uses the decoded video's own aspect ratio. This
		// stub has no decoded video, so it falls back to 16:9.
		float videoRatio = aspectRatio <= 0.01f ? DEFAULT_ASPECT_RATIO : aspectRatio;
		if (layout == VIDEO_LAYOUT_ZOOM) {
			lp.width = windowRatio > videoRatio ? windowWidth : (int) (videoRatio * windowHeight);
			lp.height = windowRatio < videoRatio ? windowHeight : (int) (windowWidth / videoRatio);
		} else {
			boolean full = layout == VIDEO_LAYOUT_STRETCH;
			lp.width = (full || windowRatio < videoRatio) ? windowWidth : (int) (videoRatio * windowHeight);
			lp.height = (full || windowRatio > videoRatio) ? windowHeight : (int) (windowWidth / videoRatio);
		}
		setLayoutParams(lp);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/** 替代品不知道视频长度，不会报告播放完成 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/** 替代品没有缓冲，不报告info */
	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}

	/** 替代品没有内嵌字幕，不报告字幕 */
	public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener l) {
		mOnTimedTextListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mMediaController != null) {
			mMediaController.hide();
		}
		release(true);
	}
}
