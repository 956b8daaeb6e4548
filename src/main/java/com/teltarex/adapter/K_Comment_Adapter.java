/*
 * Shows comments as rows of user name, post date and content, with the three text views cached in
 * a Holder on the row's tag. The values are set exactly as the model returns them, with no
 * formatting. The list is read by reference.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarex.R;
import com.teltarex.model.VideoComment;

import java.util.ArrayList;
import java.util.List;

public class K_Comment_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoComment> listitems;
	private LayoutInflater inflater;

	public K_Comment_Adapter(Context context, ArrayList<VideoComment> listitems) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return listitems.size();
	}

	/**
	 * Offers no item and, below, an id of 0; callers use positions.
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
					R.layout.k_comment_item_layout,
					null);
			holder = new Holder();

			holder.k_comment_title = (TextView) convertView
					.findViewById(R.id.k_comment_title);
			holder.k_comment_time = (TextView) convertView
					.findViewById(R.id.k_comment_time);
			holder.k_comment_content = (TextView) convertView
					.findViewById(R.id.k_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Every bind sets all three texts, so a recycled row keeps nothing from the comment it
		// showed before.
		VideoComment item = listitems.get(position);
		holder.k_comment_title.setText(item.getUsername());
		holder.k_comment_content.setText(item.getContent());
		holder.k_comment_time.setText(item.getIntodate());
		return convertView;
	}

	static class Holder {
		TextView k_comment_title;
		TextView k_comment_time;
		TextView k_comment_content;
	}
}
