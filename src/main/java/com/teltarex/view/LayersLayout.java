/*
 * FrameLayout subclass with only the two standard constructors; children stack in order, later
 * ones on top.
 */
package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 首页的层叠布局：子View一层层叠放
 */
public class LayersLayout extends FrameLayout {

	public LayersLayout(Context context) {
		super(context);
	}

	public LayersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
