/*
 * Plays a listening video through the Vitamio VideoView and keeps Chinese and English subtitle
 * lines in step with it. It also offers a repeat mode that loops the current English cue and a
 * dialog listing every cue. The intent extras choose the source: a weekly item builds a network
 * URL and fetches its captions through GetDataTask, while any other caller passes a path plus both
 * caption lists. onCreate must run initData before initView and initDialog, because those read
 * path, play_type and k_adapter. While the activity is started, runnable polls the player every
 * 500 ms, formats the position as mm:ss and looks up the cue text; repeatVideo and getRepetition
 * share start, end and isRepeat with it.
 */
package com.teltarex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Listening_Adapter;
import com.teltarex.bean.VideoInfo_Bean;
import com.teltarex.model.VideoInfo;
import com.teltarex.model.Video_Subtitle_Model;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.EncryptionUtil;
import com.teltarex.util.SaveSubtitle;
import com.teltarex.util.StringsUtil;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/***
 * 听力视频播放界面
 */
@SuppressLint("SimpleDateFormat")
public class K_Play_Activity extends Activity {
	private View margin_view;
	private LinearLayout k_subtitle_layout_b;
	private LinearLayout k_subtitle_layout_h;
	private VideoView mVideoView;
	private String path = "";
	private ListView listening_lv;

	/**
	 * Used both to format positions and to parse cue times, so the values compared always come
	 * from this one instance with the one zone set in initData.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	// 字幕数据
	private TextView mSubtitleView;
	private TextView mSubtitleView_b;

	// 字幕数据
	private TextView mEnglishSubtitleView;
	private TextView mEnglishSubtitleView_b;
	private Button fudu_btn;
	private Button tingli_btn;

	private VideoInfo_Bean videoInfo_bean = null;
	/**
	 * Cues are read as sorted by start time, each taken to end where the next begins; null until
	 * given by the intent or parsed in onPostExecute, and the timer skips lookups while null.
	 */
	private ArrayList<Video_Subtitle_Model> cn_cache;
	private ArrayList<Video_Subtitle_Model> en_cache;
	private K_Listening_Adapter k_adapter;
	private Dialog dialog;
	private Button d_fudu_btn;
	private String video_title;
	/**
	 * Index of the row last tapped in the cue dialog, or -1; tapping the same row again clears the
	 * selection.
	 */
	private int lastClickItem = -1;

	/**
	 * Index of the English cue currently highlighted by getEnSubtitle; -1 until the first match.
	 */
	int lastFollowItem = -1;

	// 标记是否循环
	boolean isRepeat = false;
	/**
	 * Bounds in ms of the cue being repeated, set by repeatVideo from getRepetition; -1 until a
	 * cue has been chosen.
	 */
	private long start = -1, end = -1;
	/**
	 * Set after the timer seeks back to start, so only one seek is issued until the position falls
	 * below end again.
	 */
	boolean isSeekToing = false;
	/**
	 * Position saved in onPause and sought to in onResume; 0 on the first resume.
	 */
	private long nowtime;
	final Handler timerHandler = new Handler();

	String encryptionPath;
	private GetDataTask dataTask;

	private ProgressDialog pd_loadCaptions;

	private ProgressDialog progressDialog;
	private String videoID, code, play_type;
	private long countStartTime, countStopTime, countTime;
	private K_Application application;

