/*
 * Adapter that wraps each topic in a row object and links the topic back to it through relateRow,
 * so a topic can later remove its own row. Rows of topics still being sent, marked by a non-null
 * mode, can be dropped in one pass. Each row is drawn by a reused or new SHListItemView.
 */
package com.caltarel.meishi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltarel.meishi.netresponse.TopicColumnNetResult.TopicItem;
import com.caltarel.meishi.view.SHListItemView;

import java.util.ArrayList;
import java.util.Iterator;

/** Rows of topics; each topic knows its row (relateRow). */
public class TopicListAdapter extends BaseAdapter {

	public static class ItemWrapper<T> {
		public T data;
	}

	public static class TopicItemRow extends ItemWrapper<TopicItem> {
	}

	private final Context context;
	private final SHListItemView.ItemClickListener listener;
	private final ArrayList<ItemWrapper<TopicItem>> rows = new ArrayList<ItemWrapper<TopicItem>>();

	public TopicListAdapter(Context context, ArrayList<TopicItem> items, String pageName, SHListItemView.ItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		// No notify here, since the adapter has no list view watching it yet.
		addData(items, false);
	}

	public void appendData(ArrayList<TopicItem> items, boolean notify) {
		addData(items, notify);
	}

	public void addData(ArrayList<TopicItem> items, boolean notify) {
		if (items != null) {
			for (TopicItem item : items) {
				TopicItemRow row = new TopicItemRow();
				row.data = item;
				// This back link lets removeItem find the exact wrapper, which is matched by
				// identity because ItemWrapper has no equals.
				item.relateRow = row;
				rows.add(row);
			}
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** Takes out the topics still being sent; true when there were any. */
	public boolean removeSending(boolean notify) {
		boolean removed = false;
		// The iterator's own remove lets rows be dropped mid-loop without a
		// ConcurrentModificationException.
		for (Iterator<ItemWrapper<TopicItem>> it = rows.iterator(); it.hasNext();) {
			if (it.next().data.mode != null) {
				it.remove();
				removed = true;
			}
		}
		// Redraws only when a row was removed and the caller asked for it.
		if (removed && notify) {
			notifyDataSetChanged();
		}
		return removed;
	}

	public void removeItem(ItemWrapper<TopicItem> item) {
		// remove returns false for a row not held, and then nothing is redrawn.
		if (rows.remove(item)) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public TopicItem getItem(int position) {
		return rows.get(position).data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SHListItemView view = convertView instanceof SHListItemView ? (SHListItemView) convertView : new SHListItemView(context);
		view.bind(getItem(position), listener);
		return view;
	}
}
