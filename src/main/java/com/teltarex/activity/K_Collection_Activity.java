/*
 * Lists the user's saved videos and lets them be opened or deleted. onCreate loads the collection
 * from the application on a background task and copies it into data_list, the same list the
 * adapter draws, so updates change it in place and then call notifyDataSetChanged. The adapter
 * receives delHandler and sends it a row index to delete. The edit button flips the static
 * editMode flag and redraws the rows.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Collection_Adapter;
import com.teltarex.model.VideoModel;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.view.K_Menu_PopWindow;

import java.util.ArrayList;

public class K_Collection_Activity extends Activity {
	/**
	 * Static, so it outlives this activity instance and is not reset in onCreate; a reopened
	 * screen keeps the last edit state.
	 */
	public static boolean editMode = false;
	private K_Application application;
	private GetDataTask dataTask;

	private View menu_view;
	private PopupWindow popwindow;

	private K_Collection_Adapter adapter;
	private ArrayList<VideoModel> data_list;

	private K_Menu_PopWindow weibopopwindow;

	private ListView k_collection_ListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_collection_layout);
		application = (K_Application) getApplication();
		data_list = new ArrayList<VideoModel>();
		initView();
		dataTask = new GetDataTask();
		// The cast passes a null varargs array rather than an array holding null; doInBackground
		// ignores its parameters.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
		application.sendCountPage(R.layout.k_collection_layout, "");
	}

	private void initView() {
		menu_view = LayoutInflater.from(this).inflate(R.layout.k_popwindow_layout, null);
		k_collection_ListView = (ListView) findViewById(R.id.k_collection_ListView);
		k_collection_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The plain ListView has no header row, so position indexes data_list directly.
				VideoModel data = data_list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getId());
				bundle.putString("title", data.getTitle());
				bundle.putString("time", data.getLongtime());
				bundle.putString("imgPath", data.getImgPath());
				bundle.putString("category", data.getClassTypeName());
				bundle.putString("country", data.getFrom());
				bundle.putString("content", data.getContent());
				bundle.putString("code", data.getCode());
				AppTools.toIntent(K_Collection_Activity.this, bundle, K_Content_Activity.class);
			}
		});
		// The adapter holds this same ArrayList instance, which is why the list is only ever
		// cleared and refilled, never replaced.
		adapter = new K_Collection_Adapter(K_Collection_Activity.this,data_list,delHandler);
		k_collection_ListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			editMode = !editMode;
			adapter.notifyDataSetChanged();
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Object, Void, ArrayList<VideoModel>> {

		@Override
		protected ArrayList<VideoModel> doInBackground(Object... params) {
			// Stays null when the load throws, and onPostExecute then keeps the current rows.
			ArrayList<VideoModel> videoList_Data = null;
			try {
				videoList_Data = application.getCollectionVideoData();
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoList_Data;
		}
		@Override
		protected void onPostExecute(ArrayList<VideoModel> result) {
			if(result != null){
				data_list.clear();
				data_list.addAll(result);
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	// msg.what 为要删除的收藏位置
	Handler delHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// The stored entry is removed first, and the shown row only if that call returns
				// true, which keeps both lists aligned by index; e.g. what = 2 drops the third
				// entry from each.
				boolean isdelete = application.removeCollectionVideoData(msg.what);
				if(isdelete){
					data_list.remove(msg.what);
				}
				adapter.notifyDataSetChanged();
			} catch (K_Exception e) {
				e.printStackTrace();
			}
		}
	};
}
