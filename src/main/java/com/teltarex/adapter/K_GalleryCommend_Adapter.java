/*
 * Feeds recommended videos to a horizontal strip in which each cell is a thumbnail with a title.
 * Cells are recycled through a Holder on the view tag. A bind sets the title and passes the image
 * URL to the shared ImageLoader with BitmapUtil's options. It uses the same cell layout as
 * K_GallerySubject_Adapter and differs only in the model type.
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

public class K_GalleryCommend_Adapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<VideoCommend> listItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public K_GalleryCommend_Adapter(Context context,
			ArrayList<VideoCommend> listitems) {
		this.mContext = context;
		this.listItems = listitems;
		mInflater = LayoutInflater.from(mContext);
		// This is the shared loader singleton, and its configuration must be initialised before
		// the first displayImage call.
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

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
			convertView = mInflater.inflate(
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

		VideoCommend item = listItems.get(position);
		holder.title_tv.setText(item.getTitle());
		// Loading is requested on every bind, so a recycled cell gets a request for its new item's
		// image.
		imageLoader.displayImage(item.getImgPath(), holder.pic_iv, BitmapUtil.getImageLoaderOption());
		return convertView;
	}

	static class Holder {
		TextView title_tv;
		ImageView pic_iv;
	}
}
