/*
 * Lists a video's English subtitle lines with their mm:ss times and shows playback state on them.
 * followItem picks the line drawn in yellow, clickItem picks the one line that also shows its
 * Chinese text, and newPosition takes that line's start in milliseconds while the clicked row is
 * bound, so callers set clickItem, redraw, then read newPosition. The Chinese text joins every
 * Chinese line whose time falls from the clicked English line up to the next one.
 */
package com.teltarex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarex.R;
import com.teltarex.model.Video_Subtitle_Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 专门展示资料的适配器
 * 
 */
public class K_Listening_Adapter extends BaseAdapter {

	private Context context;
	
	private List<Video_Subtitle_Model> en_listitems;

	private List<Video_Subtitle_Model> cn_listitems;

    /**
     * Parsed values are only compared with each other, so the date and time zone the parser fills
     * in cancel out.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	private LayoutInflater inflater;

	/**
	 * -1 means no row is highlighted; any value outside the row range has the same effect.
	 */
	private int followItem = -1;

	/**
	 * -1 means no row is expanded; a row whose position matches shows its Chinese text.
	 */
	private int clickItem = -1;
	
	/**
	 * Written only inside getView, when the clicked row is bound.
	 */
	private long newPosition = -1;

	public int getFollowItem() {
		return followItem;
	}

	public void setFollowItem(int fi) {
		followItem = fi;
	}

	public int getClickItem() {
		return clickItem;
	}

	public void setClickItem(int ci) {
		clickItem = ci;
	}

	public long getNewPosition() {
		return newPosition;
	}

	public void setNewPosition(long np) {
		newPosition = np;
	}

	public K_Listening_Adapter(Context context,
			ArrayList<Video_Subtitle_Model> en_listitems,
			ArrayList<Video_Subtitle_Model> cn_listitems) {
		this.context = context;
		this.en_listitems = en_listitems;
		this.cn_listitems = cn_listitems;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count and the times come from the English list only, and no list means no rows. The
		// Chinese list is matched by time, so the two lists need not be the same length.
		return en_listitems == null ? 0 : en_listitems.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.k_listening_item_layout, null);
			holder = new Holder();
			holder.k_listening_item_time = (TextView) convertView.findViewById(R.id.time_tv);
			holder.k_listening_item_en = (TextView) convertView.findViewById(R.id.en_subtitle_tv);
			holder.k_listening_item_cn = (TextView) convertView.findViewById(R.id.cn_subtitle_tv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Video_Subtitle_Model en_item = en_listitems.get(position);
		
		holder.k_listening_item_time.setText(en_item.getDate_s());
		
		holder.k_listening_item_en.setText(en_item.getSubmit_s());
		// 点击了
		if (getClickItem() != -1) {

			// 包含当前点击的那项
			if (getClickItem() == position) {
				
				// 把 mm:ss 换算成毫秒
				String[] time = en_listitems.get(position).getDate_s().split(":");
				// "02:05" splits into 2 and 5, giving (2 * 60 + 5) * 1000 = 125000 ms. A time with
				// no colon or with non-digits throws here, outside the try below, which only
				// catches ParseException.
				int min = Integer.parseInt(time[0]);
				int sec = Integer.parseInt(time[1]);
				long currentTime = (min * 60 + sec) * 1000;
				setNewPosition(currentTime);
				
				StringBuilder sb = new StringBuilder();
				try {
					// Each row but the last ends its window at the next English time; the last row
					// takes every Chinese line from its start on. With English lines at 00:10 and
					// 00:15, Chinese lines from 00:10 up to 00:14 belong to the first, start
					// included and end excluded.
					if(position < getCount()-1){
						
						// 开始时间
						long start_time = sdf.parse(en_listitems.get(position).getDate_s()).getTime();
						// 结束时间
						long end_time = sdf.parse(en_listitems.get(position+1).getDate_s()).getTime();
						// The whole Chinese list is scanned and matches are appended in list order
						// with no separator; if none match, the row shows empty text.
						for(int i = 0 ;i < cn_listitems.size();i ++){
							
							Video_Subtitle_Model cn_item = cn_listitems.get(i);
							
							long cn_time = sdf.parse(cn_item.getDate_s()).getTime();
							
							if(cn_time>=start_time && cn_time<end_time){

								String cn_submit = cn_item.getSubmit_s();
								
								sb.append(cn_submit);
							}
						}
					}else{
						
						// 开始时间
						long start_time = sdf.parse(en_listitems.get(position).getDate_s()).getTime();
						for(int i = 0 ;i < cn_listitems.size();i ++){
							
							Video_Subtitle_Model cn_item = cn_listitems.get(i);
							
							long cn_time = sdf.parse(cn_item.getDate_s()).getTime();
							
							if(cn_time>=start_time){
								
								String cn_submit = cn_item.getSubmit_s();
								
								sb.append(cn_submit);
							}
						}
					}
				} catch (ParseException e) {
					// A bad time string stops the scan; text collected before it is still shown.
					e.printStackTrace();
				}
			
				holder.k_listening_item_cn.setVisibility(View.VISIBLE);
				holder.k_listening_item_cn.setText(sb);
			} else {

				// GONE frees the row's space, and it is reset on every bind because a recycled
				// view may have been the expanded one.
				holder.k_listening_item_cn.setVisibility(View.GONE);
			}
		} else {

			holder.k_listening_item_cn.setVisibility(View.GONE);

		}

		// Both colors are set on every bind so a recycled row does not keep an old highlight.
		if (position == getFollowItem()) {

			holder.k_listening_item_time.setTextColor(Color.YELLOW);
			holder.k_listening_item_en.setTextColor(Color.YELLOW);

		} else {
			holder.k_listening_item_time.setTextColor(Color.WHITE);
			holder.k_listening_item_en.setTextColor(Color.WHITE);

		}

		return convertView;
	}

	static class Holder {

		TextView k_listening_item_time, k_listening_item_en,
				k_listening_item_cn;
	}
}
