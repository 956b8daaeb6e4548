/*
 * Serves a list of fragments to a ViewPager by index. The list is kept as passed, not copied, so
 * the page count always follows its current size.
 */
package com.teltarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的页面适配器：首页、个人中心、搜索、分类、下载、反馈，顺序就是传入列表的顺序
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
