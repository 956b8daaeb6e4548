/*
 * Dot indicator that keeps the ViewFlow it follows and the position reported by onSwitched; each
 * of the three callbacks only stores its argument (if any) and calls invalidate so the view is
 * redrawn.
 */
package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器，实现FlowIndicator：记下跟随的ViewFlow和当前位置
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	/**
	 * Last position passed to onSwitched; 0 until the first switch.
	 */
	private int currentPosition;

	public CircleFlowIndicator(Context context) {
		super(context);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		this.viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		this.currentPosition = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}
}
