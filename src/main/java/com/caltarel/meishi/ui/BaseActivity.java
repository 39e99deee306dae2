/*
 * Base class for the app's screens. onCreate sets up the shared image loader, reads the screen
 * size in pixels and marks the screen active. onDestroy clears that mark and dismisses any loading
 * dialog. Subclasses call showLoading before a request and closeLoading in its callbacks.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.caltarel.meishi.UILApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/** What the meishi screens share: image loader, screen size, loading dialog, umeng service. */
public class BaseActivity extends Activity {

	protected ImageLoader imageLoader;
	/**
	 * Built during field initialisation, so it already exists before onCreate runs.
	 */
	protected UMSocialService umSocialService = UMServiceFactory.getUMSocialService("meishi", RequestType.SOCIAL);
	protected int displayWidth;
	protected int displayHeight;
	protected boolean is_active;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before imageLoader is taken from its singleton, so whatever set-up it does is in
		// place first.
		UILApplication.init(this);
		imageLoader = ImageLoader.getInstance();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
		is_active = true;
	}

	@Override
	protected void onDestroy() {
		is_active = false;
		closeLoading();
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	public void showLoading() {
		// Created on first use and then reused, so repeated calls never stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		// Showing a dialog over a finishing activity can fail with a window error, so the show is
		// skipped then.
		if (!isFinishing()) {
			loadingDialog.show();
		}
	}

	public void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/** Swiping a page away is not offered here, so there is nothing to turn off. */
	public void setSwipeBackEnable(boolean enable) {
	}

	/** ReleaseTopicActivity overrides it. */
	public int getStatusHeight(Activity activity) {
		return 0;
	}
}
