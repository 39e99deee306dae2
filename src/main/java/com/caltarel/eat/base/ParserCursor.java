/*
 * Maps database rows to Fav and Shop objects, and Fav back to ContentValues, using column names
 * rather than positions.
 */
package com.caltarel.eat.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.shoplist.entity.Shop;

/**
 * 数据库行与实体之间的转换
 */
public class ParserCursor {

	private String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// A column absent from the cursor gives null rather than an exception.
		return index == -1 ? null : cursor.getString(index);
	}

	/**
	 * Fields are filled from whatever columns the query selected; any that were left out stay
	 * null.
	 */
	public Fav parseCursorFromFav(Cursor cursor) {
		Fav fav = new Fav();
		fav.setId(getString(cursor, "id"));
		fav.setContentId(getString(cursor, "contentid"));
		fav.setTitle(getString(cursor, "title"));
		fav.setTitlePic(getString(cursor, "titlepic"));
		fav.setTimeStamp(getString(cursor, "timestamp"));
		fav.setFlag(getString(cursor, "flag"));
		return fav;
	}

	// news_shicai的一行:title为食材名,classname为类别
	public Shop parseCursorFromType(Cursor cursor) {
		Shop shop = new Shop();
		shop.setName(getString(cursor, "title"));
		shop.setType(getString(cursor, "classname"));
		return shop;
	}

	/**
	 * id is not put, only contentid, title, titlepic, timestamp and flag, which are the same names
	 * parseCursorFromFav reads.
	 */
	public ContentValues toFavValues(Fav fav) {
		ContentValues values = new ContentValues();
		values.put("contentid", fav.getContentId());
		values.put("title", fav.getTitle());
		values.put("titlepic", fav.getTitlePic());
		values.put("timestamp", fav.getTimeStamp());
		values.put("flag", fav.getFlag());
		return values;
	}
}
