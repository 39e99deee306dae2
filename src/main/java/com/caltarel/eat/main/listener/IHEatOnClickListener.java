/*
 * Handles taps on home-screen food entries. When IndexHome reports a network connection, it logs
 * an analytics event with the view's tag and opens ContentMenu, passing that tag as "st".
 * Otherwise it shows a connectivity toast.
 */
package com.caltarel.eat.main.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.menu.ContentMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * 吃的读取
 * 
 *
 */
public class IHEatOnClickListener implements View.OnClickListener {

	private IndexHome mHome;
	
	public IHEatOnClickListener(IndexHome mHome) {
		this.mHome = mHome;
	}
	
	@Override
	public void onClick(View v) {
		if(mHome.isNetWork(mHome)) {
			MobclickAgent.onEvent(mHome, "shicai_zt", ""+v.getTag());
			Intent it = new Intent(mHome, ContentMenu.class);
			it.putExtra("st", ""+v.getTag());
			mHome.startActivity(it);
		} else {
			Toast.makeText(mHome, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
		}
	}

}
