/*
 * Draws each search history entry as a grey text filling the row width, with a search icon on its
 * right. A fresh view tree is built in code on every getView call.
 */
package com.caltarel.eat.search.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.search.SearchMain;

import java.util.List;

/**
 * 搜索历史的adapter
 */
public class SearchAdapter extends AdapterBase {

	private static final String TAG = "adapter";
	private SearchMain mSearch = null;
	private List<String> list = null;
	private int margin = 0;

	public SearchAdapter(SearchMain mSearch, List<String> list) {
		this.mSearch = mSearch;
		this.list = list;
		this.margin = mSearch.dip2px(mSearch, 10);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// The outer layout wraps the button-styled row so the row's own margins take effect inside
		// it.
		LinearLayout layout = new LinearLayout(mSearch);
		LinearLayout linear = new LinearLayout(mSearch);
		linear.setBackgroundResource(R.drawable.drawable_button);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.CENTER_VERTICAL);
		TextView text = new TextView(mSearch);
		text.setText(list.get(position));
		text.setTextColor(Color.argb(0xFF, 0x99, 0x99, 0x99));
		text.setTextSize(14);
		text.setPadding(margin, margin, margin, margin);
		LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		linear.addView(text, txtLP);

		ImageView image = new ImageView(mSearch);
		image.setImageResource(R.drawable.searchicon);
		LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageLP.setMargins(0, 0, margin, 0);
		linear.addView(image, imageLP);

		LinearLayout.LayoutParams linearLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Only the last entry gets a bottom margin of dip2px(10), which leaves space under the
		// list.
		if (position == list.size() - 1) {
			linearLP.setMargins(0, 0, 0, margin);
		} else {
			linearLP.setMargins(0, 0, 0, 0);
		}
		layout.addView(linear, linearLP);
		return layout;
	}

}
