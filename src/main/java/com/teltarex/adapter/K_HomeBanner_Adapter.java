/*
 * Feeds banner images to a looping carousel: getCount reports Integer.MAX_VALUE and getView maps
 * any position onto the banner list by its remainder, so scrolling never reaches an end. Each row
 * is one ImageView kept in a Holder tag and filled through the shared ImageLoader.
 */
package com.teltarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltarex.R;
import com.teltarex.model.HomeBanner;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页的Gallery的适配器
 * 
 */

public class K_HomeBanner_Adapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<HomeBanner> listItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public K_HomeBanner_Adapter(Activity context, ArrayList<HomeBanner> listItems) {
		this.mContext = context;
		this.listItems = listItems;
		this.mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance(); 
	}

	// 无限循环轮播
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Java's % keeps the sign of the dividend, so one list length is added first; with 3
		// banners, -1 becomes 2.
		if (position < 0) {
			position += listItems.size();
		}
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.banner_image_item, null);
			holder = new Holder();
			holder.k_item_image=(ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// An empty list returns the row without an image and avoids a modulo by zero; with 3
		// banners, position 7 shows item 7 % 3 = 1.
		if(listItems.size()>0){
			HomeBanner focus_img = listItems.get(position % listItems.size());
			imageLoader.displayImage(focus_img.getImgPath(), holder.k_item_image, BitmapUtil.getImageLoaderOption());
		}
		
		return convertView;
	}

	static class Holder {
		ImageView k_item_image;
		
	}
}
