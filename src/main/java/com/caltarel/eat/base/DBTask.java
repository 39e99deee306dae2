/*
 * Base for tasks that run against the recipe database. execute calls the progressbarShow hook and
 * fetches the shared handle, then passes the handle to run, or calls end when no handle could be
 * opened. The handle is a static field common to every DBTask and is kept once opened.
 * getguanjiaDb unpacks and opens the same 1healthy.db file that DBData uses, but through its own
 * separate handle. Subclasses must supply end and may override run, start, progressEnd and
 * progressbarShow, which do nothing here.
 */
package com.caltarel.eat.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class DBTask {
	protected static final String TAG = "DBTask";
	protected static final String SUCCESS = "success";
	protected static final String UNON = "unon";
	/**
	 * Read only by the log line in execute.
	 */
	protected static String dbName = "";// 数据库名称
	private static SQLiteDatabase healthyDb;
	private Context context = null;

	public DBTask(Context context) {
		this.context = context;
	}

	/**
	 * When a handle exists, end is not called here, so a run override must do its own finishing.
	 */
	public void execute() {
		progressbarShow();
		healthyDb = getguanjiaDb(context);
		Log.i(TAG, "db=" + healthyDb+dbName);
		if (healthyDb != null) {
			run(healthyDb);
		} else {
			end();
		}
	}

	public void run(SQLiteDatabase db) {
	}

	public void start(SQLiteDatabase db, IEndCallback callback) {

	}

	public abstract void end();

	protected void progressEnd() {
	}

	public void progressbarShow() {
	}

	/**
	 * Returns null when unpacking or opening failed, and each later call tries again.
	 */
	public static SQLiteDatabase getguanjiaDb(Context context) {
		if (healthyDb == null) {
			initDbFile(context);
		}
		return healthyDb;
	}

	public static void initDbFile(Context context) {
		File file = new File(Consts.ROOT_DIR);
		if (!file.exists())
			file.mkdir();
		String dbFileName = Consts.ROOT_DIR + "1healthy.db";
		File dbFile = new File(dbFileName);
		// Same rules as DBData.initDbFile: unpack only if missing, last zip entry wins, and a
		// failed write of the unpack deletes the partial file and opens nothing.
		if (!dbFile.exists()) {
			Log.w(TAG, "db file not exist, create it..");
			try {
				InputStream dbStream = context.getResources()
						.openRawResource(R.raw.eat);
				ZipInputStream zis = new ZipInputStream(dbStream); // 读取db的zip压缩文件
				ZipEntry zEntry = null;
				while ((zEntry = zis.getNextEntry()) != null) {
					Log.d(TAG, "zip file name: " + zEntry.getName());
					FileOutputStream fos = new FileOutputStream(dbFileName);
					byte[] buff = new byte[1024];
					int count = 0;
					while (true) {
						count = zis.read(buff);
						if (count != -1) {
							fos.write(buff, 0, count);
						} else {
							break;
						}
					}
					fos.flush();
					fos.close();
				}
				zis.close();
				dbStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				dbFile.delete();// 解压失败,删除不完整的文件,下次重新解压
				return;
			}
		}
		try {
			healthyDb = SQLiteDatabase.openOrCreateDatabase(dbFileName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface IEndCallback {
		public void runEnd();
	}
}
