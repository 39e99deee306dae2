/*
 * Keeps one lazily created holder for the recipe database handle. The get methods check the held
 * handle and, when it is null, call initDbFile. initDbFile unpacks the zipped raw resource to
 * 1healthy.db under Consts.ROOT_DIR if that file is missing, then opens it. clearInstance closes
 * the handle and drops the holder, so the next get call opens the file again. The del methods
 * remove the file itself, so a later init unpacks a fresh copy.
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

public class DBData {
	private static final String TAG = "DBData";
	private static DBData instance;
	public Context curContext;
	private SQLiteDatabase healthyDb;

	private DBData() {
	}

	/**
	 * Synchronized so that concurrent first calls end up sharing one instance.
	 */
	public static synchronized DBData getInstance() {
		if (instance == null) {
			instance = new DBData();
		}
		return instance;
	}

	public static synchronized void clearInstance() {
		if (instance != null) {
			if (instance.healthyDb != null) {
				instance.healthyDb.close();
			}
			instance = null;
		}
	}

	/**
	 * Returns null when the unpack or the open failed, so callers must check the result.
	 */
	public static SQLiteDatabase getOldMeishiDb(Context context) {
		if (getInstance().healthyDb == null) {
			initDbFile(context,true);
		}
		return getInstance().healthyDb;
	}
	
	public static SQLiteDatabase getMeishiDb(Context context) {
		if (getInstance().healthyDb == null) {
			initDbFile(context,false);
		}
		return getInstance().healthyDb;
	}
	
	// 去掉数据库
	public static void delOldMeishiDb(Context context) {
		Log.i(TAG, "删除数据库");
		String dbFileName = Consts.ROOT_DIR + "1healthy.db";
		File dbFile = new File(dbFileName);
		// Deleting the file does not close a handle already held; clearInstance is what drops it,
		// so the next get unpacks and reopens.
		if (dbFile.exists())
			dbFile.delete();
	}
	
	// 去掉数据库
	public static void delMeishiDb(Context context) {
		Log.i(TAG, "删除数据库");
		String dbFileName = Consts.ROOT_DIR + "1healthy.db";
		File dbFile = new File(dbFileName);
		if (dbFile.exists())
			dbFile.delete();
	}

	public static void initDbFile(Context context,boolean old) {
		File file = new File(Consts.ROOT_DIR);
		// mkdir creates only the last folder, so the parent of ROOT_DIR must already exist.
		if (!file.exists())
			file.mkdir();
		String dbFileName = Consts.ROOT_DIR + "1healthy.db";
		File dbFile = new File(dbFileName);
		if (!dbFile.exists()) {
			Log.w(TAG, "db file not exist, create it..");
			try {
				InputStream dbStream = context.getResources()
						.openRawResource(R.raw.eat);
				ZipInputStream zis = new ZipInputStream(dbStream); // 读取db的zip压缩文件
				ZipEntry zEntry = null;
				while ((zEntry = zis.getNextEntry()) != null) {
					Log.d(TAG, "zip file name: " + zEntry.getName());
					// Each entry reopens the same output path, so with several entries only the
					// last one's bytes remain.
					FileOutputStream fos = new FileOutputStream(dbFileName);
					byte[] buff = new byte[1024];
					int count = 0;
					while (true) {
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this loop copies one entry at a time.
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
		// A failed write of the unpack deletes the partial file and opens nothing, so the next call
		// unpacks again.
		try {
			getInstance().healthyDb = SQLiteDatabase.openOrCreateDatabase(
					dbFileName, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