	/**
	 * Runs on the main thread; onStart posts it and onPause removes it, and it reposts itself even
	 * while the video is paused.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			if (mVideoView.isPlaying()) {
				// Worked example: with a cue from 01:05 to 01:09, start is 65000 and end 69000;
				// once the position reaches 69000 playback jumps back to 65000.
				if (mVideoView.getCurrentPosition() >= end && isRepeat) {
					if (!isSeekToing) {
						mVideoView.seekTo(start);
						isSeekToing = true;
					}
				} else {
					isSeekToing = false;
					long position = mVideoView.getCurrentPosition();
					// 定位到当前 能获取字幕
					Date date = new Date(position + 800);
					String time_c = sdf.format(date);
					// 获取文本内容
					if (cn_cache != null) {
						String cn = getCnSubtitle(time_c);
						// An empty result leaves the previous line on screen rather than blanking
						// it.
						if (!(cn == null || "".equals(cn))) {
							mSubtitleView.setText(cn);
							mSubtitleView_b.setText(cn);
						}
					}
					if (en_cache != null) {
						String en = getEnSubtitle(time_c);
						if (!(en == null || "".equals(en))) {
							mEnglishSubtitleView.setText(en);
							mEnglishSubtitleView_b.setText(en);
						}
					}

				}
			}
			timerHandler.postDelayed(this, 500);
		}
	};
	private boolean isFirstPlay = true;

	@SuppressLint("HandlerLeak")
	Handler khandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pd_loadCaptions.dismiss();
				((K_Exception) msg.obj).exception_Prompt(K_Play_Activity.this);
				break;
			case 2:
				Toast.makeText(K_Play_Activity.this, R.string.duoduo_getdata_error, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (K_Application) getApplication();
		// When the Vitamio check fails, onCreate returns before any view or dialog is set up.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.k_play_layout);
		// Start of the watch-time count reported in onDestroy.
		countStartTime = System.currentTimeMillis();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.k_playvideo_loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		initData();
		initView();
		initDialog();
	}

	/** 按钮点击事件 */
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back:
			this.finish();
			break;
		case R.id.fd_btn:
			repeatVideo();
			break;
		// 播放选中段落
		case R.id.bf_btn:
			// Playing a chosen line turns repeat off, so the timer no longer jumps back to the old
			// cue.
			isRepeat = false;
			fudu_btn.setBackgroundResource(R.drawable.fudu);
			d_fudu_btn.setBackgroundResource(R.drawable.fd_n);
			// Needs a tapped row (getClickItem not -1) and a non-negative getNewPosition, which is
			// used directly as the seek target.
			if (k_adapter.getNewPosition() >= 0 && k_adapter.getClickItem() != -1) {
				mVideoView.seekTo(k_adapter.getNewPosition());
				if (!mVideoView.isPlaying()) {
					mVideoView.start();
				}
			} else {
				Toast.makeText(this, "你没有选择任何段落", 300).show();
			}
			break;
		case R.id.fh_btn:
			dialog.dismiss();
			break;
		// 复读
		case R.id.fudu:
			repeatVideo();
			break;
		// 听力
		case R.id.tingli:
			dialog.show();
			// Scrolls the dialog list to the cue the timer is following.
			listening_lv.setSelection(k_adapter.getFollowItem());
			break;
		// 横屏切换
		case R.id.mediacontroller_qie:
			// Requests the opposite orientation; onConfigurationChanged then reapplies the layout.
			int type = getResources().getConfiguration().orientation;
			if (type == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (type == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		default:
			break;
		}
	}

	// 切换是否循环
	private void repeatVideo() {
		// Off to on picks the English cue around the current position; on to off only resets the
		// flag and the two button images.
		if (!isRepeat) {
			long[] range = getRepetition();
			// start and end are -1 when getRepetition found no enclosing cue (or no captions): then
			// there is nothing to repeat, and repeat stays off.
			if (range[0] < 0) {
				return;
			}
			isRepeat = true;
			fudu_btn.setBackgroundResource(R.drawable.fudu1);
			d_fudu_btn.setBackgroundResource(R.drawable.fd_s);
			start = range[0];
			end = range[1];
			// Seeks 500 ms ahead of the cue so its first words are heard.
			mVideoView.seekTo(start - 500);
		} else {
			isRepeat = false;
			fudu_btn.setBackgroundResource(R.drawable.fudu);
			d_fudu_btn.setBackgroundResource(R.drawable.fd_n);
		}
	}

	// 使开启 定时器生效
	private void startTimer() {
		// Posts at once; runnable keeps itself going afterwards.
		timerHandler.post(runnable);

	}

