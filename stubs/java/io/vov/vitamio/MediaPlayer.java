/*
 * Stand-in for Vitamio (io.vov.vitamio), a video player library with native decoders that no
 * registry serves: a plain stand-in with just what K_Play_Activity calls. This MediaPlayer decodes
 * nothing: it is the playback clock behind widget.VideoView. While started its position advances
 * with SystemClock.uptimeMillis() times the playback speed; seekTo moves it. The volume is only kept
 * (there is no sound). It also holds the listener interfaces the player screen implements.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.SystemClock;

public class MediaPlayer {

	/** info码（K_Play_Activity.onInfo 比较的就是这些值） */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public static final int MEDIA_ERROR_UNKNOWN = 1;

	private boolean playing;
	/** 上次开始/暂停/跳转/变速时的位置（毫秒） */
	private long basePosition;
	/** 上次开始/跳转/变速时的时钟 */
	private long baseTime;
	private float speed = 1.0f;
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;

	public MediaPlayer(Context ctx) {
	}

	public void start() {
		if (!playing) {
			baseTime = SystemClock.uptimeMillis();
			playing = true;
		}
	}

	public void pause() {
		if (playing) {
			basePosition = getCurrentPosition();
			playing = false;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/** 跳转到msec（负值按0处理） */
	public void seekTo(long msec) {
		basePosition = Math.max(0, msec);
		baseTime = SystemClock.uptimeMillis();
	}

	/** 当前位置（毫秒） */
	public long getCurrentPosition() {
		if (!playing) {
			return basePosition;
		}
		return basePosition + (long) ((SystemClock.uptimeMillis() - baseTime) * speed);
	}

	/** 播放速度，1.0为正常速度 */
	public void setPlaybackSpeed(float speed) {
		basePosition = getCurrentPosition();
		baseTime = SystemClock.uptimeMillis();
		this.speed = speed;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnTimedTextListener {
		/** 文字字幕 */
		void onTimedText(String text);

		/** 图形字幕 */
		void onTimedTextUpdate(byte[] pixels, int width, int height);
	}
}
