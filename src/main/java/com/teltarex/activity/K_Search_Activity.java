/*
 * Shows search results, fetched from the server page by page, for the key passed in the starting
 * intent. initData creates the backing list and starts the page-1 fetch. initView then wraps that
 * same list in the adapter and wires up the pull gestures and item clicks. Each fetch runs in a
 * GetDataTask that calls DataManager.getVideoList_Data with the page and key. Its onPostExecute
 * replaces or extends data_list and refreshes the adapter. Tapping a row opens K_Content_Activity
 * with that row's fields in a bundle.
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
import com.teltarex.adapter.K_Listview_Adapter;
import com.teltarex.bean.VideoList_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.model.VideoList_Data;
import com.teltarex.model.VideoModel;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;

import java.util.ArrayList;

public class K_Search_Activity extends Activity {

	private PullToRefreshListView k_listview_ListView;

	private K_Listview_Adapter adapter;

	/**
	 * Page numbers start at 1. Pull-down resets the page to 1, and pull-up moves on to the next
	 * page, whose results are added under the ones shown.
	 */
	private int page = 1;
	private String search_key;

	private ArrayList<VideoModel> data_list;

	private GetDataTask dataTask;
	
	private String extra;

	private K_Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_commend_layout);
		application = (K_Application) getApplication();
		// initData must run first, because it creates data_list, which initView hands to the
		// adapter.
		initData();
		initView();
		application.sendCountPage(R.layout.k_listview_layout, "_"+ extra);
	}

	private void initData() {
		data_list = new ArrayList<VideoModel>();
		// The starting intent must carry an extras bundle. If search_key is absent, the key is
		// null.
		search_key = getIntent().getExtras().getString("search_key");
		page = 1;
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
	}

	private void initView() {
		k_listview_ListView = (PullToRefreshListView) findViewById(R.id.k_listview_ListView);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		k_listview_ListView.setMode(PullToRefreshBase.Mode.BOTH);
		k_listview_ListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						page = 1;
						new GetDataTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, page);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The page is advanced before the request. For example, with pages 1 and 2
						// loaded, a pull-up asks for page 3.
						page++;
						new GetDataTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, page);

					}
				});
		k_listview_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the list's refresh header, so position 1 maps to data_list
						// index 0.
						VideoModel data = data_list.get(position - 1);
						Bundle bundle = new Bundle();
						bundle.putString("id", data.getId());
						bundle.putString("title", data.getTitle());
						bundle.putString("time", data.getLongtime());
						bundle.putString("imgPath", data.getImgPath());
						bundle.putString("category", data.getClassTypeName());
						bundle.putString("country", data.getFrom());
						bundle.putString("content", data.getContent());
						bundle.putString("code", data.getCode());
						AppTools.toIntent(K_Search_Activity.this, bundle,
								K_Content_Activity.class);
					}
				});
		adapter = new K_Listview_Adapter(this, data_list);
		k_listview_ListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Object, Void, VideoList_Bean> {
		/**
		 * Each task keeps its own copy of the requested page. onPostExecute chooses replace or
		 * append by the page this task fetched, even if the activity's page has since changed.
		 */
		private int page;

		@Override
		protected VideoList_Bean doInBackground(Object... params) {
			page = (Integer) params[0];
			VideoList_Bean videoList_Data = null;
			try {
				videoList_Data = DataManager.getVideoList_Data("", page,
						search_key);
			} catch (K_Exception e) {
				e.printStackTrace();
			}

			return videoList_Data;
		}

		@Override
		protected void onPostExecute(VideoList_Bean result) {
			// A null bean or null data leaves the list unchanged. Otherwise page 1 replaces the
			// list and a later page is appended to it.
			if (result != null) {
				if (result.getData() != null) {
					VideoList_Data data = result.getData();
					if (page == 1) {
						data_list.clear();
					}
					if (data.getData() != null) {
						data_list.addAll(data.getData());
					}
				}
			}
			// These run even when the fetch failed, so the refresh indicator always stops.
			adapter.notifyDataSetChanged();
			k_listview_ListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dataTask holds only the task started in initData, so this cancels that one.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}
}
