/*
 * Shows one video's detail screen built from the launching intent's extras: a header with title,
 * time, category, country and image, and four fragments in a pager kept in step with a radio
 * group. The extras are copied into fields that every later action reads, so play, download,
 * collect, share and comment all act on the current video. Each load starts GetDataTask, which
 * fetches the video info and parses its captions, then chains SaveVideoInfoTask to store it with
 * the online URL and close the shared progress dialog. initData and initView must run before
 * setDataView, which needs the fields, views and adapter.
 */
package com.teltarex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_FragmentAdapter;
import com.teltarex.bean.VideoInfo_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.fragment.K_Content_JJ_Fragment;
import com.teltarex.fragment.K_Content_Pic_Fragment;
import com.teltarex.fragment.K_Content_Que_Fragment;
import com.teltarex.fragment.K_Content_Related_Fragment;
import com.teltarex.model.DownLoadModel;
import com.teltarex.model.DownLoad_Model;
import com.teltarex.model.VideoHistory;
import com.teltarex.model.VideoInfo;
import com.teltarex.model.VideoModel;
import com.teltarex.model.Video_Subtitle_Model;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.util.BitmapUtil;
import com.teltarex.util.SaveSubtitle;
import com.teltarex.util.StringsUtil;
import com.teltarex.view.K_ViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class K_Content_Activity extends FragmentActivity {

	/**
	 * Application instance through which history, collection, download queue, page counts and
	 * video info are read and written.
	 */
	private K_Application application;

	private K_FragmentAdapter adapter;

	/**
	 * The four tab fragments, in the same order as the radio buttons; setDataView refills this
	 * list and hands it to adapter.
	 */
	private ArrayList<Fragment> fragment_list;

	/**
	 * Video id from the intent; it names the local video file, keys history, collection, comments
	 * and the info load, and is given to three of the fragments.
	 */
	private String id;// id
	private String title;// title
	private String time;// time
	private String imgPath;// 图片地址
	private String category;// 类型
	private String country;
	private String content;// 内容
	/**
	 * Video code; appended to K_Constant.VIDEO_URL to form video_online_url and sent with the
	 * play-count feedback.
	 */
	private String code;

	private TextView k_content_menu_collection;

	private TextView k_content_title, k_content_time, k_content_category,
			k_content_country;

	private ImageLoader imageLoader;
	private ImageView k_content_image;

	private RadioGroup k_content_rgp;
	private RadioButton k_content_jj, k_content_tp, k_content_wt,
			k_content_xgsp;

	private K_ViewPager k_content_viewpager;

	// 获取数据
	private GetDataTask dataTask;
	/**
	 * Progress dialog shared by the load chain; constructing a GetDataTask replaces it, so only
	 * the latest task's dialog is reachable through this field.
	 */
	private ProgressDialog pd;

	// 非WiFi网络是否允许下载
	private boolean isNoWifiDownload;
	// 非WiFi网络下载的提示方式
	private int tip_style;

	/**
	 * Builder for the non-WiFi download confirmation, configured once in initDialog and shown from
	 * onClick.
	 */
	private AlertDialog.Builder mdialog;

	/**
	 * Parsed Chinese and English captions from the last load; null until parsed, and passed to the
	 * player only when non-null.
	 */
	private ArrayList<Video_Subtitle_Model> cn_cache, en_cache;// 暂存字幕

	/**
	 * Info from the last successful load; SaveVideoInfoTask writes the online URL into its first
	 * entry and saves it.
	 */
	private VideoInfo_Bean videoInfo_bean = null;
	/**
	 * Rebuilt from K_Constant.VIDEO_URL plus code on every setDataView call.
	 */
	private String video_online_url = null;// 视频在线播放,下载地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_content_layout);
		application = (K_Application) getApplication();

		imageLoader = ImageLoader.getInstance();

		// initData fills the fields and initView creates the views, adapter and fragment_list;
		// setDataView uses all of them, so this order must hold.
		initData();
		initView();
		setDataView();

		dataTask = new GetDataTask(this);
		// Arguments are the video id, the refresh flag and the play flag, read by position in
		// doInBackground.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true,
				true);

		// Reports the page view, tagged with the video title.
		application.sendCountPage(R.layout.k_content_layout, "_" + title);
	}

	/**
	 * Records the current video in viewing history with the current time; setDataView calls this
	 * each time, so a video opened through onNewIntent is recorded too. A K_Exception from storage
	 * is only printed and the screen carries on.
	 */
	private void addHistoryVideo() {
		// 视频历史
		VideoHistory data = new VideoHistory();
		data.setId(id);
		data.setTitle(title);
		data.setImgPath(imgPath);
		data.setContent(content);
		data.setLongtime(time);
		data.setFrom(country);
		data.setClassTypeName(category);
		data.setCode(code);
		data.setHistoryTime(new Date());

		try {
			application.historyVideo(data);
		} catch (K_Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the fields, header, tabs and history, then loads the new video's info and captions
	 * as onCreate does; the previous video's ones are dropped first, and a load still running for it
	 * is cancelled, so none of them is played.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		id = bundle.getString("id");
		title = bundle.getString("title");
		time = bundle.getString("time");
		imgPath = bundle.getString("imgPath");
		category = bundle.getString("category");
		country = bundle.getString("country");
		content = bundle.getString("content");
		code = bundle.getString("code");
		setDataView();
		videoInfo_bean = null;
		cn_cache = en_cache = null;
		// A cancelled load never reaches onPostExecute, so its dialog is closed here.
		dataTask.cancel(true);
		pd.dismiss();
		dataTask = new GetDataTask(this);
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true, true);
	}

	/**
	 * Copies the intent extras into the fields and reads the two non-WiFi download settings; those
	 * settings are read only here, so later changes are not seen by this instance.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		title = bundle.getString("title");
		time = bundle.getString("time");
		imgPath = bundle.getString("imgPath");
		category = bundle.getString("category");
		country = bundle.getString("country");
		content = bundle.getString("content");
		code = bundle.getString("code");
		isNoWifiDownload = AppTools.getDownloadNetworkConfig(this);
		tip_style = AppTools.getDownloadNetwork_tip(this);
	}

	/** 设置appview数据 */
	private void setDataView() {
		video_online_url = K_Constant.VIDEO_URL + code;
		// A false result means the video is already collected, so the hd icon is shown; otherwise
		// the collection icon.
		boolean notCollected = application.isVideoNotCollected(id);
		if (!notCollected) {
			Drawable drawable = getResources().getDrawable(R.drawable.hd);
			drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
					drawable.getIntrinsicWidth());
			k_content_menu_collection
					.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.collection);
			drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
					drawable.getIntrinsicWidth());
			k_content_menu_collection
					.setCompoundDrawables(null, drawable, null, null);
		}
		// Cleared and refilled with four new fragments on every call, so indexes 0 to 3 match the
		// radio buttons and pager cases in initView.
		fragment_list.clear();
		fragment_list.add(new K_Content_JJ_Fragment(content));
		fragment_list.add(new K_Content_Pic_Fragment(id));
		fragment_list.add(new K_Content_Que_Fragment(id));
		fragment_list.add(new K_Content_Related_Fragment(id));

		k_content_title.setText(title);
		k_content_time.setText(String.format(
				getResources().getString(R.string.k_listview_item_time), time));
		k_content_category.setText(String.format(getResources().getString(
				R.string.k_listview_item_category), category));
		k_content_country.setText(String.format(getResources().getString(
				R.string.k_listview_item_country), country));
		imageLoader.displayImage(imgPath, k_content_image,
				BitmapUtil.getImageLoaderOption());

		// The adapter receives the rebuilt list so the pager shows the new video's fragments.
		adapter.setFragments(fragment_list);
		
		addHistoryVideo();
	}

	/**
	 * Creates the builder only once and sets its title and buttons; the positive button runs
	 * downloadOperating, the negative one just closes the dialog.
	 */
	private void initDialog() {
		if (mdialog == null)
			mdialog = new AlertDialog.Builder(this);
		mdialog.setTitle(R.string.k_network_dialog_message);
		mdialog.setPositiveButton(R.string.k_network_dialog1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadOperating();
					}
				});
		mdialog.setNegativeButton(R.string.k_network_dialog2, null);
	}

	/** 初始化view */
	private void initView() {
		// Runs first so mdialog exists before any click can show it.
		initDialog();
		// Created before the adapter, which is built around this same list.
		fragment_list = new ArrayList<Fragment>();

		k_content_title = (TextView) findViewById(R.id.k_content_title);
		k_content_time = (TextView) findViewById(R.id.k_content_time);
		k_content_category = (TextView) findViewById(R.id.k_content_category);
		k_content_country = (TextView) findViewById(R.id.k_content_country);

		k_content_image = (ImageView) findViewById(R.id.k_content_image);

		k_content_menu_collection = (TextView) findViewById(R.id.k_content_menu_collection);

		k_content_rgp = (RadioGroup) findViewById(R.id.k_content_rgp);
		k_content_jj = (RadioButton) findViewById(R.id.k_content_jj);
		k_content_tp = (RadioButton) findViewById(R.id.k_content_tp);
		k_content_wt = (RadioButton) findViewById(R.id.k_content_wt);
		k_content_xgsp = (RadioButton) findViewById(R.id.k_content_xgsp);

		k_content_viewpager = (K_ViewPager) findViewById(R.id.k_content_viewpager);

		adapter = new K_FragmentAdapter(getSupportFragmentManager(),
				fragment_list);
		k_content_viewpager.setAdapter(adapter);
		// A swipe checks the radio button with the same index, which keeps the tab bar in step
		// with the pager.
		k_content_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							k_content_jj.setChecked(true);
							break;
						case 1:
							k_content_tp.setChecked(true);
							break;
						case 2:
							k_content_wt.setChecked(true);
							break;
						case 3:
							k_content_xgsp.setChecked(true);
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// Checking a button jumps to the matching page without animation; when the check came from
		// a swipe, that page is already current.
		k_content_rgp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.k_content_jj:
							k_content_viewpager.setCurrentItem(0, false);
							break;
						case R.id.k_content_tp:
							k_content_viewpager.setCurrentItem(1, false);
							break;
						case R.id.k_content_wt:
							k_content_viewpager.setCurrentItem(2, false);
							break;
						case R.id.k_content_xgsp:
							k_content_viewpager.setCurrentItem(3, false);
							break;
						}
					}
				});
	}

	/**
	 * Dispatches clicks by view id; the image and the k_content_bf view both play the video.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.k_content_image:
			// 播放视频
			playVideo();
			break;
		case R.id.k_content_bf:
			// 播放视频
			playVideo();
			break;
		case R.id.k_content_xz:
			// 下载视频
			int network_style = AppTools.getAPNType(this);
			switch (network_style) {
			case -1:
				return;
			case 1:
				// WiFi网络直接下载
				downloadOperating();
				return;
			default:
				if (isNoWifiDownload) {
					switch (tip_style) {
					case K_Constant.DOWNLOAD_TIP_NO:
						downloadOperating();
						break;
					case K_Constant.DOWNLOAD_TIP_ONCE:
						if (mdialog != null) {
							// The application-wide flag is set before the dialog shows, so every
							// later click downloads without asking, whichever button was pressed
							// this time.
							if (!application.isReadyTipDownload()) {
								application.setReadyTipDownload(true);
								mdialog.show();
							} else {
								downloadOperating();
							}
						}
						break;
					// The dialog is shown on every click; downloading starts only from its
					// positive button.
					case K_Constant.DOWNLOAD_EACH:
						if (mdialog != null)
							mdialog.show();
						break;
					default:
						break;
					}
				}
				break;
			}
			break;
		case R.id.k_content_menu_back:
			finish();
			break;
		case R.id.k_content_menu_collection:
			// 收藏视频
			VideoModel data = new VideoModel();
			data.setId(id);
			data.setTitle(title);
			data.setImgPath(imgPath);
			data.setContent(content);
			data.setLongtime(time);
			data.setFrom(country);
			data.setClassTypeName(category);
			data.setCode(code);
			try {
				// The returned flag picks both the toast and the icon: true shows hd, false the
				// collection icon. A K_Exception is only printed and leaves the icon unchanged.
				boolean isCollected = application.collectionVideo(data);
				if (isCollected) {
					Toast.makeText(this, R.string.k_content_collection_success,
							Toast.LENGTH_SHORT).show();
					Drawable drawable = getResources().getDrawable(R.drawable.hd);
					drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
							drawable.getIntrinsicWidth());
					k_content_menu_collection.setCompoundDrawables(null,
							drawable, null, null);
				} else {
					Toast.makeText(this, R.string.k_content_collection_fail,
							Toast.LENGTH_SHORT).show();
					Drawable drawable = getResources().getDrawable(R.drawable.collection);
					drawable.setBounds(0, 0, drawable.getIntrinsicHeight(),
							drawable.getIntrinsicWidth());
					k_content_menu_collection.setCompoundDrawables(null,
							drawable, null, null);
				}
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.k_content_menu_share:
			// 分享视频
			showShare(false, null, content, imgPath);
			break;
		case R.id.k_content_menu_comment:
			// 评论
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("title", title);
			AppTools.toIntent(this, bundle, K_Comment_Activity.class);
			break;
		}
	}

	/** 播放视频 */
	private void playVideo() {
		// The play count is reported on its own thread without waiting; the downloaded file at
		// VIDEO_DOWNLOAD_PATH + id + END_WITH is played when it exists, otherwise the online URL.
		feedback_VideoPlay_num(code);
		String localVideoPath = K_Constant.VIDEO_DOWNLOAD_PATH + id + K_Constant.END_WITH;
		Bundle bundle_s = new Bundle();
		File localVideoFile = new File(localVideoPath);
		if (!localVideoFile.exists()) {
			bundle_s.putString("video_url", video_online_url);
			bundle_s.putString("play_type", "network");
		} else {
			bundle_s.putString("video_url", localVideoPath);
			bundle_s.putString("play_type", "local");
		}
		// Captions are sent only when the last load parsed them; a play before the load finishes
		// goes without them.
		if (cn_cache != null) {
			bundle_s.putSerializable("cn_s", cn_cache);
		}
		if (en_cache != null) {
			bundle_s.putSerializable("en_s", en_cache);
		}
		bundle_s.putString("video_title", title);
		bundle_s.putBoolean("isFromWeekly", false);
		bundle_s.putString("videoid", id);
		AppTools.toIntent(this, bundle_s, K_Play_Activity.class);
	}

	// 下载视频
	private void downloadOperating() {
		// Queues the current video for download, stopping early when the finished file already
		// exists or the online URL is empty.
		DownLoad_Model cache_data = new DownLoad_Model();
		cache_data.setId(id);
		cache_data.setTitle(title);
		cache_data.setImgPath(imgPath);
		cache_data.setContent(content);
		cache_data.setLongtime(time);
		cache_data.setFrom(country);
		cache_data.setClassTypeName(category);
		cache_data.setCode(code);
		cache_data.setVideo_url(video_online_url);

		try {
			String localVideoPath = K_Constant.VIDEO_DOWNLOAD_PATH + id + K_Constant.END_WITH;
			File localVideoFile = new File(localVideoPath);
			// A file at id + END_WITH means the video is already fully downloaded.
			if (localVideoFile.exists()) {
				Toast.makeText(this, R.string.k_content_download,Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringsUtil.isEmpty(video_online_url))
				return;// 播放地址为空就不下载
			// Creates the download directory on first use.
			File cache = new File(K_Constant.VIDEO_DOWNLOAD_PATH);
			if (!cache.exists()) {
				cache.mkdirs();
			}
			// 指定存储下载文件的路径
			String video_url = video_online_url;// 视频在线播放地址
			if (StringsUtil.isEmpty(video_url))
				return;
			// 添加下载任务到下载队列
			boolean is_addSuccess = application.downloadVideo(cache_data);
			if (is_addSuccess) {
				// The download writes to id + END_CACHE_WITH, a different name from the finished
				// file checked above.
				String cache_localvideofile = K_Constant.VIDEO_DOWNLOAD_PATH + id + K_Constant.END_CACHE_WITH;
				DownLoadModel downloader = new DownLoadModel(video_url,cache_localvideofile, application);
				// 是否已经在下载中
				if (downloader.isDownLoading()) {
					return; // 正在下载中不再做处理
				}else {
					// addDownloader's result chooses between starting the download with message 4
					// and showing message 3; both toasts go through handler.
					boolean isAddSuccess =application.addDownloader(downloader);
					if(isAddSuccess){
						downloader.downloadFile(); // 开始下载
						// 提示已经加入下载队列
						this.handler.sendEmptyMessage(4);
					} else {
						this.handler.sendEmptyMessage(3); // 提示正在下载
					}
				}
			}
		} catch (K_Exception e) {
			e.printStackTrace();
		}
	}

	// 反馈视频播放次数
	private void feedback_VideoPlay_num(final String code) {
		// Sends the play count for code on a new thread, keeping the network call off the main
		// thread; a failure is only printed.
		new Thread() {
			public void run() {
				try {
					DataManager.getVideoPlay_Num(code);
				} catch (K_Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Loads the video info off the main thread, then back on the main thread parses the captions
	 * and chains SaveVideoInfoTask. Its constructor opens the shared progress dialog.
	 */
	private class GetDataTask extends
			AsyncTask<Object, Void, VideoInfo_Bean> {

		private boolean isPlay;

		// 显示加载进度框
		public GetDataTask(Context mContext) {
			// The dialog is dismissed by SaveVideoInfoTask.onPostExecute, or earlier by handler message
			// 2 on a load error.
			pd = new ProgressDialog(mContext);
			pd.setTitle("正在获取相关数据...");
			pd.setCanceledOnTouchOutside(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}

		@Override
		protected VideoInfo_Bean doInBackground(Object... params) {
			String video_id = (String) params[0];
			boolean isRefresh = (Boolean) params[1];
			isPlay = (Boolean) params[2];// 是否播放
			VideoInfo_Bean videoList_Data = null;
			try {
				videoList_Data = application.getVideoInfo_Data(video_id,
						isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
				// On a K_Exception, message 2 goes to handler on the main thread, which closes the
				// dialog and shows the prompt; null is then returned.
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = e;
				handler.sendMessage(msg);
			}
			return videoList_Data;
		}

		@Override
		protected void onPostExecute(VideoInfo_Bean result) {
			// Only a result with at least one entry replaces videoInfo_bean, and only its first
			// VideoInfo is used.
			if (result != null) {
				if (result.getData() != null && result.getData().size() > 0) {
					videoInfo_bean = result;
					VideoInfo videoInfo = result.getData().get(0);
					// English captions are parsed only when Chinese ones are present; both share
					// one try, so if the Chinese parse throws, en_cache keeps its previous value.
					if (!StringsUtil.isEmpty(videoInfo.getCaption_CN())) {
						try {
							cn_cache = SaveSubtitle.ToSubtitle(videoInfo
									.getCaption_CN());
							en_cache = SaveSubtitle.ToSubtitle(videoInfo
									.getCaption_EN());
						} catch (IOException e) {
							e.printStackTrace();
						} catch (StringIndexOutOfBoundsException e) {
							e.printStackTrace();// 截取的字符串的长度小于索引 设置异常
						}
					}
				}
			}
			// Started whatever the result, so its onPostExecute always reaches the dialog
			// dismissal.
			SaveVideoInfoTask saveTask = new SaveVideoInfoTask();
			saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, code);
			super.onPostExecute(result);
		}
	}

	/**
	 * Does no real background work; onPostExecute reads video_online_url and videoInfo_bean from
	 * the activity fields on the main thread.
	 */
	private class SaveVideoInfoTask extends AsyncTask<Object, Void, String> {

		@Override
		protected String doInBackground(Object... params) {
			return video_online_url;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// When no info was loaded, videoInfo_bean is null, the exception is caught here,
				// and pd is still dismissed below.
				videoInfo_bean.getData().get(0).setVideoUrl(video_online_url);
				application.saveVideoInfo_Data(id, videoInfo_bean);
			} catch (Exception e) {
				e.getStackTrace();
			}
			pd.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only dataTask is cancelled here, and its dialog closed. SaveVideoInfoTask and the play-count
		// thread are not tracked.
		if (dataTask != null)
			dataTask.cancel(true);
		pd.dismiss();
	}

	/**
	 * Created on the main thread, so messages from GetDataTask's background thread and from the
	 * share callbacks are handled there. Codes: 0 share failed, 1 share succeeded, 2 load error
	 * carrying a K_Exception, 3 already downloading, 4 download queued and started.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(K_Content_Activity.this,R.string.k_content_share_fail, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(K_Content_Activity.this,R.string.k_content_share_success, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				pd.dismiss();
				K_Exception exp = (K_Exception) msg.obj;
				exp.exception_Prompt(K_Content_Activity.this);
				break;
			case 3:
				Toast.makeText(K_Content_Activity.this, R.string.k_content_alreadydownload,Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(K_Content_Activity.this,R.string.k_content_alreadyadddownloadlist, Toast.LENGTH_SHORT).show();
				// Two toasts in a row: added to the download list, then download started.
				Toast.makeText(K_Content_Activity.this,R.string.k_content_startdownload, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * @param silent
	 *            是否直接分享，是则自动分享不会弹出分享列表
	 * @param platform
	 *            ，null将弹出列表，否则直接分享该平台
	 */
	private void showShare(boolean silent, String platform, String content,
			String image_url) {

		// Builds a one-key share from the title, the shortened content plus the app's share
		// message, and the image, then shows it.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitleUrl("http://www.content-host.example");
		// titleUrl是标题的网络链接
		String share_content = "";
		// Text longer than 140 characters is cut to its first 138; for example 200 characters
		// become 138, while exactly 140 stays whole.
		if (content.length() > 140) {
			share_content = content.substring(0, 138);
		} else {
			share_content = content;
		}
		oks.setText(share_content
				+ getResources().getString(R.string.share_message_client)
				+ K_Constant.SHARE_MESSAGE);
		// text是分享文本，所有平台都需要这个字段
		String imagePath = imageLoader.getDiscCache().get(image_url).getPath();
		if (new File(imagePath).exists()) {
			oks.setImagePath(imagePath);
		} else {
			oks.setImageUrl(image_url);
		}
		// imageUrl是图片的网络路径，新浪微博、人人网、QZone等平台使用
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.share-host.example/topicSum/em/em2/dow_two.html");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("adsd");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.content-host.example");

		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// Callbacks post to handler so the toasts show on the main thread; a cancel shows nothing.
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onCancel(Platform platform, int action) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.sendEmptyMessage(0);
				System.out.println("share=====>:" + t.getMessage());
			}
		});

		// 启动分享GUI
		oks.show(K_Content_Activity.this);
	}
}
