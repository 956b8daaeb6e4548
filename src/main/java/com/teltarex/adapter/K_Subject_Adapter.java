/*
 * Supplies one image per VideoSubject to a list or grid. getView reuses a row's Holder from the
 * view tag and passes the subject's image URL to the shared ImageLoader singleton with
 * BitmapUtil's options, which loads the image into the row asynchronously.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltarex.R;
import com.teltarex.model.VideoSubject;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class K_Subject_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoSubject> listitems;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public K_Subject_Adapter(Context context, ArrayList<VideoSubject> data_list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		listitems = data_list;
		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		return listitems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_subject_item_layout, null);
			holder = new Holder();
			holder.k_subject_item_image = (ImageView) convertView
					.findViewById(R.id.k_subject_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoSubject item = listitems.get(position);
		// Called on every bind, including recycled views, so a reused view is asked to show the
		// new subject's image instead of the old one.
		imageLoader.displayImage(item.getImg(), holder.k_subject_item_image,
				BitmapUtil.getImageLoaderOption());
		return convertView;
	}

	/**
	 * Keeps the row's ImageView in the tag so each bind avoids a findViewById.
	 */
	static class Holder {
		ImageView k_subject_item_image;
	}
}
