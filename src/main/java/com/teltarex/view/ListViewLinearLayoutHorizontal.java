/*
 * Horizontal variant of ListViewLinearLayout, with the same rows, row tags and click handling as
 * its parent.
 */
package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向排列适配器全部项的ListViewLinearLayout（可以放进HorizontalScrollView）。
 */
public class ListViewLinearLayoutHorizontal extends ListViewLinearLayout {

	public ListViewLinearLayoutHorizontal(Context context) {
		super(context);
		// The parent constructor has already set VERTICAL, so this must come after super to win.
		setOrientation(HORIZONTAL);
	}

	public ListViewLinearLayoutHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
