/*
 * Lists subjects in a pull-down-to-refresh list and opens K_Weekly_Activity for the one tapped.
 * onCreate builds the list and adapter, then starts a GetDataTask with false. A pull-down starts
 * another task with true, and the flag is passed on to application.getVideoSubject_Data. Each
 * finished task replaces the whole list with the returned subjects and refreshes the adapter.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Subject_Adapter;
import com.teltarex.bean.VideoSubject_Bean;
import com.teltarex.model.VideoSubject;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;

import java.util.ArrayList;

public class K_Subject_Activity extends Activity {
	private K_Subject_Adapter adapter;
	private PullToRefreshListView k_subject_ListView;
	private K_Application application;

	private GetDataTask dataTask;

	private ArrayList<VideoSubject> data_list;

	private ImageView share_iv;
	private TextView titleName_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_subject_layout);
		application = (K_Application) getApplication();
		initData();
		// initView creates the adapter over data_list, so initData must run first.
		initView();
		dataTask = new GetDataTask();
		// The flag is false on first load and true from the refresh listener. It goes to
		// getVideoSubject_Data as its only argument.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
		application.sendCountPage(R.layout.k_subject_layout, "");
	}

	private void initData() {
		application = (K_Application)getApplication();
		data_list = new ArrayList<VideoSubject>();
	}

	private void initView() {
		titleName_tv = (TextView) findViewById(R.id.titleName);
		titleName_tv.setText("专    题");
		share_iv = (ImageView) findViewById(R.id.share);
		// INVISIBLE hides the share button but keeps its space in the title bar.
		share_iv.setVisibility(View.INVISIBLE);
		k_subject_ListView = (PullToRefreshListView) findViewById(R.id.k_subject_listview);
		// Only pull-down is enabled, since this list loads in one piece with no paging.
		k_subject_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		k_subject_ListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// These labels are set inside the refresh callback, so they apply to the
						// loading layout from this refresh onward.
						k_subject_ListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后更新时间" + label);
						k_subject_ListView.getLoadingLayoutProxy()
								.setPullLabel("下拉刷新");
						k_subject_ListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在刷新");
						k_subject_ListView.getLoadingLayoutProxy()
								.setReleaseLabel("释放开始刷新");
						// 刷新专题数据
						new GetDataTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, true);
					}
				});
		k_subject_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the refresh header, so row 1 maps to data_list index 0.
						// Only the subject's int id is passed on.
						VideoSubject data = data_list.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putInt("id", data.getId());
						AppTools.toIntent(K_Subject_Activity.this, bundle,
								K_Weekly_Activity.class);
					}
				});
		adapter = new K_Subject_Adapter(this, data_list);
		k_subject_ListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			finish();
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Object, Void, VideoSubject_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoSubject_Bean doInBackground(Object... params) {
			// The cast requires a Boolean as the first argument.
			isRefresh = (Boolean) params[0];
			VideoSubject_Bean videoSubject_Data = null;
			try {
				videoSubject_Data = application
						.getVideoSubject_Data(isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}

			return videoSubject_Data;
		}

		@Override
		protected void onPostExecute(VideoSubject_Bean result) {
			// The list is cleared before the null checks, so a failed fetch (a null bean or null
			// data) leaves the list empty.
			data_list.clear();
			if (result != null && result.getData() != null) {
				data_list.addAll(result.getData());
			}
			adapter.notifyDataSetChanged();
			k_subject_ListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dataTask is assigned only in onCreate, so this cancels the first load. Tasks started by
		// pull-down are not held.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}
}
