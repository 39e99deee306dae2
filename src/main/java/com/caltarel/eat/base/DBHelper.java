/*
 * Reads and writes the favourites table, and fills in categories for shop items, all on a database
 * handle the caller supplies. Writes turn each Fav into column values through ParserCursor, and
 * reads walk a cursor and parse each row back into a Fav. The list queries return null, not an
 * empty list, when the handle is null or no row matches, so callers must check for null before
 * iterating. Each query closes its cursor before returning.
 */
package com.caltarel.eat.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.shoplist.entity.Shop;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
	private static final String TAG = "DBHelper";

	private static final String TYPE_TABLE_NAME = "news_shicai";// 大类别表(食材)

	private static final String FAV_TABLE_NAME = "fav";// 收藏表(食材)

	/**
	 * Used only by insertFav and updateFav; the query methods build their own ParserCursor for
	 * each row.
	 */
	static ParserCursor parserCursor = new ParserCursor();

	/**
	 * Inserts one row per non-null element, in list order; a null or empty list does nothing.
	 */
	public static void insertFav(SQLiteDatabase sql, List<Fav> favs) {
		if (favs != null && favs.size() > 0) {
			for (int i = 0; i < favs.size(); i++) {
				Log.i(TAG, "merge");
				if (favs.get(i) != null && !"".equals(favs.get(i))) {
					ContentValues values = parserCursor.toFavValues(favs.get(i));
					sql.insert(FAV_TABLE_NAME, null, values);
				}
			}
		}
	}
	
	public static void updateFav(SQLiteDatabase sql, List<Fav> favs) {
		if (favs != null && favs.size() > 0) {
			for (int i = 0; i < favs.size(); i++) {
				Log.i(TAG, "merge");
				if (favs.get(i) != null && !"".equals(favs.get(i))) {
					ContentValues values = parserCursor.toFavValues(favs.get(i));
					// Rows are matched on the Fav's id, so a Fav whose id is not in the table
					// changes nothing.
					sql.update(FAV_TABLE_NAME, values, "id=" + favs.get(i).getId(), null);
				}
			}
		}
	}
	
	/**
	 * Runs the given statement as it stands, whatever table it targets.
	 */
	public static void DeleteFavBySql(SQLiteDatabase db,String sql){
		db.execSQL(sql);
	}

	/**
	 * The selection is a raw where clause with no bound arguments; passing null deletes every row
	 * in fav.
	 */
	public static void DeleteFav(SQLiteDatabase sql, String selection) {
		sql.delete(FAV_TABLE_NAME, selection, null);
	}

	/**
	 * Reads the newsfav table rather than fav, newest timestamp first.
	 */
	public static List<Fav> queryFav(SQLiteDatabase database,
			String limit, String flag) {
		List<Fav> faves = null;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			StringBuilder sql = new StringBuilder(
					"select * from newsfav");
			sql.append(!"".equals(flag) ? " where flag=" + flag : "");
			// An empty flag drops the where clause, and limit is appended as text: flag "" with
			// limit "20" gives select * from newsfav order by timestamp desc limit 20.
			sql.append(" order by timestamp desc limit " + limit);
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					faves = new ArrayList<Fav>();
					cursor.moveToFirst();
					do {
						ParserCursor parserCursor = new ParserCursor();
						Fav fav = parserCursor.parseCursorFromFav(cursor);
						if (!"".equals(fav.getId()))
							faves.add(fav);
						Log.i(TAG,"id"+fav.getId());
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return faves;
	}

	/**
	 * Only rows with the given flag (1 recipes, 2 ingredients), highest id first. Returns null
	 * when none match.
	 */
	public static List<Fav> queryFav(SQLiteDatabase database, String flag) {
		List<Fav> faves = null;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			StringBuilder sql = new StringBuilder(
					"select * from fav where flag=? order by id desc");
			Cursor cursor = database.rawQuery(sql.toString(), new String[] { flag });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					faves = new ArrayList<Fav>();
					cursor.moveToFirst();
					do {
						ParserCursor parserCursor = new ParserCursor();
						Fav fav = parserCursor.parseCursorFromFav(cursor);
						if (!"".equals(fav.getId()))
							faves.add(fav);
						Log.i(TAG,""+fav.getId());
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return faves;
	}
	
	/**
	 * Counts flag=1 rows by stepping through the cursor one at a time, so an empty result or a
	 * null handle gives 0.
	 */
	public static int queryFavCount(SQLiteDatabase database) {
		int temp = 0;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			StringBuilder sql = new StringBuilder(
					"select * from fav where flag=1");
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						temp++;
						Log.i(TAG,""+temp);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return temp;
	}

	/**
	 * Lists the id of every fav row as a string, in the table's default order, or null when the
	 * table is empty.
	 */
	public static List<String> queryFavId(SQLiteDatabase database) {
		List<String> faves = null;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			Cursor cursor = database.query(FAV_TABLE_NAME, new String[] { "id",
					"title", "zhuliao", "kouwei", "gongyi","titlepic","smalltext", "bclassname" }, null, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					faves = new ArrayList<String>();
					cursor.moveToFirst();
					do {
						ParserCursor parserCursor = new ParserCursor();
						Fav fav = parserCursor.parseCursorFromFav(cursor);
						faves.add(fav.getId() + "");
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return faves;
	}

	/**
	 * True when at least one fav row matches the raw selection; false when none match or the
	 * handle is null.
	 */
	public static boolean queryFavId(SQLiteDatabase database, String selection) {
		boolean flag = false;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			Cursor cursor = database.query(FAV_TABLE_NAME, new String[] { "id" },
					selection, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					flag = true;
				} else {
					flag = false;
				}
				cursor.close();
			}
		}

		return flag;
	}

	// 查找大类别
	public static List<Shop> queryType(SQLiteDatabase database,
			List<Shop> oldList, String selection) {
		// Works on the caller's list: newList is the same object as oldList, and for each
		// news_shicai row the parsed name is compared with each item's name, copying the row's
		// type on a match. Returns null only for a null handle.
		List<Shop> newList = null;
		if (database == null) {
			Log.e(TAG, "database be null!");
		} else {
			newList = oldList;
			Cursor cursor = database.query(TYPE_TABLE_NAME, new String[] { "classname",
					"title" }, selection, null, null, null, null);
			if (cursor != null) {
				Log.i(TAG, "Total content by " + selection + " = "
						+ cursor.getCount());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						ParserCursor parserCursor = new ParserCursor();
						Shop sl = parserCursor.parseCursorFromType(cursor);
						// Every item with a matching name is updated, so duplicate names in the
						// list all receive the type; if several rows share a name, the last row
						// read wins.
						for (int i = 0; i < newList.size(); i++) {
							if (sl.getName().equals(newList.get(i).getName())) {
								newList.get(i).setType(sl.getType());
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			Log.i(TAG, "newList=" + newList.size());
		}
		return newList;
	}
}
