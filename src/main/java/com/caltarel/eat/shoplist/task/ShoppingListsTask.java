/*
 * Rebuilds the shopping list: it reloads the saved items, re-queries them from the database by
 * ingredient, saves the result, and draws it grouped by type. run() calls start(), which passes a
 * callback that calls end(), so drawing always follows the query. start() turns every non-empty
 * zhuliao, fuliao and tiliao of the saved items into a quoted SQL IN list and replaces the
 * activity's titles with the rows DBHelper.queryType returns. end() writes those rows to
 * SHOPPINGLIST_PATH, swaps the visible panels, builds one card per type, and assembles
 * mList.sendContent as a text version of the same list.
 */
package com.caltarel.eat.shoplist.task;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.DBHelper;
import com.caltarel.eat.base.DBTask;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.shoplist.listener.PrefixClickListener;
import com.caltarel.eat.shoplist.util.GroubByList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 采购清单任务
 */

public class ShoppingListsTask extends DBTask {
	/**
	 * Shared with AboutMenuTask, which reads what end() writes here.
	 */
	private static final String SHOPPINGLIST_PATH = "/data/data/com.caltarel.eat/shoppinglist.code";
	private ShoppingList mList;
	/**
	 * Query result from start(); it becomes the new titles, the saved file contents and the source
	 * of every row drawn in end().
	 */
	private List<Shop> list = new ArrayList<Shop>();
	private static final String TAG = "Task";

	public ShoppingListsTask(ShoppingList list) {
		super(list);
		mList = list;
	}

	/**
	 * Runs the base step first, then start(), whose callback invokes end() once the query
	 * finishes.
	 */
	@Override
	public void run(SQLiteDatabase db) {
		super.run(db);
		start(db, new IEndCallback() {

			@Override
			public void runEnd() {
				end();
			}
		});
	}

	@Override
	public void start(SQLiteDatabase db, IEndCallback callback) {
		// Builds a comma list of quoted ingredient names, e.g. zhuliao "A", empty fuliao and
		// tiliao "B'c" give "'A','B''c',".
		String selection = "";
		mList.titles = (List<Shop>) TreatRom.Reader(SHOPPINGLIST_PATH);
		mList.titles = (mList.titles == null) ? new ArrayList<Shop>()
				: mList.titles;
		for (int i = 0; i < mList.titles.size(); i++) {

			String zhuliao = mList.titles.get(i).getZhuliao();
			String fuliao = mList.titles.get(i).getFuliao();
			String tiaoliao = mList.titles.get(i).getTiliao();

			// quotes are doubled so the values stay SQL string literals
			zhuliao = (zhuliao != null && !"".equals(zhuliao)) ? "'" + zhuliao.replace("'", "''")
					+ "'," : "";
			selection += zhuliao;
			fuliao = (fuliao != null && !"".equals(fuliao)) ? "'" + fuliao.replace("'", "''")
					+ "'," : "";
			selection += fuliao;
			tiaoliao = (tiaoliao != null && !"".equals(tiaoliao)) ? "'"
					+ tiaoliao.replace("'", "''") + "'," : "";
			selection += tiaoliao;
			// Collapses doubled commas and drops a comma at position 0 after each item is
			// appended.
			selection = selection.replace(",,", ",");
			if (selection.indexOf(",") == 0)
				selection = selection.substring(1);
		}

		// Strips the trailing comma. With no ingredients the string is "": lastIndexOf gives -1,
		// which equals length-1, so the branch runs and the ternary keeps the length at 0, leaving
		// "title in()".
		if (selection != null
				&& selection.lastIndexOf(",") == (selection.length() - 1)) {
			selection = selection.substring(0,
					selection.length() > 0 ? selection.length() - 1 : selection
							.length());
		}
		Log.i(TAG, "lastindexof=" + selection.lastIndexOf(",") + "length="
				+ selection.length());
		selection = "title in(" + selection + ")";

		Log.i(TAG, "selection=" + selection);
		// The query result is appended to the snapshot, and titles is then cleared and refilled
		// with it, so titles ends up holding exactly the query result.
		list.addAll(DBHelper.queryType(db, mList.titles, selection));
		mList.titles.clear();
		mList.titles.addAll(list);
		Log.i(TAG, "list=" + list + "title=" + mList.titles.size());
		// Called synchronously at the end of start(), so end() sees the completed list.
		callback.runEnd();

	}

