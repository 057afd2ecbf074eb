/*
 * Feeds the main ViewPager from the activity's pages list. A page view is added to the pager when
 * it is instantiated and removed when it is destroyed.
 */
package com.solvalor.wifi.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 页卡适配器
 */
class MainPagerAdapter extends PagerAdapter {

	final MainActivity activity;
	
	MainPagerAdapter(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public int getCount() {
		// The count follows activity.pages, so changes to that list need notifyDataSetChanged on
		// this adapter.
		return activity.pages.size();
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(activity.pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.pages.get(position));
		return activity.pages.get(position);
	};
	
}
