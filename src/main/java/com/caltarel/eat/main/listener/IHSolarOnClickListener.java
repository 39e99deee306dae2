/*
 * Handles taps on the solar-term entries of the home screen. Each view's tag holds "value;type",
 * and the type picks the target. Type 1 opens ContentMenu, type 2 opens SolarMenu, type 3 opens
 * SolarViewPage, and type 4 opens the value as a URI. Each of these uses a slide-in transition,
 * and nothing happens without a network connection.
 */
package com.caltarel.eat.main.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.SolarViewPage;
import com.umeng.analytics.MobclickAgent;

/**
 * 节气值读取
 * 
 *
 */
public class IHSolarOnClickListener implements View.OnClickListener {

	private IndexHome mHome;
	
	public IHSolarOnClickListener(IndexHome mHome) {
		this.mHome = mHome;
	}
	
	@Override
	public void onClick(View v) {
		if(mHome.isNetWork(mHome)) {
			// tag format: "value;type"
			String tag = ""+v.getTag();
			// The tag must contain a ';'. Without one, valueArray[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] valueArray = tag.split(";");
			String type = valueArray[1];
			if("1".equals(type)) {
				MobclickAgent.onEvent(mHome, "can_zt", valueArray[0]);
				Intent it = new Intent(mHome, ContentMenu.class);
				it.putExtra("st", valueArray[0]);
				mHome.startActivity(it);
				mHome.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
			} else if("2".equals(type)) {
				MobclickAgent.onEvent(mHome, "Solar_term_food", valueArray[0]);
				Intent it = new Intent(mHome, SolarMenu.class);
				it.putExtra("zt", valueArray[0]);
				// mHome.items is assigned in AgainLoadMainTask.end. If it is still null here, the
				// getTopImg call throws NullPointerException, and the same applies to type 3.
				it.putExtra("share_img", mHome.items.getTopImg());
				mHome.startActivity(it);
				mHome.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
			} else if("3".equals(type)) {
				MobclickAgent.onEvent(mHome, "Solar_term_img", valueArray[0]);
				Intent it = new Intent(mHome, SolarViewPage.class);
				it.putExtra("share_img", mHome.items.getTopImg());
				it.putExtra("id", valueArray[0]);
				mHome.startActivity(it);
				mHome.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
			} else if("4".equals(type)) {
				// Type 4 hands the value to any activity handling ACTION_VIEW, with request code
				// 1. A type other than 1 to 4 falls through and does nothing.
				Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(valueArray[0]));
				mHome.startActivityForResult(it, 1);
				mHome.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
				
			}
		} else {
			Toast.makeText(mHome, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
		}
	}

}