	@Override
	public void end() {
		int gap = mList.dip2px(mList, 10);
		// Persists before drawing, so the file matches what is about to be displayed.
		TreatRom.write(list, SHOPPINGLIST_PATH);
		LinearLayout shoppinglist = (LinearLayout) this.mList
				.findViewById(R.id.shoppinglist);
		LinearLayout shoppinglist_content = (LinearLayout) this.mList
				.findViewById(R.id.shoppinglist_content);
		LinearLayout aboutMenu = (LinearLayout) this.mList
				.findViewById(R.id.abountmenu);
		// The opposite panel swap from AboutMenuTask: the about-menu panel is hidden and the
		// shopping list shown, then emptied for rebuilding.
		aboutMenu.setVisibility(View.GONE);
		shoppinglist.setVisibility(View.VISIBLE);
		shoppinglist_content.setVisibility(View.VISIBLE);
		shoppinglist.removeAllViews();

		// Single-level grouping by type; each key becomes one card listing its items.
		Map<String, List<Shop>> map = GroubByList.Shoppinglist(list);
		if (!map.isEmpty()) {

			this.mList.findViewById(R.id.clear).setVisibility(View.VISIBLE);
			this.mList.findViewById(R.id.null_list).setVisibility(View.GONE);
			this.mList.findViewById(R.id.shoppinglist).setVisibility(
					View.VISIBLE);
			Set<String> set = map.keySet();
			// Rebuilt from scratch on every run. Its final form is like "Veg:cabbage 1、leek
			// 2;\nMeat:pork 500g。".
			mList.sendContent = "";
			for (String key : set) {

				// Null or empty type keys produce neither a card nor any sendContent text.
				if (key != null && !"".equals(key)) {
					LinearLayout part = new LinearLayout(mList);
					part.setOrientation(LinearLayout.VERTICAL);
					part.setBackgroundResource(R.drawable.drawable_button);
					part.setPadding(0, 1, 0, 1);

					List<Shop> newList = map.get(key);

					LinearLayout type = new LinearLayout(mList);
					LinearLayout.LayoutParams typeLP = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					type.setGravity(Gravity.CENTER_VERTICAL);
					type.setPadding(gap, gap, gap, gap);
					type.setLayoutParams(typeLP);
					TextView tvType = new TextView(mList);
					tvType.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
					tvType.setTextSize(18);
					tvType.setText(key);
					type.addView(tvType);

					part.addView(type);

					TextView line = new TextView(mList);
					line.setBackgroundColor(Color.argb(0xff, 0xdd, 0xdd, 0xdd));
					part.addView(line, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 1));

					// Drops the previous group's trailing "、" before the next header. The check is
					// > 0, so a "、" at index 0 is kept.
					if (mList.sendContent.lastIndexOf("、") > 0
							&& mList.sendContent.lastIndexOf("、") + 1 == mList.sendContent
									.length()) {
						Log.i(TAG, "、" + mList.sendContent.lastIndexOf("、"));
						mList.sendContent = mList.sendContent.substring(0,
								mList.sendContent.lastIndexOf("、"));
					}
					// The first group starts bare; later ones are separated by ";\n".
					if (mList.sendContent != null
							&& !"".equals(mList.sendContent.trim())) {
						mList.sendContent += ";\n" + key + ":";
					} else {
						mList.sendContent += key + ":";
					}
					Log.i(TAG, "mList.sendContent=" + mList.sendContent);

					for (int i = 0; i < newList.size(); i++) {

						RelativeLayout relativeLayout = new RelativeLayout(
								mList);

						LinearLayout linear = new LinearLayout(mList);
						// Ids restart at 0 in every card, so they are unique only within one
						// group.
						linear.setId(i);
						LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						linear.setOrientation(LinearLayout.HORIZONTAL);
						linear.setGravity(Gravity.CENTER_VERTICAL);
						linear.setPadding(gap, gap, gap, gap);
						linear.setLayoutParams(nameLP);

						ImageView dot = new ImageView(mList);
						TextView tvName = new TextView(mList);
						tvName.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
						tvName.setTextSize(16);
						tvName.setText(newList.get(i).getName());

						// Each item adds "name num、"; the dangling "、" is trimmed when the next
						// header is added or after the loop.
						mList.sendContent += newList.get(i).getName() + " "
								+ newList.get(i).getNum() + "、";

						relativeLayout
								.setOnClickListener(new PrefixClickListener(
										mList, newList.get(i).getName()));

						// Weight 1 gives the name the spare width, so the quantity sits at the
						// right edge.
						LinearLayout.LayoutParams tvNameLP = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT, 1);
						tvNameLP.setMargins(gap, 0, 0, 0);
						ImageView delLine = new ImageView(mList);
						// Selected rows get a grey dot, a light grey background and an opaque red
						// 1px line across their centre; others stay transparent with a blue dot.
						if (newList.get(i).getIsSelected()) {
							dot.setImageResource(R.drawable.smalldot_gray);
							delLine.setBackgroundColor(Color.argb(0xff, 0xc9,
									0, 0));
							linear.setBackgroundColor(Color.argb(0xff, 0xf5,
									0xf5, 0xf5));
						} else {
							dot.setImageResource(R.drawable.smalldot_blue);
							delLine.setBackgroundColor(Color.argb(0, 0, 0, 0));
							linear.setBackgroundColor(Color.TRANSPARENT);
						}

						linear.addView(dot, new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						linear.addView(tvName, tvNameLP);

						TextView tvNum = new TextView(mList);
						tvNum.setTextSize(16);
						tvNum.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
						tvNum.setText(newList.get(i).getNum());
						tvNum.setGravity(Gravity.RIGHT);
						LinearLayout.LayoutParams tvNumLP = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);

						linear.addView(tvNum, tvNumLP);

						// The row content fills the RelativeLayout with a 1px inset, and the later
						// delLine is laid over its vertical centre.
						RelativeLayout.LayoutParams linearLP = new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						linearLP.setMargins(1, 1, 1, 1);

						relativeLayout.addView(linear, linearLP);

						RelativeLayout.LayoutParams delLineLP = new RelativeLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 1);
						delLineLP.setMargins(gap, 0, gap, 0);
						delLineLP.addRule(RelativeLayout.CENTER_VERTICAL);

						relativeLayout.addView(delLine, delLineLP);

						part.addView(relativeLayout);

						// Dividers only between consecutive rows of one card.
						if (i < newList.size() - 1) {
							ImageView divider = new ImageView(mList);
							divider.setBackgroundResource(R.drawable.line);
							part.addView(divider,
									new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT,
											LayoutParams.WRAP_CONTENT));
						}
					}

