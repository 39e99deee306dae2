/*
 * Shows the top bar only on the last page of SolarViewPage and hides it on every other page. It
 * also records this in topBarVisible, which SVPOnTouchListener reads to decide whether a swipe may
 * hide the bar. The constructor also creates a cached thread pool and hands it to an
 * AsyncBitmapLoader.
 */
package com.caltarel.eat.solar.listener;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.solar.SolarViewPage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVPageChangeListener implements ViewPager.OnPageChangeListener {
	private static final String TAG="Listener";
	private static final int TAG_IMAGE_HAS_RECYCLE = 1;
	private ExecutorService exec = Executors.newCachedThreadPool();
	private SolarViewPage mPage;
	/**
	 * Captured once at construction, so it is not updated when the list changes; onPageSelected
	 * checks the current list size instead.
	 */
	private int pageCount = 0;
	private AsyncBitmapLoader loader;

	public SVPageChangeListener(SolarViewPage page) {
		mPage = page;
		pageCount = mPage.list.size();
		loader = new AsyncBitmapLoader(mPage,exec);
	}

	public void onPageScrollStateChanged(int e) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int position) {
		// With five pages, position 4 is the last page and shows the bar; positions 0 to 3 hide
		// it.
		if(position==mPage.list.size()-1){
			mPage.topbar.setVisibility(View.VISIBLE);
			mPage.topBarVisible = true;
		}else{
			mPage.topBarVisible = false;
			mPage.topbar.setVisibility(View.GONE);
		}
		Log.i(TAG, "pageselected position" + position + "pageCount" + pageCount);
	}
}
