/*
 * ViewPager subclass that adds only the two standard constructors and behaves as the library
 * pager.
 */
package com.teltarex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面和课件详情用的ViewPager
 */
public class K_ViewPager extends ViewPager {

	public K_ViewPager(Context context) {
		super(context);
	}

	public K_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
