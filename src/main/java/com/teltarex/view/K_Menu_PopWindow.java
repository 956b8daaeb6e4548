/*
 * Builds a focusable popup around a caller-supplied content view and shows it on the calling
 * Activity's window. Call createWindow first, because show and isShow use the popup and anchor it
 * stores.
 */
package com.teltarex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class K_Menu_PopWindow  {

	private PopupWindow popwindow;
	// 实例化PopupWindow的context
	private Context context;
	// PopupWindow的父View
	private View view;

	/**
	 * 创建PopupWindow
	 * 
	 * @param context 所在的Activity，它的窗口是PopupWindow的父View
	 * @param view
	 * @param width
	 * @param height
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public PopupWindow createWindow(Context context, View view, int width,
			int height) {
		this.context = context;
		// The anchor kept here is the Activity's decor view, not the view parameter, which becomes
		// the popup's content. A non-Activity context makes this cast throw ClassCastException.
		this.view = ((Activity) context).getWindow().getDecorView();
		final PopupWindow pop = new PopupWindow(view, width,
				height);
		// 第一个参数为PopupWindow显示的View
		// 第二个、三个参数分别为PopupWindow的宽度和高度
		pop.setContentView(view);
		
		// 设置PopupWindow是否可获得焦点
		pop.setFocusable(true);
		// 设置是否允许在Touch的时候被取消.
		pop.setOutsideTouchable(true);
		// 要为popWindow设置一个背景才有效
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置点击除PopWindow其它的地方时，PopWindow消失；
		pop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup closes it, and false is returned so the event still
				// reaches the popup's default handling.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE  ) {
					pop.dismiss();
				}
				return false;
			}
		});
		// 初始化view控件
		initView(view);

		this.popwindow = pop;
		return pop;
	}
	/**
	 * 初始化view控件方法
	 * @param view
	 */
	private void initView(View view) {

	}

	/**
	 * 默认显示在父View父布局的底部
	 */
	public void show() {
		popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置PopupWindow显示位置
	 * 
	 * @param gravity
	 */
	public void show(int gravity) {
		// Gravity is applied within the Activity window with zero x and y offsets.
		popwindow.showAtLocation(view, gravity, 0, 0);
	}

	/**
	 * 判断PopupWindow是否显示
	 * 
	 * @return
	 */
	public boolean isShow() {
		return popwindow.isShowing();
	}
}
