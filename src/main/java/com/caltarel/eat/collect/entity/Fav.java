/*
 * Adds timeStamp to Menu's fields; ParserCursor maps it to the timestamp column.
 */
package com.caltarel.eat.collect.entity;

import com.caltarel.eat.menu.entity.Menu;

/**
 * 收藏:菜谱/食材的字段加收藏时间
 */
public class Fav extends Menu {

	private String timeStamp;

	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
