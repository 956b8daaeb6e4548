/*
 * Shows a list of hot-word strings in a grid, one text cell per word. The word's index is used as
 * the item id.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarex.R;

import java.util.List;

/**
 * 搜索界面的热词网格。Keeps the caller's list itself, not a copy; after changing it, call
 * notifyDataSetChanged.
 */
public class K_Search_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> hotwords;

	public K_Search_Adapter(Context context, List<String> hotwords) {
		this.inflater = LayoutInflater.from(context);
		this.hotwords = hotwords;
	}

	@Override
	public int getCount() {
		return hotwords.size();
	}

	@Override
	public Object getItem(int position) {
		return hotwords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the TextView in the row's tag, so a recycled row skips findViewById.
		// Only the text is reset for each position.
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_search_gridview_item, parent, false);
			holder = new Holder();
			holder.gridview_tv = (TextView) convertView
					.findViewById(R.id.gridview_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.gridview_tv.setText(hotwords.get(position));
		return convertView;
	}

	static class Holder {
		TextView gridview_tv;
	}
}
