/*
 * Binds saved videos to rows showing an image, title, length, category and origin, plus a delete
 * icon. At bind time, each icon's visibility follows the static K_Collection_Activity.editMode
 * flag. Tapping the icon sends the row position as the message code to the handler passed to the
 * constructor, and that handler decides what deleting means. Rows are recycled through a Holder
 * stored as the view tag. Because the list is read directly, the owner's changes appear after it
 * notifies the adapter.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarex.R;
import com.teltarex.activity.K_Collection_Activity;
import com.teltarex.common.BitmapManager;
import com.teltarex.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class K_Collection_Adapter extends BaseAdapter {
	private Context context;
	private List<VideoModel> listitems;
	private LayoutInflater inflater;
	private BitmapManager bmpManager;
	private Handler delhandler;

	/**
	 * listitems is kept by reference, so it is the caller's list that the rows read.
	 */
	public K_Collection_Adapter(Context context, ArrayList<VideoModel> listitems,Handler delhandler) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		bmpManager = new BitmapManager();
		this.delhandler=delhandler;
	}

	public int getCount() {
		return listitems.size();
	}

	/**
	 * Offers no item and, below, an id of 0, so callers work from the position and their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A newly inflated row looks up its views once and caches them in the Holder. A recycled
		// row reuses that Holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.k_collection_item_layout,
					null);
			holder = new Holder();

			holder.k_collection_item_image = (ImageView) convertView
					.findViewById(R.id.k_collection_item_image); 
			holder.k_collection_title = (TextView) convertView
					.findViewById(R.id.k_collection_title);
			holder.k_collection_item_time = (TextView) convertView
					.findViewById(R.id.k_collection_item_time);
			holder.k_collection_item_category = (TextView) convertView
					.findViewById(R.id.k_collection_item_category);
			holder.k_collection_item_country = (TextView) convertView
					.findViewById(R.id.k_collection_item_country);
			holder.k_collection_item_delete=(ImageView) convertView.
					findViewById(R.id.k_collection_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VideoModel item = listitems.get(position);
		holder.k_collection_title.setText(item.getTitle());
		// Each text is filled into a format string resource from one model value.
		holder.k_collection_item_time.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_time),
				item.getLongtime()));
		holder.k_collection_item_category.setText(String.format(context
				.getResources().getString(
						R.string.k_listview_item_category),
				item.getClassTypeName()));
		holder.k_collection_item_country.setText(String.format(context
				.getResources().getString(R.string.k_listview_item_country),
				item.getFrom()));
		// The image is requested at the list-item width and height dimensions, which resolve to
		// pixels.
		bmpManager.loadBitmap(
				item.getImgPath(),
				holder.k_collection_item_image,
				context.getResources().getDimensionPixelSize(
						R.dimen.k_listview_item_image_width),
				context.getResources().getDimensionPixelSize(
						R.dimen.k_listview_item_image_height));
		final int index=position;
		// Both branches set the visibility because a recycled row may still carry its previous
		// state. INVISIBLE keeps the icon's space, so the row layout does not shift between modes.
		if(K_Collection_Activity.editMode){
			holder.k_collection_item_delete.setVisibility(View.VISIBLE);
		}else{
			holder.k_collection_item_delete.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on every bind, so a recycled row reports its current position.
		// For example, a row reused for position 4 sends a message with what equal to 4.
		holder.k_collection_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delhandler.sendEmptyMessage(index);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView k_collection_item_image;
		TextView k_collection_title;
		TextView k_collection_item_time;
		TextView k_collection_item_category;
		TextView k_collection_item_country;
		ImageView k_collection_item_delete;
	}
}
