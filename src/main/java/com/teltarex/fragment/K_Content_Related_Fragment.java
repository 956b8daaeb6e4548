/*
 * Lists videos related to one video in a grid and opens the detail activity for the one tapped. A
 * background task started in initView asks the application for the list with the refresh flag on.
 * It refills data_list in place and notifies the adapter, which was given that same list in
 * initView. Tapping an item copies its fields into a Bundle and hands it to AppTools.toIntent with
 * K_Content_Activity.
 */
package com.teltarex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.adapter.K_Content_Related_Adapter;
import com.teltarex.bean.VideoRelated_Bean;
import com.teltarex.model.VideoRelated;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;

import java.util.ArrayList;

/**
 * 
 * 课件详情-相关节目
 * 
 */
@SuppressLint("ValidFragment")
public class K_Content_Related_Fragment extends Fragment {

	private String id;
	private K_Application application;
	private ArrayList<VideoRelated> data_list;
	private GetDataTask dataTask;
	private GridView k_content_related_gridview;
	private K_Content_Related_Adapter adapter;

	public K_Content_Related_Fragment() {
		super();
	}

	public K_Content_Related_Fragment(String id) {
		super();
		this.id = id;
		// Kept in the arguments too, so the copy the system rebuilds with the no-argument
		// constructor (after rotation or a process restore) reads it back in onCreate.
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			id = getArguments().getString("id");
		application = (K_Application) getActivity().getApplication();
		data_list = new ArrayList<VideoRelated>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k_content_related_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		k_content_related_gridview = (GridView) getView().findViewById(
				R.id.k_content_related_gridview);
		// itemPosition indexes data_list directly, and each field goes under a fixed key string,
		// so the new screen opens with the tapped video's id, title and other details.
		k_content_related_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long itemId) {
						VideoRelated data = data_list.get(itemPosition);
						Bundle bundle = new Bundle();
						bundle.putString("id", data.getId());
						bundle.putString("title", data.getTitle());
						bundle.putString("time", data.getLongtime());
						bundle.putString("imgPath", data.getImgPath());
						bundle.putString("category", data.getClassTypeName());
						bundle.putString("country", data.getFrom());
						bundle.putString("content", data.getContent());
						bundle.putString("code", data.getCode());
						AppTools.toIntent(getActivity(), bundle,
								K_Content_Activity.class);
					}
				});
		// Set before the task starts, so the grid is already bound to data_list when onPostExecute
		// refills it.
		adapter = new K_Content_Related_Adapter(getActivity(), data_list);
		k_content_related_gridview.setAdapter(adapter);
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id,
				true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// dataTask is assigned in initView, so this relies on onActivityCreated having run for
		// this view.
		dataTask.cancel(true);
	}

	private class GetDataTask extends
			AsyncTask<Object, Void, VideoRelated_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoRelated_Bean doInBackground(Object... params) {
			// params are the video id and a Boolean refresh flag, in that order; a K_Exception is
			// printed and gives a null result.
			String video_id = (String) params[0];
			isRefresh = (Boolean) params[1];
			VideoRelated_Bean videoRelated_Data = null;
			try {
				videoRelated_Data = application.getVideoRelated_Data(video_id,
						isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoRelated_Data;
		}

		@Override
		protected void onPostExecute(VideoRelated_Bean result) {
			// Clearing first means a failed load empties the grid instead of keeping old items,
			// while a list of five items gives five cells after the notify.
			data_list.clear();
			if (result != null && result.getData() != null) {
				data_list.addAll(result.getData());
			}
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}
}