	/** 初始化对话框 */
	@SuppressLint("InflateParams")
	private void initDialog() {
		View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.k_listening_layout,
				null);
		listening_lv = (ListView) view.findViewById(R.id.listening_lv);
		d_fudu_btn = (Button) view.findViewById(R.id.fd_btn);
		listening_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row clears it, so bf_btn then shows the no-line toast.
				if (position == lastClickItem) {
					k_adapter.setClickItem(-1);
					lastClickItem = -1;
				} else {
					k_adapter.setClickItem(position);
					lastClickItem = position;
				}
				k_adapter.notifyDataSetChanged();
			}
		});
		// In the weekly path the adapter has no lines yet here. onPostExecute sets a new one once the
		// captions are parsed.
		listening_lv.setAdapter(k_adapter);
		listening_lv.requestFocusFromTouch();
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}

	// 进行循环控制
	private long[] getRepetition() {
		// Stays -1 when no cue pair encloses the position, which repeatVideo takes as nothing to
		// repeat.
		long startTime = -1;
		long endTime = -1;
		long position = mVideoView.getCurrentPosition();
		// 定位到当前 能获取字幕
		Date date = new Date(position + 800);
		String time_c = sdf.format(date);
		try {
			long now_time = sdf.parse(time_c).getTime();

			// Each cue is compared with the next, so the last cue never matches; a null en_cache
			// throws here and is caught, leaving both bounds at -1.
			for (int i = 0; i < en_cache.size(); i++) {
				// 存储
				Video_Subtitle_Model pre = en_cache.get(i);
				// 开始
				String pre_time = pre.getDate_s();
				long preTime = sdf.parse(pre_time).getTime();
				if ((i + 1) >= en_cache.size()) {
					break;
				}
				// 存储
				Video_Subtitle_Model next = en_cache.get(i + 1);
				// 结尾
				String next_time = next.getDate_s();
				long nextTime = sdf.parse(next_time).getTime();
				// Start is inclusive and end exclusive: at exactly 01:09 the position belongs to
				// the cue starting at 01:09.
				if ((now_time >= preTime) && (now_time < nextTime)) {

					// Rebuilds milliseconds from the text: "01:05" gives 1*60+5 = 65 s, so 65000.
					String[] array1 = pre_time.split(":");
					// 初始化第一个
					int min1 = Integer.parseInt(array1[0]);
					int sec1 = Integer.parseInt(array1[1]);
					int startSeconds = min1 * 60 + sec1;
					startTime = startSeconds * 1000;

					String[] array2 = next_time.split(":");
					int min2 = Integer.parseInt(array2[0]);
					int sec2 = Integer.parseInt(array2[1]);
					int endSeconds = min2 * 60 + sec2;
					endTime = endSeconds * 1000;
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only when the position equals endTime exactly is it moved to one second after startTime.
		if (mVideoView.getCurrentPosition() == endTime) {
			mVideoView.seekTo(startTime + 1000);
		}
		return new long[] { startTime, endTime };
	}

	/** 初始传递过来的数据 */
	@SuppressLint("SimpleDateFormat")
	private void initData() {
		Bundle bundle = getIntent().getExtras();

		// getBoolean gives false for a missing key, so any caller without this flag takes the
		// local branch.
		if (bundle.getBoolean("isFromWeekly")) {
			// Weekly callers pass the id as an int; it becomes a String because doInBackground
			// casts its first argument to String.
			videoID = String.valueOf(bundle.getInt("videoID"));
			video_title = bundle.getString("videoName");
			code = bundle.getString("code");
			path = K_Constant.VIDEO_URL + code;
			play_type = "network";
			dataTask = new GetDataTask(K_Play_Activity.this);
			// 获取视频服务器数据：videoID, isRefresh, isPlay
			dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoID, true, true);
			// No lines until onPostExecute sets an adapter over the parsed captions.
			k_adapter = new K_Listening_Adapter(this, en_cache, cn_cache);
		} else {
			// These callers supply everything themselves, including both caption lists, so no
			// fetch runs.
			path = bundle.getString("video_url");
			play_type = bundle.getString("play_type");
			video_title = bundle.getString("video_title");
			videoID = bundle.getString("videoid");
			// 设置缓存

			cn_cache = (ArrayList<Video_Subtitle_Model>) bundle.getSerializable("cn_s");
			en_cache = (ArrayList<Video_Subtitle_Model>) bundle.getSerializable("en_s");
			k_adapter = new K_Listening_Adapter(this, en_cache, cn_cache);

		}

		// Formatting and parsing share this zone, so a position and a cue time land on comparable
		// values.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	}

	/** 获得中文文本 */
	private String getCnSubtitle(String time) {
		// Stays empty when no cue encloses the time; the timer then keeps the old line.
		String submit = "";
		try {
			long now_time = sdf.parse(time).getTime();

			for (int i = 0; i < cn_cache.size(); i++) {
				// 存储
				Video_Subtitle_Model s_t = cn_cache.get(i);
				// 开始
				String date_s = s_t.getDate_s();
				long timeStart = sdf.parse(date_s).getTime();
				// 结尾
				if ((i + 1) < cn_cache.size() && (now_time > timeStart)) {
					Video_Subtitle_Model e_t = cn_cache.get(i + 1);
					String date_e = e_t.getDate_s();
					long timeEnd = sdf.parse(date_e).getTime();
					if ((now_time > timeStart) && (now_time < timeEnd)) {
						submit = s_t.getSubmit_s();
						break;
					}
				} else {
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return submit;
	}

	/** 获得英文文本 */
	private String getEnSubtitle(String time) {
		String submit = "";
		try {
			long now_time = sdf.parse(time).getTime();

			for (int i = 0; i < en_cache.size(); i++) {
				// 存储
				Video_Subtitle_Model s_t = en_cache.get(i);
				// 开始
				String date_s = s_t.getDate_s();
				long timeStart = sdf.parse(date_s).getTime();
				// 结尾
				if ((i + 1) >= en_cache.size()) {
					break;
				}
				Video_Subtitle_Model e_t = en_cache.get(i + 1);
				String date_e = e_t.getDate_s();
				long timeEnd = sdf.parse(date_e).getTime();

				if ((now_time > timeStart) && (now_time < timeEnd)) {
					// lastFollowItem holds the last followed cue index, so the list is refreshed only when
					// the cue changes, not on every tick.
					if (lastFollowItem == i) {
						submit = s_t.getSubmit_s();
						break;
					} else {
						lastFollowItem = i;
						submit = s_t.getSubmit_s();
						k_adapter.setFollowItem(i);
						k_adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return submit;
	}

	private void initView() {
		margin_view = findViewById(R.id.margin_view);
		k_subtitle_layout_b = (LinearLayout) findViewById(R.id.k_subtitle_layout_b);
		k_subtitle_layout_h = (LinearLayout) findViewById(R.id.k_subtitle_layout_h);
		mVideoView = (VideoView) findViewById(R.id.k_surface_view);
		// 字幕文本
		mSubtitleView = (TextView) findViewById(R.id.k_subtitle_view);
		// 创建英文字幕
		mEnglishSubtitleView = (TextView) findViewById(R.id.k_englishsubtitle_view);
		// 字幕文本
		mSubtitleView_b = (TextView) findViewById(R.id.k_subtitle_view_b);
		// 创建英文字幕
		mEnglishSubtitleView_b = (TextView) findViewById(R.id.k_englishsubtitle_view_b);
		// 复读按钮
		fudu_btn = (Button) findViewById(R.id.fudu);
		// 听力按钮
		tingli_btn = (Button) findViewById(R.id.tingli);
		// An empty path, as when a local caller omits video_url, closes the activity before any
		// player setup.
		if (path == null || "".equals(path)) {
			Toast.makeText(K_Play_Activity.this, R.string.duoduo_getdata_error, Toast.LENGTH_LONG).show();
			finish();
		} else {
			// Network items play from a URI; anything else is a local file passed to
			// setDecryptionFile before setVideoPath, and encryptionPath stays null for network
			// items.
			if ("network".equals(play_type)) {
				mVideoView.setVideoURI(Uri.parse(path));
			} else {
				encryptionPath = path;
				EncryptionUtil.setDecryptionFile(encryptionPath);
				mVideoView.setVideoPath(path);
			}
			MediaController mediaController = new MediaController(this);
			// In landscape the repeat and listening buttons follow the controller, hidden and
			// shown with it; in portrait setVideoLayout keeps them visible.
			mediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
				@Override
				public void onHidden() {
					int type = getResources().getConfiguration().orientation;
					if (type == Configuration.ORIENTATION_LANDSCAPE) {
						fudu_btn.setVisibility(View.INVISIBLE);
						tingli_btn.setVisibility(View.INVISIBLE);
					}
				}
			});
			mediaController.setOnShownListener(new MediaController.OnShownListener() {
				@Override
				public void onShown() {
					int type = getResources().getConfiguration().orientation;
					if (type == Configuration.ORIENTATION_LANDSCAPE) {
						fudu_btn.setVisibility(View.VISIBLE);
						tingli_btn.setVisibility(View.VISIBLE);
					}
				}
			});
			mVideoView.setMediaController(mediaController);

			mVideoView.requestFocus();
			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					// The progress dialog is shown when buffering starts and dismissed on lag, a
					// rate change or buffering end; returning false leaves the event to the
					// player.
					if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
						progressDialog.dismiss();
					} else if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
						progressDialog.dismiss();
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						progressDialog.show();
					} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
						progressDialog.dismiss();
					}
					return false;
				}
			});
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The first prepare leaves playback running; any later prepare pauses it.
					if (isFirstPlay) {
						isFirstPlay = false;
					} else {
						mVideoView.pause();
					}
					mp.setPlaybackSpeed(1.0f);
					mVideoView.setTimedTextShown(true);
					mediaController.setFileName(video_title);
					setVideoLayout();
					progressDialog.dismiss();
				}
			});

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Toast.makeText(K_Play_Activity.this, R.string.video_playcompletion, Toast.LENGTH_SHORT).show();
				}
			});
			mVideoView.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
				@Override
				public void onTimedTextUpdate(byte[] pixels, int width, int height) {

				}

				@Override
				public void onTimedText(String text) {
				}
			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Reports the failure through message 2 and returns true, marking the error as
					// handled.
					progressDialog.dismiss();
					khandler.sendEmptyMessage(2);
					return true;
				}
			});

			mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {

				}
			});
		}
	}

	@Override
	protected void onStart() {
		// Runs for local files only and pairs with the setEncryptionFile call in onPause.
		if (encryptionPath != "" && encryptionPath != null) {
			EncryptionUtil.setDecryptionFile(encryptionPath);
		}
		// Restarts the polling that onPause removed.
		startTimer();
		super.onStart();
	}

	@Override
	protected void onPause() {
		// The player is muted before pausing; onResume restores the sound and the position saved here.
		mVideoView.setVolume(0, 0);
		mVideoView.pause();
		nowtime = mVideoView.getCurrentPosition();
		// Stops polling until onStart posts runnable again.
		timerHandler.removeCallbacks(runnable);// 使定时暂停
		if (encryptionPath != "" && encryptionPath != null) {
			EncryptionUtil.setEncryptionFile(encryptionPath);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.setVolume(1.0f, 1.0f);
		// Returns to the position saved in onPause and plays, whether or not the video was playing
		// before.
		mVideoView.seekTo(nowtime);
		mVideoView.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存任何状态
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataTask != null) {
			// Cancels a fetch that is still running, allowing it to be interrupted.
			dataTask.cancel(true);
		}
		countStopTime = System.currentTimeMillis();
		// Whole seconds since onCreate, rounded down: 125,900 ms gives 125.
		countTime = (countStopTime - countStartTime) / 1000;
		application.sendCountPlayTime(videoID, countTime + "");
	}

	/**
	 * Fetches video info for the weekly path off the main thread; its constructor shows
	 * pd_loadCaptions on the caller's thread, and onPostExecute dismisses it.
	 */
	private class GetDataTask extends AsyncTask<Object, Void, VideoInfo_Bean> {
		private boolean isPlay;

		public GetDataTask(Context mContext) {
			pd_loadCaptions = new ProgressDialog(mContext);
			pd_loadCaptions.setTitle("正在获取相关数据...");
			pd_loadCaptions.setCanceledOnTouchOutside(false);
			pd_loadCaptions.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd_loadCaptions.show();

		}

		@Override
		protected VideoInfo_Bean doInBackground(Object... params) {
			// Arguments in order: id as String, refresh as Boolean, play as Boolean, as passed
			// from initData.
			String video_id = (String) params[0];
			boolean isRefresh = (Boolean) params[1];
			isPlay = (Boolean) params[2];
			VideoInfo_Bean videoList_Data = null;
			try {
				videoList_Data = application.getVideoInfo_Data(video_id, isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
				// 发送消息通知handler在主线程中更新UI控件
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = e;
				khandler.sendMessage(msg);
			}

			// Null after a failure, which onPostExecute treats the same as an empty result.
			return videoList_Data;
		}

		@SuppressLint("UseSparseArrays")
		@Override
		protected void onPostExecute(VideoInfo_Bean result) {

			// Only the first VideoInfo is read, and only when the list is non-empty.
			if (result != null && result.getData() != null && result.getData().size() > 0) {
				videoInfo_bean = result;
				VideoInfo videoInfo = result.getData().get(0);
				// 判断字幕是否为空，若不为空则加载字幕，否则不加载
				if (!StringsUtil.isEmpty(videoInfo.getCaption_CN())) {
					try {
						cn_cache = SaveSubtitle.ToSubtitle(videoInfo.getCaption_CN());
						// English captions are parsed only when the Chinese ones are present.
						en_cache = SaveSubtitle.ToSubtitle(videoInfo.getCaption_EN());
						k_adapter = new K_Listening_Adapter(K_Play_Activity.this, en_cache, cn_cache);
						listening_lv.setAdapter(k_adapter);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (StringIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
			// Dismissed on every outcome, including failure and an empty result.
			pd_loadCaptions.dismiss();

			super.onPostExecute(result);
		}
	}

	/**
	 * Landscape hides the margin and the _h subtitle block, shows the _b block without either
	 * English line and zooms the video; portrait restores the margin, the _h block, both English
	 * lines and both buttons, and scales the video.
	 */
	private void setVideoLayout() {
		int type = getResources().getConfiguration().orientation;
		if (type == Configuration.ORIENTATION_LANDSCAPE) {
			margin_view.setVisibility(View.GONE);
			// 将视频尺寸设置为充满显示窗口
			if (mVideoView != null)
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, 0);
			k_subtitle_layout_b.setVisibility(View.VISIBLE);
			k_subtitle_layout_h.setVisibility(View.GONE);
			mEnglishSubtitleView.setVisibility(View.GONE);
			mEnglishSubtitleView_b.setVisibility(View.GONE);
		} else if (type == Configuration.ORIENTATION_PORTRAIT) {

			margin_view.setVisibility(View.VISIBLE);
			k_subtitle_layout_b.setVisibility(View.GONE);
			k_subtitle_layout_h.setVisibility(View.VISIBLE);
			mEnglishSubtitleView.setVisibility(View.VISIBLE);
			mEnglishSubtitleView_b.setVisibility(View.VISIBLE);
			fudu_btn.setVisibility(View.VISIBLE);
			tingli_btn.setVisibility(View.VISIBLE);
			if (mVideoView != null)
				mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the orientation layout after each configuration change.
		setVideoLayout();
	}

}
