/*
 * Loads the saved shopping items in the background and then, on the UI thread, rebuilds the "about
 * menu" panel as one card per dish group. doInBackground reads the serialized list from
 * SHOPPINGLIST_PATH into the activity's titles and into a private snapshot. onPostExecute hides
 * the shopping-list views and shows the abountmenu container. It groups the snapshot with
 * GroubByList.AboutMenu and fills the container with cards whose title, delete icon and item rows
 * carry their own click listeners. An empty grouping shows the null_list view instead.
 */
package com.caltarel.eat.shoplist.task;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.shoplist.listener.AboutMenuDelListener;
import com.caltarel.eat.shoplist.listener.AboutMenuTitleListener;
import com.caltarel.eat.shoplist.listener.PrefixClickListener;
import com.caltarel.eat.shoplist.util.GroubByList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 菜式Menu任务
 */

public class AboutMenuTask extends AsyncTask<String, String, String> {

	/**
	 * The same file that ShoppingListsTask writes in end(), so this panel shows whatever that task
	 * last saved.
	 */
	private static final String SHOPPINGLIST_PATH = "/data/data/com.caltarel.eat/shoppinglist.code";
	private ShoppingList mList;
	/**
	 * Snapshot filled in doInBackground and read in onPostExecute; AsyncTask runs the second only
	 * after the first returns.
	 */
	private List<Shop> list = new ArrayList<Shop>();
	private static final String TAG = "Task";

	public AboutMenuTask(ShoppingList list) {
		mList = list;
	}

