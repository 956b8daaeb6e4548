/*
 * Shows four swipeable guide pages with a row of dots that follows the current page. The pages are
 * inflated once into a list, and the inner PagerAdapter adds and removes those same View objects
 * as the pager asks for them. The start button on the last page stores isFirst=false in the
 * K_Constant.GUIDE_FLAG preferences, opens K_Main_Activity and closes this screen.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次进入软件时显示，四页左右滑动，最后一页的按钮进入主界面
 */
public class K_Guide_Activity extends Activity {

	private ViewPager viewPager;
	// 圆点容器，每一页对应其中一个圆点
	private LinearLayout ll;
	private List<View> views;
	private K_Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_guide);
		application = (K_Application) getApplication();
		initView();
		application.sendCountPage(R.layout.k_guide, "");
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// The pages are inflated without a parent, so the adapter can attach each one to the pager
		// container later.
		views.add(inflater.inflate(R.layout.k_guide_one, null));
		views.add(inflater.inflate(R.layout.k_guide_two, null));
		views.add(inflater.inflate(R.layout.k_guide_three, null));
		View lastView = inflater.inflate(R.layout.k_guide_four, null);
		views.add(lastView);

		// 开始按钮在最后一页里
		lastView.findViewById(R.id.iv_start).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goHome();
					}
				});

		ll = (LinearLayout) findViewById(R.id.ll);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The selection listener fires only on page changes, so the first dot is selected by hand
		// for the starting page.
		setCurrentDot(0);
	}

	/**
	 * 选中第position个圆点，其余的取消选中
	 */
	private void setCurrentDot(int position) {
		// Dots and pages are matched by index. If ll has fewer children than there are pages,
		// later pages simply select no dot.
		for (int i = 0; i < ll.getChildCount(); i++) {
			ll.getChildAt(i).setSelected(i == position);
		}
	}

	/**
	 * 记下已经看过引导页（K_Splash_Activity读取的isFirst），进入主界面
	 */
	private void goHome() {
		SharedPreferences preferences = getSharedPreferences(
				K_Constant.GUIDE_FLAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isFirst", false);
		// commit writes synchronously, so the flag is on disk before the next screen starts.
		editor.commit();
		Intent intent = new Intent(K_Guide_Activity.this, K_Main_Activity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so Back on the main screen does not
		// return here.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same four View instances are reused every time. A page must be removed in
			// destroyItem before it is added again, or addView would fail because the view already
			// has a parent.
			View view = views.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