					LinearLayout.LayoutParams partLP = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					partLP.setMargins(0, 0, 0, gap);
					shoppinglist.addView(part, partLP);
				}
			}
			// Removes a ";" at position 0 of the assembled text.
			if (mList.sendContent.indexOf(";") == 0) {
				mList.sendContent = mList.sendContent.substring(1);
			}
			Log.i(TAG,
					"、" + mList.sendContent.lastIndexOf("、") + "lenth"
							+ mList.sendContent.length());
			// Trims the last item's "、" and closes the text with "。"; e.g. "Meat:pork 500g、"
			// becomes "Meat:pork 500g。".
			if (mList.sendContent.lastIndexOf("、") > 0
					&& mList.sendContent.lastIndexOf("、") + 1 == mList.sendContent
							.length()) {
				mList.sendContent = mList.sendContent.substring(0,
						mList.sendContent.lastIndexOf("、"));
			}
			mList.sendContent += "。";
		} else {

			// Empty grouping: clear and the list are hidden, the empty-list view shown, and
			// sendContent keeps its previous value.
			this.mList.findViewById(R.id.clear).setVisibility(View.GONE);
			this.mList.findViewById(R.id.null_list).setVisibility(View.VISIBLE);
			this.mList.findViewById(R.id.shoppinglist)
					.setVisibility(View.GONE);

		}
	}

}
