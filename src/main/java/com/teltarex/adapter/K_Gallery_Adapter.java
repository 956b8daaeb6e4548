/*
 * Binds a list of home video entries to a horizontal list, each row showing the entry's title and
 * an image loaded from its image path. getView inflates a row layout only when no recycled view is
 * given, keeps the row's image and text views in a Holder stored as the view's tag, and then fills
 * both from the item at the requested position.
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
import com.teltarex.model.VideoList_HomeData;
import com.teltarex.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页的Gallery的适配器
 * 
 */

public class K_Gallery_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference as passed in, so the row count follows the caller's list once the adapter
	 * is told of a change.
	 */
	private ArrayList<VideoList_HomeData> listItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public K_Gallery_Adapter(Context context, ArrayList<VideoList_HomeData> listitems) {
		this.mContext = context;
		this.listItems = listitems;
		this.mInflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance(); 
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.k_main_horizontallostview_item, null);
			holder = new Holder();
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.horizontallistview_item_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.horizontallistview_item_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		//准备数据
		VideoList_HomeData item = listItems.get(position);
		holder.title_tv.setText(item.getTitle());

		// Runs on every bind, recycled rows included, so a reused ImageView is pointed at the
		// current item's image path rather than its previous one.
		imageLoader.displayImage( item.getImgPath(), holder.pic_iv, BitmapUtil.getImageLoaderOption());
		return convertView;
	}

	static class Holder {
		ImageView pic_iv;
		TextView title_tv;

	}
}
