/*
 * Shows one weekly subject: a header image and a list of its videos, loaded for the integer "id"
 * in the launching intent's extras. onCreate builds the views and then starts GetDataTask with
 * that id and a refresh flag of false. Pulling the scroll view down starts a new GetDataTask with
 * the flag set to true. Each result replaces the contents of data_list, which the adapter reads
 * directly, and stores the subject's name and image for the share button. Tapping a row opens
 * K_Play_Activity for that video, and the share outcome comes back through handler as a toast.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Weekly_Adapter;
import com.teltarex.bean.VideoWeekly_Bean;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.VideoWeekly;
import com.teltarex.model.VideoWeeklyItem;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class K_Weekly_Activity extends Activity {

	private TextView titleName_tv;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private NoScrollListView k_weekly_ListView;
	private K_Application application;
	private ImageView weekly_iv;
	private BitmapManager bmpManager;
	private K_Weekly_Adapter adapter;
	private GetDataTask dataTask;
	/**
	 * Holds the intent's integer "id" as a string, because GetDataTask casts its first parameter
	 * to String.
	 */
	private String id;
	/**
	 * The same list instance is handed to K_Weekly_Adapter, so GetDataTask edits it in place.
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<VideoWeeklyItem> data_list;
	/**
	 * Set from the loaded subject only when it has an image. Before the first load, or when the
	 * subject has no image, the share sheet gets a null title and a null image.
	 */
	private String shareTitle;
	private String shareImg;
	private ImageView share_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_weekly_layout);
		application = (K_Application) getApplication();
		// initData must run before initView, because the adapter is built over data_list and the
		// task is created in initData.
		initData();
		initView();
		// The first load passes false as the refresh flag, while the pull-to-refresh path passes
		// true. The order of the arguments must match the casts in doInBackground.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, false);
		application.sendCountPage(R.layout.k_weekly_layout, "");
	}

	private void initData() {
		id = String.valueOf(this.getIntent().getExtras().getInt("id"));
		data_list = new ArrayList<VideoWeeklyItem>();
		dataTask = new GetDataTask();
		bmpManager = new BitmapManager();
	}

	private void initView() {
		titleName_tv = (TextView) findViewById(R.id.titleName);
		titleName_tv.setText("专题周刊");
		share_iv=(ImageView) findViewById(R.id.share);
		share_iv.setVisibility(View.VISIBLE);
		weekly_iv = (ImageView) findViewById(R.id.weekly_img);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.k_weekly_scrollView);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 最新更新的时间
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"最后更新时间" + label);
						// 当由拉动到释放刷新
						refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
						// 正在刷新
						refreshView.getLoadingLayoutProxy().setRefreshingLabel(
								"正在刷新");
						// 释放开始刷新
						refreshView.getLoadingLayoutProxy().setReleaseLabel(
								"释放开始刷新");
						// Each pull creates a new task. dataTask still refers only to the task
						// started by onCreate.
						new GetDataTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										K_Weekly_Activity.this.id, true);
					}
				});
		k_weekly_ListView = new NoScrollListView(this);
		k_weekly_ListView = (NoScrollListView) findViewById(R.id.k_weekly_listview);
		k_weekly_ListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes data_list directly, because the adapter is built over the
				// same list. The play screen receives the name, the numeric id, the code and a
				// flag marking that it was opened from this page.
				VideoWeeklyItem data = data_list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("videoName", data.getVideoName());
				bundle.putInt("videoID", data.getVideoID());
				bundle.putString("code", data.getCode());
				bundle.putBoolean("isFromWeekly", true);
				AppTools.toIntent(K_Weekly_Activity.this, bundle,
						K_Play_Activity.class);
			}
		});

		adapter = new K_Weekly_Adapter(this, data_list);
		k_weekly_ListView.setAdapter(adapter);
	}
	
	/**
	 * Not registered in code, so it is reached through the layout's click attributes. Back
	 * finishes the activity, and share opens the sheet with empty text and the stored subject
	 * image.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		case R.id.share:
			showShare(false, null, "", shareImg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only the first-load task held in dataTask.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}

	/**
	 * Loads the weekly subject for its parameters, a String id and a Boolean refresh flag, through
	 * K_Application, then applies the result to the views.
	 */
	private class GetDataTask extends AsyncTask<Object, Void, VideoWeekly_Bean> {
		private String video_id;
		private boolean isRefresh;

		@Override
		protected VideoWeekly_Bean doInBackground(Object... params) {
			video_id = (String) params[0];
			isRefresh = (Boolean) params[1];
			VideoWeekly_Bean videoWeekly_Data = null;
			try {
				videoWeekly_Data = application.getVideoWeekly_Data(video_id,
						isRefresh);
			} catch (K_Exception e) {
				// A K_Exception is printed and swallowed, so the result is null and onPostExecute
				// leaves the current list on screen.
				e.printStackTrace();
			}
			return videoWeekly_Data;
		}

		@Override
		protected void onPostExecute(VideoWeekly_Bean result) {
			// When the result or its data is null, nothing is replaced. The adapter is still
			// notified and the refresh indicator is still stopped, so a pull never stays spinning.
			if (result != null && result.getData() != null) {
				VideoWeekly data = result.getData();
				// The share title and image are updated together, and only when the subject has an
				// image.
				if (data.getSubjectImg() != null) {
					shareTitle=data.getSubjectName();
					shareImg=data.getSubjectImg();
					bmpManager.loadBitmap(data.getSubjectImg(), weekly_iv);
				}
				// Clearing before adding makes each load replace the rows rather than append to
				// them. A null subject list leaves the list empty.
				data_list.clear();
				if (data.getSubjectList() != null) {
					data_list.addAll(data.getSubjectList());
				}
			}
			adapter.notifyDataSetChanged();
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}
	/**
	 * Builds and shows the share sheet. A null platform leaves the choice of target to the user,
	 * and silent is passed through unchanged.
	 */
	private void showShare(boolean silent, String platform, String content,String image_url) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(shareTitle);
		oks.setTitleUrl("http://www.share-site.example");
		String share_content;
		// Content longer than 140 characters is cut to its first 138; for example, 150 characters
		// become 138. The client message and the share suffix are then appended.
		if(content.length()>140){
			share_content=content.substring(0, 138);
		}else{
			share_content=content;
		}
		oks.setText(share_content+getResources().getString(R.string.share_message_client)
				+K_Constant.SHARE_MESSAGE);
		oks.setImageUrl(image_url);
		oks.setUrl("http://www.share-site.example");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.share-site.example");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// The callbacks only post message codes: handler turns 0 into a failure toast and 1 into a
		// success toast, and a cancel shows nothing.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				handler.sendEmptyMessage(1);

			}
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		oks.show(this);
	}
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper. The toasts
	 * are therefore shown on that thread, whichever thread the share callbacks run on.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(K_Weekly_Activity.this, R.string.k_content_share_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(K_Weekly_Activity.this, R.string.k_content_share_success,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
