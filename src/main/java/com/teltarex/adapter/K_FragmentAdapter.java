package com.teltarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件详情四个标签页的适配器。setFragments换上一组新的页面：旧页面从FragmentManager里移除，
 * 新页面用新的item id加入，所以同一个位置显示的是新的Fragment。
 */
public class K_FragmentAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	/**
	 * A copy of the caller's list. K_Content_Activity clears and refills its own list before
	 * calling setFragments with it, so the pages in use must not be that same object.
	 */
	private List<Fragment> fragments;
	/**
	 * Added to the position to give the item id. It grows on every setFragments, so a new page
	 * never gets the tag of an old one, which FragmentPagerAdapter would otherwise re-attach.
	 */
	private long baseId = 0;
	/** Old pages the pager has let go of; removed from the FragmentManager in finishUpdate. */
	private List<Fragment> removed = new ArrayList<Fragment>();

	public K_FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = new ArrayList<Fragment>(fragments);
	}

	/**
	 * 换上新的页面并刷新
	 */
	public void setFragments(List<Fragment> fragments) {
		baseId += this.fragments.size();
		this.fragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public long getItemId(int position) {
		return baseId + position;
	}

	/**
	 * A page that is no longer in the list is POSITION_NONE, so the pager destroys it and asks for
	 * the new page at that position.
	 */
	@Override
	public int getItemPosition(Object object) {
		int index = fragments.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (fragments.contains(object)) {
			super.destroyItem(container, position, object);
		} else {
			removed.add((Fragment) object);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		if (removed.size() > 0) {
			FragmentTransaction transaction = fm.beginTransaction();
			for (Fragment fragment : removed) {
				transaction.remove(fragment);
			}
			removed.clear();
			transaction.commitNowAllowingStateLoss();
		}
	}
}
