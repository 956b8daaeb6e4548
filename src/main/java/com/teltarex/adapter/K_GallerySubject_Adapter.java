/*
 * Feeds subjects to a horizontal strip of thumbnail cells with titles, sharing the cell layout
 * with K_GalleryCommend_Adapter. Each cell's views are cached in a Holder on the view tag. Each
 * bind writes the subject's title and requests its image URL from the shared ImageLoader, using
 * BitmapUtil's options.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarex.R;
import com.teltarex.model.VideoSubject;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class K_GallerySubject_Adapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<VideoSubject> listitems;
	private ImageLoader imageLoader;

	public K_GallerySubject_Adapter(Context context,
			ArrayList<VideoSubject> data_list) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The list is held by reference, so adding or removing subjects in the caller's list
		// changes getCount once the adapter is notified.
		this.listitems = data_list;
		imageLoader=ImageLoader.getInstance();
	}

	public int getCount() {
		return listitems.size();
	}

	/**
	 * Offers no item and, below, an id of 0, so callers use positions.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_main_horizontallostview_item, null);
			holder = new Holder();
			holder.pic_iv = (ImageView) convertView
					.findViewById(R.id.horizontallistview_item_iv);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.horizontallistview_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoSubject item = listitems.get(position);
		holder.title_tv.setText(item.getTitle());
		// Subject images come from getImg, while the video models use getImgPath.
		imageLoader.displayImage(item.getImg(), holder.pic_iv, BitmapUtil.getImageLoaderOption());
		return convertView;
	}

	static class Holder {
		ImageView pic_iv;
		TextView title_tv;
	}
}
