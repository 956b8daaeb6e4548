package com.teltarex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 靠左对齐的横向列表：适配器的每一项从左到右排成一行，超出宽度时可以左右滑动。
 * 适配器notifyDataSetChanged后整行重新生成。
 */
public class AlignLeftGallery extends HorizontalScrollView {

	/**
	 * 点击某一项，position是它在适配器中的位置
	 */
	public interface IOnItemClickListener {
		void onItemClick(int position);
	}

	private LinearLayout container;
	private Adapter adapter;
	private IOnItemClickListener onItemClickListener;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public AlignLeftGallery(Context context) {
		super(context);
		init(context);
	}

	public AlignLeftGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlignLeftGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		fillViews();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(IOnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * 按适配器重新生成一行；原来的项作为convertView交还适配器复用
	 */
	private void fillViews() {
		List<View> oldViews = new ArrayList<View>();
		for (int i = 0; i < container.getChildCount(); i++) {
			oldViews.add(container.getChildAt(i));
		}
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View convertView = i < oldViews.size() ? oldViews.get(i) : null;
			View view = adapter.getView(i, convertView, container);
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(view);
		}
	}
}
