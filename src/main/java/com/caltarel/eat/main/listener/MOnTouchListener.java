/*
 * Drives the six-tab bottom bar of MainActivity from raw touch events. On press, the touched
 * button's background is highlighted. On release, the listener logs an analytics event, switches
 * the TabHost to that button's tab, clears every highlight and shows the pressed icon only on the
 * chosen slot. The bar state lives in MainActivity, so each case rewrites all six slots at once.
 */
package com.caltarel.eat.main.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

public class MOnTouchListener implements View.OnTouchListener {

	private static final String TAG = "Listener";
	private MainActivity mMain;
	private SharedPreferencesHelper helper;
	
	public MOnTouchListener(MainActivity mMain) {
		this.mMain = mMain;
		helper = new SharedPreferencesHelper(mMain, "eatToLiveHealthy");
	}
	
	/**
	 * setBottomBg and setBottomIcon take six slots in a fixed order: home, users, collect,
	 * shop_list, setting, search. For example, the search case puts the hover background in the
	 * sixth slot, and shop_list uses the fourth slot even though it is checked last here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "action"+event.getAction());
		switch(v.getId()) {
		case R.id.home :
			{
				// Only ACTION_DOWN and ACTION_UP are acted on, so a press that ends in
				// ACTION_CANCEL keeps its highlight until a later release on one of these buttons
				// clears all slots.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(R.drawable.index_bottombar_hover,0,0,0,0,0);
				}
				// The tab tag passed to setCurrentTabByTag must match a tab registered on
				// mMain.mTabHost, or the switch has no matching tab.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					MobclickAgent.onEvent(mMain, "Bottom", "home");
					mMain.mTabHost.setCurrentTabByTag("home");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_down_icon,R.drawable.index_members_icon,R.drawable.index_collect_icon,
							R.drawable.index_shop_icon,R.drawable.index_setting_icon,R.drawable.searchbtn);
				}
				
			}
			break;
		case R.id.search :
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(0,0,0,0,0,R.drawable.index_bottombar_hover);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					MobclickAgent.onEvent(mMain, "Bottom", "search");
					mMain.mTabHost.setCurrentTabByTag("search");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_icon,R.drawable.index_members_icon,R.drawable.index_collect_icon,
							R.drawable.index_shop_icon,R.drawable.index_setting_icon,R.drawable.searchbtn_down);
				}
			}
			break;
		case R.id.users :
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(0,R.drawable.index_bottombar_hover,0,0,0,0);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// The analytics labels and tab tags differ for some buttons: "member"/"users",
					// "fav"/"collect" and "shopping"/"shopList". Change each string separately.
					MobclickAgent.onEvent(mMain, "Bottom", "member");
					mMain.mTabHost.setCurrentTabByTag("users");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_icon,R.drawable.index_members_down_icon,R.drawable.index_collect_icon,
							R.drawable.index_shop_icon,R.drawable.index_setting_icon,R.drawable.searchbtn);
				}
			}
			break;
		case R.id.collect :
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(0,0,R.drawable.index_bottombar_hover,0,0,0);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					MobclickAgent.onEvent(mMain, "Bottom", "fav");
					mMain.mTabHost.setCurrentTabByTag("collect");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_icon,R.drawable.index_members_icon,R.drawable.index_collect_down_icon,
							R.drawable.index_shop_icon,R.drawable.index_setting_icon,R.drawable.searchbtn);
				}
			}
			break;
		case R.id.setting :
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(0,0,0,0,R.drawable.index_bottombar_hover,0);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					MobclickAgent.onEvent(mMain, "Bottom", "setting");
					mMain.mTabHost.setCurrentTabByTag("setting");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_icon,R.drawable.index_members_icon,R.drawable.index_collect_icon,
							R.drawable.index_shop_icon,R.drawable.index_setting_down_icon,R.drawable.searchbtn);
				}
			}
			break;
		case R.id.shop_list :
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mMain.setBottomBg(0,0,0,R.drawable.index_bottombar_hover,0,0);
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					MobclickAgent.onEvent(mMain, "Bottom", "shopping");
					mMain.mTabHost.setCurrentTabByTag("shopList");
					mMain.setBottomBg(0,0,0,0,0,0);
					mMain.setBottomIcon(R.drawable.index_home_icon,R.drawable.index_members_icon,R.drawable.index_collect_icon,
							R.drawable.index_shop_down_icon,R.drawable.index_setting_icon,R.drawable.searchbtn);
				}
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs.
		// The later ACTION_UP reaches this listener only if that handler takes the ACTION_DOWN,
		// for example when the view is clickable.
		return false;
	}

}
