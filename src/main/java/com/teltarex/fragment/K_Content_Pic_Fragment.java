/*
 * Shows the pictures attached to one video as a row of thumbnails, one large image, and a dialog
 * that repeats the large image when it is tapped. A background task started in initView asks the
 * application for the data, fills data_list and shows the first entry. Taps on the row then change
 * position and the large image. position links the three views and stays -1 until data arrives or
 * a thumbnail is tapped.
 */
package com.teltarex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teltarex.K_Application;
import com.teltarex.K_Exception;
import com.teltarex.R;
import com.teltarex.adapter.K_content_pic_Adapter;
import com.teltarex.bean.VideoImage_Bean;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.VideoImage;
import com.teltarex.task.AsyncTask;
import com.teltarex.view.K_Content_pic_PopWindow;
import com.teltarex.view.ListViewLinearLayoutHorizontal;

import java.util.ArrayList;

/**
 * 
 * 课件详情－图片
 * 
 */
@SuppressLint("ValidFragment")
public class K_Content_Pic_Fragment extends Fragment {

	/**
	 * Set through the one-argument constructor and read back from the arguments in onCreate, so a
	 * fragment rebuilt with the no-argument constructor loads the same video.
	 */
	private String id;
	private Dialog dialog;
	private ImageView k_content_pic_imageview;
	private PopupWindow popwindow;
	private K_Content_pic_PopWindow weibopopwindow;
	private View menu_view;
	private ImageView dialog_imageview;
	private ListViewLinearLayoutHorizontal listviewlinear;
	private K_Application application;
	private BitmapManager bitmapManager;
	private ArrayList<VideoImage> data_list;
	private K_content_pic_Adapter adapter;
	private GetDataTask dataTask;

	public K_Content_Pic_Fragment() {
		super();
	}

	public K_Content_Pic_Fragment(String id) {
		super();
		this.id = id;
		// Kept in the arguments too, so the copy the system rebuilds with the no-argument
		// constructor (after rotation or a process restore) reads it back in onCreate.
		Bundle arguments = new Bundle();
		arguments.putString("id", id);
		setArguments(arguments);
	}

	/**
	 * Must run before initView and the task, since both use the bitmapManager, data_list and
	 * adapter created here; an id found in the arguments replaces the constructor value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
			id = getArguments().getString("id");
		bitmapManager = new BitmapManager();
		data_list = new ArrayList<VideoImage>();
		application = (K_Application) getActivity().getApplication();
		adapter = new K_content_pic_Adapter(getActivity(), data_list);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k_content_pic_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		k_content_pic_imageview = (ImageView) getView().findViewById(
				R.id.k_content_pic_imageview);
		listviewlinear = (ListViewLinearLayoutHorizontal) getView()
				.findViewById(R.id.k_content_pic_listviewlinear);
		// The clicked view's tag is cast to Integer and used as an index into data_list, so the
		// row must tag each child with its item index; the index is kept in position so the dialog
		// can show the same picture.
		listviewlinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = (Integer) v.getTag();
				position = i;
				bitmapManager.loadBitmap(data_list.get(i).getImg(),
						k_content_pic_imageview);
			}
		});
		// Runs before the image listener is set, so dialog_imageview exists by the time the first
		// tap loads a picture into it.
		initDialog();

		k_content_pic_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any data or tap, position is -1 and the dialog opens without loading a
				// picture.
				if (position != -1) {
					bitmapManager.loadBitmap(data_list.get(position).getImg(),
							dialog_imageview);
				}
				if (dialog != null)
					dialog.show();
			}
		});

		// The id and true are passed as the video id and the refresh flag read back in
		// doInBackground.
		dataTask = new GetDataTask();
		dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, id, true);
	}

	private void initDialog() {
		View view = View
				.inflate(getActivity(), R.layout.k_content_pic_dialog_layout, null);
		dialog_imageview = (ImageView) view.findViewById(R.id.dialog_imageview);
		// The dialog is built only on the first call; later calls only replace dialog_imageview.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.MyDialog);
			dialog.setContentView(view);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dataTask.cancel(true);
	}

	private class GetDataTask extends
			AsyncTask<Object, Void, VideoImage_Bean> {
		private boolean isRefresh;

		@Override
		protected VideoImage_Bean doInBackground(Object... params) {
			// params must be the id String and a Boolean, in that order, as initView passes them;
			// a K_Exception is printed and becomes a null result.
			String video_id = (String) params[0];
			isRefresh = (Boolean) params[1];
			VideoImage_Bean videoImage_Data = null;
			try {
				videoImage_Data = application.getVideoImage_Data(video_id,
						isRefresh);
			} catch (K_Exception e) {
				e.printStackTrace();
			}
			return videoImage_Data;
		}

		@Override
		protected void onPostExecute(VideoImage_Bean result) {
			// The list is cleared even when the load failed, so a null result leaves the row
			// empty; the adapter is attached here, after data_list is filled, not in initView.
			data_list.clear();
			if (result != null && result.getData() != null) {
				data_list.addAll(result.getData());
			}
			listviewlinear.setAdapter(adapter);
			// Example: three images loaded set position to 0, and the large view loads the first
			// image's getImg() path.
			if (data_list.size() > 0) {
				position = 0;
				bitmapManager.loadBitmap(data_list.get(0).getImg(),
						k_content_pic_imageview);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Index into data_list of the picture shown large; -1 means none chosen yet.
	 */
	private int position = -1;

}
