/*
 * Shows one image per VideoWeeklyItem in a list or grid, loading each image through a
 * BitmapManager that the adapter creates for itself. getView reuses a row's Holder from the view
 * tag and only sets the image. Rows get no text or click handling here.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltarex.R;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.VideoWeeklyItem;

import java.util.List;

public class K_Weekly_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoWeeklyItem> listitems;
	private LayoutInflater inflater;
	private BitmapManager bmpManager;

	public K_Weekly_Adapter(Context context, List<VideoWeeklyItem> listitems) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		bmpManager = new BitmapManager();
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
					R.layout.k_weekly_item_layout, null);
			holder = new Holder();
			holder.k_weekly_item_image = (ImageView) convertView
					.findViewById(R.id.k_weekly_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoWeeklyItem item = listitems.get(position);
		// Runs on every bind, so a recycled view is asked to load the image of the item now at
		// this position.
		bmpManager.loadBitmap(item.getImg(), holder.k_weekly_item_image);
		return convertView;
	}

	/**
	 * Keeps the row's ImageView in the tag so each bind skips a findViewById.
	 */
	static class Holder {
		ImageView k_weekly_item_image;
	}
}
