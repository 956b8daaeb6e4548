/*
 * Shows the stored viewing history newest first and lets the user open, delete or clear entries.
 * onCreate binds an adapter to the shared data_list, then GetDataTask loads the stored entries off
 * the main thread, sorts them with NewestFirstComparator and refills data_list; onActivityResult
 * repeats that load. Single deletions reach delhandler as messages from the adapter, and clearing
 * goes through a confirmation dialog; both change storage through the application object first and
 * only then change data_list and notify the adapter.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_History_Adapter;
import com.teltarex.model.VideoHistory;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class K_History_Activity extends Activity {
	private ListView k_history_ListView;
	private K_History_Adapter adapter;
	/**
	 * The adapter reads from this list. It is only cleared and refilled in place, never reassigned
	 * after onCreate, so the adapter always holds the same object.
	 */
	private ArrayList<VideoHistory> data_list;
	private GetDataTask dataTask;
	private K_Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_history_layout);
		application = (K_Application) getApplication();
		data_list = new ArrayList<VideoHistory>();
		initView();
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
		application.sendCountPage(R.layout.k_history_layout, "");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			adapter.toggleEditMode();
			adapter.notifyDataSetChanged();
			break;
		case R.id.clear_his:
			DialogUtil.createDialogMessage(K_History_Activity.this, R.string.k_network_dialog2,
					R.string.k_network_dialog1, R.string.history_tip,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The in-memory list is emptied only once storage is cleared, so if the
							// removal throws, the screen still shows the stored entries.
							try {
								application.removeAllhistoryVideoData();
								data_list.clear();
							} catch (K_Exception e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						}
					}, null);
			break;
		default:
			break;
		}
	}

	private void initView() {
		k_history_ListView = (ListView) findViewById(R.id.k_history_ListView);

		k_history_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// data_list holds the entries in the same newest-first order the rows show, so the
				// position indexes it directly.
				VideoHistory data = data_list.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("id", data.getId());
				bundle.putString("title", data.getTitle());
				bundle.putString("time", data.getLongtime());
				bundle.putString("imgPath", data.getImgPath());
				bundle.putString("category", data.getClassTypeName());
				bundle.putString("country", data.getFrom());
				bundle.putString("content", data.getContent());
				bundle.putString("code", data.getCode());
				AppTools.toIntent(K_History_Activity.this, bundle,
						K_Content_Activity.class, 0);
			}
		});
		adapter = new K_History_Adapter(K_History_Activity.this, data_list, delhandler);
		k_history_ListView.setAdapter(adapter);

	}

	Handler delhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the tapped row's position in data_list.
			int position = msg.what;
			try {
				// The position is mirrored to a stored index, treating storage as the reverse of
				// the shown order: with 5 entries, row 0 maps to stored index 4 and row 4 to index
				// 0. The index is computed before data_list.remove because the removal shrinks
				// size by one, and if storage removal throws, the in-memory list stays as it was.
				application.removehistoryVideoData(data_list.size() - position
						- 1);
				data_list.remove(position);
				adapter.notifyDataSetChanged();
			} catch (K_Exception e) {
				e.printStackTrace();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads the history whenever a launched screen returns, whatever its request or result
		// code.
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
	}

	private class GetDataTask extends AsyncTask<Object, Void, ArrayList<VideoHistory>> {
		@Override
		protected ArrayList<VideoHistory> doInBackground(Object... params) {
			ArrayList<VideoHistory> videoList_Data = null;
			try {
				// If this throws, videoList_Data stays null and onPostExecute keeps the current
				// rows.
				videoList_Data = application.gethistoryVideoData();
				// 逆序
				Collections.sort(videoList_Data, new NewestFirstComparator());
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoList_Data;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoHistory> result) {
			if (result != null) {
				data_list.clear();
				data_list.addAll(result);
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}

	public class NewestFirstComparator implements Comparator<VideoHistory> {
		@Override
		public int compare(VideoHistory s1, VideoHistory s2) {
			// Orders by descending getHistoryTime milliseconds through explicit comparisons
			// instead of subtracting longs and casting to int, which could overflow and flip the
			// sign. For example, times 2000 and 1000 give -1, putting 2000 first, and equal times
			// give 0.
			return (s1.getHistoryTime().getTime() > s2.getHistoryTime().getTime()) ? -1
					: ((s1.getHistoryTime().getTime() < s2.getHistoryTime().getTime()) ? 1 : 0);
		}
	}
}