	@Override
	protected String doInBackground(String... params) {

		// The stored object is cast unchecked to List<Shop>; a null result (for example, no file
		// yet) becomes an empty list so the later size() and grouping calls work.
		mList.titles = (List<Shop>) TreatRom.Reader(SHOPPINGLIST_PATH);
		mList.titles = (mList.titles == null) ? new ArrayList<Shop>()
				: mList.titles;
		// Copies the items, so later changes to mList.titles elsewhere do not alter what this task
		// draws.
		list.addAll(mList.titles);
		Log.i(TAG, "doInBackground    list=" + list.size());
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// One 10dp spacing converted to pixels, reused for all paddings and margins below.
		int gap = mList.dip2px(mList, 10);
		mList.dip2px(mList, 19);
		Log.i(TAG, "onPostExecute   list=" + list.size());
		LinearLayout shoppinglist_content = (LinearLayout) mList
				.findViewById(R.id.shoppinglist_content);
		LinearLayout aboutMenu = (LinearLayout) mList
				.findViewById(R.id.abountmenu);
		LinearLayout shoppinglist = (LinearLayout) mList
				.findViewById(R.id.shoppinglist);
		shoppinglist.setVisibility(View.GONE);
		shoppinglist_content.setVisibility(View.GONE);
		aboutMenu.setVisibility(View.VISIBLE);
		// Clearing first keeps a repeated run from stacking a second set of cards under the old
		// ones.
		aboutMenu.removeAllViews();

		// Two-level grouping: outer key is the card title, inner map splits that card's items into
		// sub-lists, each drawn as a run of rows.
		Map<String, LinkedHashMap<String, List<Shop>>> map = GroubByList
				.AboutMenu(list);
		if (!map.isEmpty()) {
			mList.findViewById(R.id.clear).setVisibility(View.VISIBLE);
			mList.findViewById(R.id.null_list).setVisibility(View.GONE);
			mList.findViewById(R.id.shoppinglist).setVisibility(View.GONE);
			Set<String> set = map.keySet();
			for (String key : set) {
				Log.i(TAG, "key=" + key);
				// Items grouped under null or under "其他" get no card. A map whose only key is "其他"
				// still takes the non-empty branch, so the clear button shows above an empty
				// panel.
				if (key != null && !"其他".equals(key)) {
					LinearLayout part = new LinearLayout(mList);
					part.setOrientation(LinearLayout.VERTICAL);
					part.setBackgroundResource(R.drawable.drawable_button);

					LinearLayout title = new LinearLayout(mList);
					LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					title.setGravity(Gravity.CENTER_VERTICAL);
					title.setPadding(gap, 0, gap, 0);
					title.setLayoutParams(titleLP);

					ImageView del = new ImageView(mList);
					del.setImageResource(R.drawable.shop_del_icon);

					// The listener gets the group key, so a tap on the icon acts on the whole card
					// rather than on one item.
					del.setOnClickListener(new AboutMenuDelListener(mList, key));

					TextView tvTitle = new TextView(mList);
					tvTitle.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
					tvTitle.setTextSize(18);
					tvTitle.setText(key == null ? "其它" : key);

					LinearLayout.LayoutParams openLP = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					openLP.setMargins(0, 0, 0, 0);
					// Weight 1 lets the title text take all spare width, which pushes the delete
					// icon to the right edge of the row.
					LinearLayout.LayoutParams tvTitleLP = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, 1);
					tvTitleLP.setMargins(0, gap, 0, gap);

					title.addView(tvTitle, tvTitleLP);
					title.addView(del, openLP);

					LinearLayout titleContent = new LinearLayout(mList);
					titleContent.setPadding(1, 1, 1, 1);
					titleContent.setGravity(Gravity.CENTER_VERTICAL);
					titleContent.setOrientation(LinearLayout.VERTICAL);

					// Tags the title row with the id of the first item whose title equals the key;
					// if none matches, the tag stays unset.
					for (int i = 0; i < list.size(); i++) {
						if (key != null && key.equals(list.get(i).getTitle())) {
							title.setTag(list.get(i).getId());
							break;
						}
					}

					title.setOnClickListener(new AboutMenuTitleListener(mList));
					part.addView(title);

					TextView line = new TextView(mList);
					line.setBackgroundColor(Color.argb(0xff, 0xdd, 0xdd, 0xdd));
					part.addView(line, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 1));
					// Card order is title row, 1px grey rule, then the item container that the
					// loops below fill.
					part.addView(titleContent);

					Map<String, List<Shop>> newMap = map.get(key);

					// Rows follow the inner map's key order, and within a key, list order.
					for (String newKey : newMap.keySet()) {
						List<Shop> newList = newMap.get(newKey);
						for (int i = 0; i < newList.size(); i++) {

							RelativeLayout relative = new RelativeLayout(mList);

							ImageView divider = new ImageView(mList);
							divider.setBackgroundResource(R.drawable.line);

							LinearLayout zhuliaoContent = new LinearLayout(
									mList);
							LinearLayout.LayoutParams zhuliaoContentLP = new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
							zhuliaoContent.setPadding(gap, gap, gap, gap);
							zhuliaoContent.setGravity(Gravity.CENTER_VERTICAL);
							zhuliaoContent.setOrientation(LinearLayout.HORIZONTAL);

							TextView tvTitleName = new TextView(mList);
							tvTitleName.setTextColor(Color.argb(0xff, 0x99,
									0x99, 0x99));
							tvTitleName.setTextSize(16);

							// The row label is the first non-empty of zhuliao, fuliao and tiliao,
							// falling back to the item name. An item with only tiliao "salt" shows
							// "salt".
							if (newList.get(i).getZhuliao() != null
									&& !"".equals(newList.get(i).getZhuliao())) {
								tvTitleName.setText(newList.get(i).getZhuliao());
							} else if (newList.get(i).getFuliao() != null
									&& !"".equals(newList.get(i).getFuliao())) {
								tvTitleName.setText(newList.get(i).getFuliao());
							} else if (newList.get(i).getTiliao() != null
									&& !"".equals(newList.get(i).getTiliao())) {
								tvTitleName.setText(newList.get(i).getTiliao());
							} else {
								tvTitleName.setText(newList.get(i).getName());
							}
							// The whole row is the tap target, and the listener is keyed by item
							// name, not by the displayed label.
							relative.setOnClickListener(new PrefixClickListener(
									mList, newList.get(i).getName()));
							LinearLayout.LayoutParams tvTitleNameLP = new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							tvTitleNameLP.setMargins(gap, 0, 0, 0);
							ImageView delLine = new ImageView(mList);
							ImageView dot = new ImageView(mList);
							// Selected items get a grey dot, a light grey row and an opaque red
							// 1px line; others get a blue dot, a transparent row and a fully
							// transparent line.
							if (newList.get(i).getIsSelected())
							{
								dot.setImageResource(R.drawable.smalldot_gray);
								delLine.setBackgroundColor(Color.argb(0xff,
										0xc9, 0, 0));
								zhuliaoContent.setBackgroundColor(Color.argb(
										0xff, 0xf5, 0xf5, 0xf5));
							} else {
								dot.setImageResource(R.drawable.smalldot_blue);
								delLine.setBackgroundColor(Color.argb(0, 0, 0,
										0));
								zhuliaoContent.setBackgroundColor(Color.TRANSPARENT);
							}

							TextView tvNum = new TextView(mList);
							tvNum.setTextSize(15);
							tvNum.setGravity(Gravity.RIGHT);
							tvNum.setText(newList.get(i).getNum());

							zhuliaoContent.addView(dot,
									new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT));
							zhuliaoContent.addView(tvTitleName,
									tvTitleNameLP);

							// Weight 1 with FILL_PARENT makes the quantity take the remaining
							// width, and its RIGHT gravity puts the number at the row's right
							// edge.
							LinearLayout.LayoutParams tvNumLP = new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT, 1);

							zhuliaoContent.addView(tvNum, tvNumLP);
							zhuliaoContentLP.setMargins(1, 1, 1, 1);
							relative.addView(zhuliaoContent, zhuliaoContentLP);

							// The 1px line spans the row minus gap on each side and sits at
							// vertical centre, over the label and quantity.
							RelativeLayout.LayoutParams delLineLP = new RelativeLayout.LayoutParams(
									LayoutParams.FILL_PARENT, 1);
							delLineLP.setMargins(gap, 0, gap, 0);
							delLineLP.addRule(RelativeLayout.CENTER_VERTICAL);
							relative.addView(delLine, delLineLP);

							titleContent.addView(relative);

							// Dividers go only between rows of the same inner list; no divider is
							// added after the last row or between two inner lists.
							if (i < newList.size() - 1) {
								titleContent
										.addView(
												divider,
												new LinearLayout.LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT));
							}
						}
					}

					LinearLayout.LayoutParams partLP = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					// Bottom margin separates consecutive cards.
					partLP.setMargins(0, 0, 0, gap);
					aboutMenu.addView(part, partLP);
				}
			}
		} else {

			// No groups at all: hide clear and the shopping list, and show the empty-list view.
			mList.findViewById(R.id.clear).setVisibility(View.GONE);
			mList.findViewById(R.id.null_list).setVisibility(View.VISIBLE);
			mList.findViewById(R.id.shoppinglist).setVisibility(View.GONE);

		}

	}

}
