/*
 * Lists the videos of one category in a pull-to-refresh list, optionally filtered by a search key.
 * The category code comes from the launching intent, and search or clear relaunch this activity
 * with new extras, which onNewIntent copies into the fields before reloading page 1. Every load
 * runs GetDataTask with the category, page and a refresh flag: browsing goes through the
 * application object and searches go to DataManager. onPostExecute replaces the contents of
 * data_list, which the adapter shares, and ends the refresh indicator; after the first load it
 * also starts a second load with the refresh flag set.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.teltarex.util.StringsUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class K_Listview_Activity extends Activity {
	private PullToRefreshListView k_listview_ListView;
	private EditText k_listview_edittext;
	private ImageView k_listview_delete;
	private K_Listview_Adapter adapter;
	private ArrayList<VideoModel> data_list;
	private String videoType;
	private String search_key;
	private String extra;
	/**
	 * 1-based page number. Pull-down resets it to 1 and pull-up advances it by one.
	 */
	private int page = 1;
	/**
	 * Picks the data source in GetDataTask. Only onNewIntent changes it, from the relaunch extras.
	 */
	private boolean isSearch = false;
	private GetDataTask dataTask;
	private K_Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_listview_layout);
		application = (K_Application) getApplication();
		initData();
		initView();
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
				videoType, page, false });
		// parseInt throws NumberFormatException if videoType is not numeric. Codes 1001 to 1007
		// each pick a label for the page-count report; any other code leaves extra null, and the
		// concatenation below then sends "_null".
		switch (Integer.parseInt(videoType)) {
		case 1001:
			extra = "发明创造";
			break;
		case 1002:
			extra = "人文历史";
			break;
		case 1003:
			extra = "军事天地";
			break;
		case 1004:
			extra = "生物百科";
			break;
		case 1005:
			extra = "医学保健";
			break;
		case 1006:
			extra = "天文地理";
			break;
		case 1007:
			extra = "主题演讲";
			break;
		default:
			break;
		}
		application.sendCountPage(R.layout.k_listview_layout, "_" + extra);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		// These overwrite the fields GetDataTask reads, so the next load uses the new category and
		// search state. Page goes back to 1 because results for a new key start over.
		videoType = bundle.getString("videoType");
		search_key = bundle.getString("search_key");
		isSearch = bundle.getBoolean("isSearch");
		page = 1 ;
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
				videoType, page, true });
	}

	private void initData() {
		videoType = getIntent().getExtras().getString("videoType");
		data_list = new ArrayList<VideoModel>();
	}

	private void initView() {
		k_listview_delete = (ImageView) findViewById(R.id.k_listview_delete);
		k_listview_edittext = (EditText) findViewById(R.id.k_listview_edittext);
		k_listview_ListView = (PullToRefreshListView) findViewById(R.id.k_listview_ListView);

		// BOTH enables pull-down and pull-up, which the two callbacks below handle.
		k_listview_ListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Set a listener to be invoked when the list should be refreshed.
		k_listview_ListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					private String label;

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						page = 1;
						new GetDataTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Object[] { videoType, page, true }); // 下拉不走缓存，强制刷新

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						page++;
						new GetDataTask()
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Object[] { videoType, page, true }); // 上拉不走缓存
					}

				});

		k_listview_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The refreshable list counts its header as position 0, so the first data row
				// arrives as position 1 and maps to data_list index 0.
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
				AppTools.toIntent(K_Listview_Activity.this, bundle,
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
		case R.id.k_listview_delete: 
			// The extras carry an empty key and isSearch false, which switch GetDataTask back to
			// the application source once onNewIntent reads them.
			Bundle bundle = new Bundle();
			bundle.putString("videoType", videoType);
			bundle.putString("search_key", "");
			bundle.putBoolean("isSearch", false);
			AppTools.toIntent(this, bundle, K_Listview_Activity.class);
			collapseSoftInputMethod();
			k_listview_delete.setVisibility(View.INVISIBLE);
			k_listview_edittext.setText(""); // 切换到直接刷新 数据
			break;
		case R.id.k_listview_search:
			String search_content = k_listview_edittext.getText().toString();
			if (!StringsUtil.isEmpty(search_content)) {
				Bundle searchBundle = new Bundle();
				searchBundle.putString("videoType", videoType);
				// The key is URL-encoded before it is passed on, so "a b" becomes "a+b", and
				// DataManager receives it in that form.
				searchBundle.putString("search_key",
						URLEncoder.encode(search_content));
				searchBundle.putBoolean("isSearch", true);
				AppTools.toIntent(this, searchBundle, K_Listview_Activity.class);
				collapseSoftInputMethod();
				k_listview_delete.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(k_listview_edittext.getWindowToken(), 0); // 隐藏键盘
		k_listview_edittext.clearFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the task held in dataTask is cancelled. Tasks started by the pull listeners and by
		// onPostExecute are not stored there.
		if (dataTask != null) {
			dataTask.cancel(true);
		}
	}

	private class GetDataTask extends
			AsyncTask<Object, Void, VideoList_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoList_Bean doInBackground(Object... params) {
			// The params are positional: category code String, page Integer, refresh Boolean.
			// Every executeOnExecutor call in this class passes them in that order.
			String videoType = (String) params[0];
			int page = (Integer) params[1];
			// Kept in a field so onPostExecute can tell the first load from later ones.
			isRefresh = (Boolean) params[2];
			VideoList_Bean videoList_Data = null;
			try {
				// isSearch is the outer field read when the task runs, not when it was started.
				// Search loads ignore the refresh flag.
				if(!isSearch){
					videoList_Data = application.getVideoList_Data(videoType, page,
						isRefresh);
				}else{
					videoList_Data = DataManager.getVideoList_Data(videoType, page,
							search_key);
				}
			} catch (K_Exception e) {
				// On failure the task returns null, and onPostExecute keeps the current rows.
				e.printStackTrace();
			}
			return videoList_Data;
		}

		@Override
		protected void onPostExecute(VideoList_Bean result) {
			// A result whose inner list is null still clears data_list, so the list shows empty.
			if (result != null && result.getData() != null) {
				VideoList_Data data = result.getData();
				data_list.clear();
				if (data.getData() != null) {
					data_list.addAll(data.getData());
				}
			}
			adapter.notifyDataSetChanged();
			// This runs after every load, successful or not, so the refresh header is hidden
			// whether or not data arrived.
			k_listview_ListView.onRefreshComplete();
			// Only the first load, from onCreate, passes false. setRefreshing only shows the header
			// (it calls no refresh listener), so the refresh it asks for, page 1 from the server, is
			// started here; that task ends it with onRefreshComplete.
			if (!isRefresh) {
				k_listview_ListView.setRefreshing(false);
				new GetDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { videoType, page, true });
			}
			super.onPostExecute(result);
		}
	}
}
