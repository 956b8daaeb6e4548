/*
 * Shows related videos as rows that contain only an image. Each row caches its single ImageView in
 * a Holder on the view tag. Each bind asks this adapter's own BitmapManager for the item's image,
 * sized to the list-item width and height dimensions. The list is held by reference, so the
 * owner's edits appear after it notifies the adapter.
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
import com.teltarex.model.VideoRelated;

import java.util.ArrayList;
import java.util.List;

public class K_Content_Related_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoRelated> listitems;
	private LayoutInflater inflater;
	private BitmapManager bmpManager;

	public K_Content_Related_Adapter(Context context,
			ArrayList<VideoRelated> listitems) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		bmpManager = new BitmapManager();
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	/**
	 * Offers no item and, below, an id of 0, so callers work from positions.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_content_related_listitem_layout, null);
			holder = new Holder();

			holder.k_content_related_listitem_icon = (ImageView) convertView
					.findViewById(R.id.k_content_related_listitem_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoRelated item = listitems.get(position);
		// The dimensions resolve to pixels for the current screen density, using the same sizes as
		// the collection rows.
		bmpManager.loadBitmap(
				item.getImgPath(),
				holder.k_content_related_listitem_icon,
				context.getResources().getDimensionPixelSize(
						R.dimen.k_listview_item_image_width),
				context.getResources().getDimensionPixelSize(
						R.dimen.k_listview_item_image_height));
		return convertView;
	}

	static class Holder {
		ImageView k_content_related_listitem_icon;
	}
}
