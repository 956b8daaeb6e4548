package com.teltarex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 首页的横幅Gallery。横向滑动时不让外面的下拉刷新ScrollView（以及它外面的ViewPager）抢走触摸。
 */
@SuppressWarnings("deprecation")
public class K_Gallery extends Gallery {

	private PullToRefreshScrollView scrollView;
	private float downX, downY;

	public K_Gallery(Context context) {
		super(context);
	}

	public K_Gallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public K_Gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 横幅所在的下拉刷新ScrollView
	 */
	public void setScrollView(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollView != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Until the gesture shows its direction, the scroll view and everything above it
				// may not take the touch.
				scrollView.getRefreshableView().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// A mostly vertical move goes back to the page, so it scrolls or pulls to refresh.
				if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
					scrollView.getRefreshableView().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollView.getRefreshableView().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
