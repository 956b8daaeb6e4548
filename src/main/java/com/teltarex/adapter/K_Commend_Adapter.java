/*
 * Binds recommended videos to list rows showing an image, title, length, category and origin. Each
 * inflated row looks up its views once and caches them in a Holder on the view tag. Each bind
 * reads listitems by position, fills the texts from format string resources, and hands the image
 * URL to the shared ImageLoader with options from BitmapUtil.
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
import com.teltarex.model.VideoCommend;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class K_Commend_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoCommend> listitems;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public K_Commend_Adapter(Context context, ArrayList<VideoCommend> listitems) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		// getInstance returns the library's singleton, so every adapter using it shares one cache
		// and configuration. The loader must be initialised before displayImage is called.
		imageLoader=ImageLoader.getInstance();
	}

	public int getCount() {
		return listitems.size();
	}

	/**
	 * Offers no item and, below, an id of 0; positions index listitems directly.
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
			convertView = inflater.inflate(R.layout.k_listview_item_layout,
					null);
			holder = new Holder();

			holder.k_listview_item_image = (ImageView) convertView
					.findViewById(R.id.k_listview_item_image);
			holder.k_listview_title = (TextView) convertView
					.findViewById(R.id.k_listview_title);
			holder.k_listview_item_time = (TextView) convertView
					.findViewById(R.id.k_listview_item_time);
			holder.k_listview_item_category = (TextView) convertView
					.findViewById(R.id.k_listview_item_category);
			holder.k_listview_item_country = (TextView) convertView
					.findViewById(R.id.k_listview_item_country);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoCommend item = listitems.get(position);
		holder.k_listview_title.setText(item.getTitle());
		// Each text is filled into a format string resource, the same resources the collection
		// rows use.
		holder.k_listview_item_time.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_time),
				item.getLongtime()));
		holder.k_listview_item_category.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_category),
				item.getClassTypeName()));
		holder.k_listview_item_country.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_country),
				item.getFrom()));
		// Starts loading on every bind. The loader tracks requests per ImageView, so a recycled
		// row ends up with the current item's image.
		imageLoader.displayImage(item.getImgPath(), holder.k_listview_item_image, BitmapUtil.getImageLoaderOption());
		return convertView;
	}

	static class Holder {
		ImageView k_listview_item_image;
		TextView k_listview_title;
		TextView k_listview_item_time;
		TextView k_listview_item_category;
		TextView k_listview_item_country;
	}
}
