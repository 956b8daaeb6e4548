/*
 * Shows watch history as rows with a thumbnail, a title, three fields filled from format strings,
 * a formatted history time and a delete button. Row views are recycled through a Holder kept in
 * the view tag. The editMode flag, flipped by toggleEditMode, decides on the next redraw whether
 * the delete buttons show. A tap on a delete button removes nothing here: it sends the row's
 * position as an empty message to the Handler given by the caller, which does the removal.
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
import com.teltarex.common.BitmapManager;
import com.teltarex.model.VideoHistory;
import com.teltarex.util.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门展示资料的适配器
 * 
 */
public class K_History_Adapter extends BaseAdapter{

	private Context context ;
	private List<VideoHistory> listitems;
	private LayoutInflater inflater;
	/**
	 * Thumbnails load through this BitmapManager at a pixel size taken from dimension resources,
	 * not through the shared ImageLoader that the other adapters use.
	 */
	private BitmapManager bmpManager;
	/**
	 * Receives delete requests; each message's what field holds the list position of the row to
	 * delete.
	 */
	private Handler delhandler;
	
	/**
	 * When true, every row shows its delete button. toggleEditMode flips the value on each call, so two
	 * calls restore the old state; the list has to be redrawn before the change is seen.
	 */
	private boolean editMode;
	

	public void toggleEditMode() {
		this.editMode = !editMode;
	}
	public K_History_Adapter(Context context, ArrayList<VideoHistory> listitems,Handler delhandler) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
		bmpManager = new BitmapManager();
		this.delhandler=delhandler;
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int arg0) {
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
			convertView = inflater.inflate(R.layout.k_history_item_layout, null);
			holder = new Holder();
			holder.k_history_item_image = (ImageView) convertView.findViewById(R.id.k_history_item_image);
			holder.k_history_title = (TextView) convertView.findViewById(R.id.k_history_title);
			holder.k_history_item_time = (TextView) convertView.findViewById(R.id.k_history_item_time);
			holder.k_history_item_category = (TextView) convertView.findViewById(R.id.k_history_item_category);
			holder.k_history_item_country = (TextView) convertView.findViewById(R.id.k_history_item_country);
			holder.k_history_item_history=(TextView) convertView.findViewById(R.id.k_history_item_history);
			holder.k_collection_item_delete=(ImageView) convertView.findViewById(R.id.k_collection_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		// Set both ways on every bind, because a recycled row may still carry the other visibility
		// from its last use. INVISIBLE keeps the button's space, so rows do not shift when edit
		// mode changes.
		if(editMode){
			holder.k_collection_item_delete.setVisibility(View.VISIBLE);
		}else{
			holder.k_collection_item_delete.setVisibility(View.INVISIBLE);
		}
		//准备数据
		 VideoHistory item = listitems.get(position);
		
		holder.k_history_title.setText(item.getTitle());
		// Each resource string is used as a String.format template with the item's value as its
		// single argument, looked up again on every bind.
		holder.k_history_item_time.setText(String.format(context.getResources().getString(R.string.k_listview_item_time), item.getLongtime()));
		holder.k_history_item_category.setText(String.format(context.getResources().getString(R.string.k_listview_item_category), item.getClassTypeName()));
		holder.k_history_item_country.setText(String.format(context.getResources().getString(R.string.k_listview_item_country), item.getFrom()));
		
		// Width and height are read as pixel sizes from dimension resources, so the requested
		// bitmap size matches the image slot at the screen's density.
		bmpManager.loadBitmap(item.getImgPath(), holder.k_history_item_image,
				context.getResources().getDimensionPixelSize(R.dimen.k_listview_item_image_width),
				context.getResources().getDimensionPixelSize(R.dimen.k_listview_item_image_height));
		holder.k_history_item_history.setText(AppTools.getDate(item.getHistoryTime()));
		
		// Copied into a final local for the anonymous listener; a new listener replaces the old
		// one on each bind, so a recycled row reports the position it shows now, not the one it
		// first showed.
		final int  index=position;
		holder.k_collection_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 通知删除该位置的记录
				delhandler.sendEmptyMessage(index);
			}
		});
		return convertView;
	}
	
	static class Holder {
		ImageView k_history_item_image,k_collection_item_delete;
		TextView k_history_title, k_history_item_time,
				k_history_item_category, k_history_item_country,k_history_item_history;
	}

}
