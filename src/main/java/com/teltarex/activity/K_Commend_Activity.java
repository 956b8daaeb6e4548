/*
 * Shows the recommended-video list with pull-to-refresh and opens a tapped video in
 * K_Content_Activity. onCreate starts a load with isRefresh false; when that finishes,
 * onPostExecute shows the refresh header and starts a second load with true, so the screen fills
 * twice on entry. Pulling down starts further loads with true. Each load replaces the contents of
 * data_list, which the adapter shares, and then hides the refresh header.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Commend_Adapter;
import com.teltarex.bean.VideoCommend_Bean;
import com.teltarex.model.VideoCommend;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;

import java.util.ArrayList;

public class K_Commend_Activity extends Activity {

	private K_Application application;
	private GetDataTask dataTask;// 加载数据
	private ArrayList<VideoCommend> data_list; // 数据集合
	private PullToRefreshListView k_listview_ListView;// 视频列表
	private K_Commend_Adapter adapter;
	private String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_commend_layout);
		application = (K_Application) getApplication();
		initData();
		initView();
		dataTask = new GetDataTask();
		// The flag is passed as a Boolean because doInBackground casts params[0] to Boolean and
		// unboxes it.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		application.sendCountPage(R.layout.k_listview_layout, "_" + extra);
	}

	private void initData() {
		data_list = new ArrayList<VideoCommend>();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		k_listview_ListView = (PullToRefreshListView) findViewById(R.id.k_listview_ListView);
		// Only the pull-down-at-top gesture triggers a refresh; there is no pull-up loading of
		// further pages.
		k_listview_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		k_listview_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Each pull starts a fresh task with isRefresh true, so its completion does not
				// chain another load.
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);

			}
		});
		k_listview_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				VideoCommend data = data_list.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getId());
				bundle.putString("title", data.getTitle());
				bundle.putString("time", data.getLongtime());
				bundle.putString("imgPath", data.getImgPath());
				bundle.putString("category", data.getClassTypeName());
				bundle.putString("country", data.getFrom());
				bundle.putString("content", data.getContent());
				bundle.putString("code", data.getCode());
				AppTools.toIntent(K_Commend_Activity.this, bundle, K_Content_Activity.class);
			}
		});
		adapter = new K_Commend_Adapter(K_Commend_Activity.this, data_list);
		k_listview_ListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the load started in onCreate to stop, interrupting its thread if it is running.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}

	private class GetDataTask extends AsyncTask<Object, Void, VideoCommend_Bean> {
		private boolean isRefresh;// 是否刷新

		@Override
		protected VideoCommend_Bean doInBackground(Object... params) {
			// Kept in a field so that onPostExecute, on the UI thread, knows whether this was the
			// entry load or a refresh.
			isRefresh = (Boolean) params[0];
			VideoCommend_Bean videoCommend_Data = null;
			try {
				videoCommend_Data = application.getVideoCommend_Data(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoCommend_Data;
		}

		@Override
		protected void onPostExecute(VideoCommend_Bean result) {
			// Cleared before the null checks, so a failed load leaves the list empty rather than
			// showing old rows.
			data_list.clear();
			if (result != null) {
				if (result.getData() != null) {
					data_list.addAll(result.getData());
				}
			}
			adapter.notifyDataSetChanged();
			// Hides the refresh header whether or not the load succeeded.
			k_listview_ListView.onRefreshComplete();
			// 首次加载后刷新：setRefreshing 只显示头部、不调用刷新监听，刷新任务在这里启动
			if (!isRefresh) {
				k_listview_ListView.setRefreshing(false);
				// Only the entry load reaches here, and the load it starts passes true, so the
				// chain stops after one follow-up.
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
			}
			super.onPostExecute(result);
		}

	}
}
