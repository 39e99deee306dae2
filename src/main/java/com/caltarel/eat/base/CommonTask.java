/*
 * Task with empty local and database hooks; subclasses here implement only getURL, start, end and
 * the progress display.
 */
package com.caltarel.eat.base;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

/**
 * 不读本地数据库的异步任务基类:无网络时没有离线分支
 */
public abstract class CommonTask extends Task {

	public CommonTask(Activity base) {
		super(base);
	}

	@Override
	protected void runLocal() {
	}

	@Override
	public void startDB(SQLiteDatabase db) {
	}

	@Override
	public void runDB(SQLiteDatabase db) {
	}
}
