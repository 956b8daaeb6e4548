package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 横向排列适配器全部项的LinearLayout（可以放进HorizontalScrollView）。每一项的tag是它的位置（Integer），
 * setOnClickListener设置的监听器在点击某一项时被调用，v就是那一项。
 */
public class ListViewLinearLayoutHorizontal extends LinearLayout {

	private Adapter adapter;
	private OnClickListener onClickListener;

	public ListViewLinearLayoutHorizontal(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ListViewLinearLayoutHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 按适配器重新生成全部项；适配器的数据变了以后再调用一次
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is handed back: the adapters keep their holder in the item's tag, and
			// the tag here becomes the item's index.
			View view = adapter.getView(i, null, this);
			view.setTag(i);
			if (onClickListener != null) {
				view.setOnClickListener(onClickListener);
			}
			addView(view);
		}
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * 每一项的点击监听器，在setAdapter之前或之后设置都可以
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.onClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}
}
