/*
 * Feeds banner images to a looping flow view and opens K_Content_Activity for the tapped banner.
 * getCount reports Integer.MAX_VALUE so scrolling never reaches an end, and getView wraps each
 * position onto listItems with a modulo. Images load through BitmapManager. The click listener
 * packs the banner's fields into a Bundle for AppTools.toIntent.
 */
package com.teltarex.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.teltarex.R;
import com.teltarex.activity.K_Content_Activity;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.HomeBanner;
import com.teltarex.util.AppTools;

import java.util.ArrayList;

public class K_ViewFlow_Adapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mInflater;
	private BitmapManager bmpManager;
	private ArrayList<HomeBanner> listItems;

	public K_ViewFlow_Adapter(Activity context, ArrayList<HomeBanner> listItems) {
		this.mContext = context;
		this.listItems = listItems;
		mInflater = LayoutInflater.from(mContext);
		bmpManager = new BitmapManager();
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		int size = listItems.size();
		// A negative position is shifted by the list size: with 3 banners, -1 becomes 2, the last
		// banner.
		if (position < 0) {
			position = size + position;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.banner_image_item, null);
			holder = new Holder();
			holder.k_item_image = (ImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With no banners the row is returned with no image or listener, which also avoids a
		// modulo by zero below.
		if (listItems.size() != 0) {
			// The modulo maps the endless positions onto the list: with 3 banners, position 7
			// shows banner 1.
			final HomeBanner focus_img = listItems.get(position % size);
			bmpManager.loadBitmap(focus_img.getImgPath(), holder.k_item_image);
			// The listener is set again on each bind, so a recycled view opens the banner it now
			// shows.
			holder.k_item_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("id", focus_img.getVideoid());
					bundle.putString("title", focus_img.getTitle());
					bundle.putString("time", focus_img.getLongTime());
					bundle.putString("imgPath", focus_img.getImgPath());
					bundle.putString("category", focus_img.getCategory());
					bundle.putString("country", focus_img.getFrom());
					bundle.putString("content", focus_img.getContent());
					bundle.putString("code", focus_img.getCode());
					AppTools.toIntent(mContext, bundle,
							K_Content_Activity.class);
				}
			});
		}
		return convertView;
	}

	static class Holder {
		ImageView k_item_image;
	}
}
