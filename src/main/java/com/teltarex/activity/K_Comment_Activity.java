/*
 * Shows and posts comments for one video, identified by the id and title passed in the intent
 * extras. onCreate starts a comment load and shows a progress dialog, which the completion of each
 * load dismisses; pulling down reloads the same way. The send button submits the typed text on a
 * background task with the content and user name URL-encoded, and an empty user name is replaced
 * by a fixed guest name. A failed submit is posted to handler, which shows the error toast on the
 * main thread. An "ok" reply clears the input, starts a reload and closes the screen.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_Comment_Adapter;
import com.teltarex.bean.VideoComment_Bean;
import com.teltarex.common.DataManager;
import com.teltarex.model.VideoComment;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.StringsUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class K_Comment_Activity extends Activity {
	private K_Application application;
	private ImageView head_right;
	private String id;
	private String title;

	private EditText k_comment_comtent_edittext;
	private PullToRefreshListView k_comment_ListView;

	private GetDataTask dataTask;
	private SubmitCommentTask submitCommentTask;
	private ArrayList<VideoComment> data_list;
	private K_Comment_Adapter adapter;

	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_comment_layout);
		application = (K_Application) getApplication();
		data_list = new ArrayList<VideoComment>();
		initData();
		initView();
		// 获取评论列表
		dataTask = new GetDataTask();
		// Arguments are positional: doInBackground reads params[0] as the String id and params[1]
		// as the Boolean refresh flag.
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true);
		// progress is assigned after the task starts. onPostExecute dismisses it, so this relies
		// on the result being delivered to the UI thread only after onCreate returns.
		progress = new ProgressDialog(this);
		progress.setMessage("加载中");
		progress.show();
		application.sendCountPage(R.layout.k_comment_layout, "_" + title);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The activity must be started with extras holding "id" and "title"; otherwise getExtras
		// returns null and this line throws.
		id = bundle.getString("id");
		title = bundle.getString("title");
	}

	private void initView() {
		head_right = (ImageView) findViewById(R.id.edit);
		head_right.setVisibility(View.GONE);
		k_comment_comtent_edittext = (EditText) findViewById(R.id.k_comment_comtent_edittext);
		k_comment_ListView = (PullToRefreshListView) findViewById(R.id.k_comment_ListView);
		k_comment_ListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Reassigned so that onDestroy cancels the most recent load.
				dataTask = new GetDataTask();
				dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true);
			}
		});
		adapter = new K_Comment_Adapter(K_Comment_Activity.this, data_list);
		k_comment_ListView.setAdapter(adapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.k_comment_send:
			String content = k_comment_comtent_edittext.getText().toString();
			// Blank content sends nothing, but the keyboard is still hidden below in either case.
			if (!StringsUtil.isEmpty(content)) {
				submitCommentTask = new SubmitCommentTask();
				String username = application.getUsername();
				if (StringsUtil.isEmpty(username)) {
					submitCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, content, "游客");
				} else {
					submitCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, content, username);
				}
			}
			collapseSoftInputMethod();
			break;
		}
	}

	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(k_comment_comtent_edittext.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		if (submitCommentTask != null) {
			submitCommentTask.cancel(true);
		}
	}

	/**
	 * 获取评论列表数据
	 */
	private class GetDataTask extends AsyncTask<Object, Void, VideoComment_Bean> {
		private boolean isRefresh;// 是否刷新

		@Override
		protected VideoComment_Bean doInBackground(Object... params) {
			String video_id = (String) params[0];
			isRefresh = (Boolean) params[1];
			VideoComment_Bean videoComment_Data = null;
			try {
				videoComment_Data = application.getVideoComment_Data(video_id, isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoComment_Data;
		}

		@Override
		protected void onPostExecute(VideoComment_Bean result) {
			data_list.clear();
			// A null result or null data still clears the list, so a failed load shows no
			// comments.
			if (result != null && result.getData() != null) {
				data_list.addAll(result.getData()); // 添加数据
			}
			adapter.notifyDataSetChanged();
			k_comment_ListView.onRefreshComplete();
			progress.dismiss();
			super.onPostExecute(result);
		}
	}

	/**
	 * 发送评论
	 */
	private class SubmitCommentTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			String video_id = (String) params[0];
			String content = (String) params[1];
			String username = (String) params[2];
			String result = null;
			try {
				// The one-argument URLEncoder.encode uses the platform default charset and turns
				// spaces into "+". The video id is passed unencoded.
				result = DataManager.getSubmitVideoComment_Data(video_id, URLEncoder.encode(content), URLEncoder.encode(username));
			} catch (K_Exception e) {
				e.printStackTrace();
				// A toast cannot be shown from this background thread, so the exception is sent to
				// handler, which is created with the activity on the main thread.
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = e;
				handler.sendMessage(msg);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact reply "ok" counts as success. A null or any other reply leaves the
			// typed text in place and shows no message.
			if ("ok".equals(result)) {
				Toast.makeText(K_Comment_Activity.this, R.string.k_comment_submitsuccess, Toast.LENGTH_SHORT).show();
				k_comment_comtent_edittext.setText("");
				k_comment_comtent_edittext.clearFocus();

				dataTask = new GetDataTask();
				dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true);
				finish();
			}

			super.onPostExecute(result);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 2, the failed-submit message, is handled; other codes are ignored.
			switch (msg.what) {
			case 2:
				((K_Exception) msg.obj).exception_Prompt(K_Comment_Activity.this);
				break;
			}
		}
	};
}
