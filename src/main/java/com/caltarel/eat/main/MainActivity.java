/*
 * Hosts six screens as tabs with blank indicators, alongside a bottom row of six image views.
 * onCreate finds the views and gives each its own MOnTouchListener bound to this activity, then
 * registers the tabs in setupIntent. setBottomIcon and setBottomBg repaint the whole row at once.
 * finish is overridden so that finishing goes through a confirmation dialog.
 */
package com.caltarel.eat.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TabHost;

import com.caltarel.eat.R;
import com.caltarel.eat.base.MD5;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.main.listener.MOnTouchListener;
import com.caltarel.eat.other.Setting;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.user.Users;
import com.umeng.socom.Log;

/**
 * 这是EAT客户端程序的主页面，用于tab的切换
 */
public class MainActivity extends TabActivity {
	private static final String TAG = "Activity";
	public SharedPreferencesHelper helper;
	public TabHost mTabHost;

	public ImageView home;
	public ImageView users;
	public ImageView collect;
	public ImageView shopList;
	public ImageView setting;
	public ImageView search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		home = (ImageView) findViewById(R.id.home);
		users = (ImageView) findViewById(R.id.users);
		collect = (ImageView) findViewById(R.id.collect);
		shopList = (ImageView) findViewById(R.id.shop_list);
		setting = (ImageView) findViewById(R.id.setting);
		search = (ImageView) findViewById(R.id.search);

		// Each view gets a separate listener instance, all holding this activity.
		home.setOnTouchListener(new MOnTouchListener(this));
		users.setOnTouchListener(new MOnTouchListener(this));
		collect.setOnTouchListener(new MOnTouchListener(this));
		shopList.setOnTouchListener(new MOnTouchListener(this));
		setting.setOnTouchListener(new MOnTouchListener(this));
		search.setOnTouchListener(new MOnTouchListener(this));

		// 日志开关
		Log.LOG = true;

		// Runs after setContentView so getTabHost picks up the TabHost in the layout just set.
		setupIntent();

		String ss = "ce187ed67e05c2d8879bf66bbfdfc8b9";
		android.util.Log.i(TAG, "tag" + MD5.toMd5(ss.getBytes()));
	}

	/**
	 * 设置图标
	 */
	public void setBottomIcon(int home, int users, int collect,
			int shopList, int setting, int search) {
		// Takes one drawable resource id per view in the fixed order home, users, collect,
		// shopList, setting, search; all six are replaced on every call, so a caller passes the
		// current image for any view it does not mean to change.
		this.home.setImageResource(home);
		this.users.setImageResource(users);
		this.collect.setImageResource(collect);
		this.shopList.setImageResource(shopList);
		this.setting.setImageResource(setting);
		this.search.setImageResource(search);
	}

	/**
	 * 设置背景
	 */
	public void setBottomBg(int home, int users, int collect, int shopList,
			int setting, int search) {
		// Same order and all-six replacement as setBottomIcon, applied to backgrounds instead of
		// images.
		this.home.setBackgroundResource(home);
		this.users.setBackgroundResource(users);
		this.collect.setBackgroundResource(collect);
		this.shopList.setBackgroundResource(shopList);
		this.setting.setBackgroundResource(setting);
		this.search.setBackgroundResource(search);
	}

	/**
	 * @return 返回屏幕高度
	 */
	public int gethigh() {
		// A fresh DisplayMetrics is filled from the default display on each call, so the value
		// follows the current orientation.
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5, where a bare cast would give 4.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 判断是否联网
	 */
	public boolean isNetWork(Context mContext) {
		// Stays false when there is no ConnectivityManager or no active network; otherwise the
		// active network's isAvailable decides.
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = conManager != null ? conManager.getActiveNetworkInfo() : null;

		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	/**
	 * 设置Tab
	 */
	private TabHost.TabSpec buildTabSpec(String tab, int resLabel, int resIcon,
			final Intent content) {
		// The indicator is an empty label with no icon, so the tab widget draws nothing of its
		// own; the spec carries only the tag and the Intent.
		return mTabHost.newTabSpec(tab).setIndicator("", null)
				.setContent(content);
	}

	/**
	 * 绑定tab到主页面
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();

		final TabHost tabHost = mTabHost;

		// Tabs are added in the order home, users, collect, shopList, setting, search, which fixes
		// their indexes 0 to 5; each Intent carries FLAG_ACTIVITY_CLEAR_TOP.
		tabHost.addTab(buildTabSpec("home", R.id.home, 0, new Intent(this,
				IndexHome.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(buildTabSpec("users", R.id.home, 0, new Intent(this,
				Users.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(buildTabSpec("collect", R.id.collect, 0, new Intent(
				this, Collect.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(buildTabSpec("shopList", R.id.shop_list, 0, new Intent(
				this, ShoppingList.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(buildTabSpec("setting", R.id.setting, 0, new Intent(
				this, Setting.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(buildTabSpec("search", R.id.setting, 0, new Intent(this,
				SearchMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

	}

	/**
	 * 重写方法，点击退出时弹出提示框
	 */
	@Override
	public void finish() {
		// Any finish call on this activity, including the default back-key handling, only opens
		// this dialog; the activity closes only from the confirm handler.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("退出程序？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Calls the superclass finish directly because calling finish here
								// would reach this override and open the dialog again.
								MainActivity.super.finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
	}
}
