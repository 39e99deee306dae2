/*
 * Subclasses supply only getCount and getView: items are never returned, and ids equal positions.
 */
package com.caltarel.eat.base;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类
 */
public abstract class AdapterBase extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
