/*
 * Activity that shows a list of recommended apps fetched from a server and lets the user download
 * one as an APK. onCreate attaches the list's click and touch listeners, starts
 * SoftWareRecommendTask to fill the shared list, and prepares a progress notification. The public
 * fields are state shared with the adapter, listeners and tasks. The recommend task fills list and
 * builds mAdapter, while the download task reads and writes isDownLoad, canceled, progressstate,
 * notification and manager.
 */
package com.caltarel.eat.software;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.search.entity.Software;
import com.caltarel.eat.software.adapter.SoftWareRecommendAdapter;
import com.caltarel.eat.software.listener.BackListener;
import com.caltarel.eat.software.listener.SoftWareOnTouchListener;
import com.caltarel.eat.software.listener.SoftWareRecommendItemListener;
import com.caltarel.eat.software.task.SoftWareRecommendTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐应用
 */
public class SoftWareRecommend extends ActivityBase {
	/**
	 * Holds header entries and app entries in display order. The adapter is given this same
	 * instance, so it is cleared and refilled in place rather than replaced.
	 */
	public List<Software> list = new ArrayList<Software>();
	public ListView listview;
	public int curPage = 1;
	/**
	 * Stays true until the first result has been bound to a new adapter; SoftWareRecommendTask
	 * then sets it false so later loads only notify the adapter.
	 */
	public boolean IsFirstLoad;
	public boolean IsLoadMore = false;
	public SoftWareRecommendAdapter mAdapter;
	public boolean isDownLoad = false;
	public Notification notification;
	public NotificationManager manager;
	public int progressstate;
	public boolean canceled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.software_recommend);

		listview = (ListView) findViewById(R.id.listview);
		// Must be set before the task runs, because the task's end callback clears the list and
		// creates the adapter only while this is true.
		IsFirstLoad = true;
		listview.setOnItemClickListener(new SoftWareRecommendItemListener(
				SoftWareRecommend.this));
		SoftWareRecommendTask task = new SoftWareRecommendTask(
				SoftWareRecommend.this);
		task.execute();

		View back = findViewById(R.id.back);
		back.setOnClickListener(new BackListener(SoftWareRecommend.this));

		// Notification初始化
		initNotification();

		listview.setOnTouchListener(new SoftWareOnTouchListener(this));
		// The no-connection view is toggled here, but the task above has already been started
		// either way.
		if (!isNetWork(this)) {
			findViewById(R.id.nocon).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.nocon).setVisibility(View.GONE);
		}
	}

	/**
	 * Notification初始化
	 */
	private void initNotification() {
		// The progress bar starts at 0 of 100, and progressstate is still 0 here. The download
		// task later updates this same RemoteViews and posts it under the app's id.
		notification = new Notification(R.drawable.ic_launcher, "新的下载",
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getApplication()
				.getPackageName(), R.layout.notificationrow);
		notification.contentView.setProgressBar(R.id.notiprogressbar, 100, 0,
				false);
		notification.contentView.setTextViewText(R.id.notiprogressstate, "进度"
				+ progressstate + "%");
		// Tapping the notification reopens this activity.
		Intent i = new Intent(this, SoftWareRecommend.class);
		notification.contentIntent = PendingIntent.getActivity(getBaseContext(),
				0, i, 0);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
}
