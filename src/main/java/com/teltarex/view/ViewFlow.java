package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 横幅的容器，FlowIndicator跟随它切换。The home page shows its banner with K_Gallery; this
 * class holds no banner logic of its own.
 */
public class ViewFlow extends FrameLayout {

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换到另一个View时收到通知
	 */
	public interface ViewSwitchListener {

		/**
		 * @param view     the view now shown
		 * @param position its position in the adapter
		 */
		void onSwitched(View view, int position);
	}
}
