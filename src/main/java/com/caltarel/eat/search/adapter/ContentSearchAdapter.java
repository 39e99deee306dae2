/*
 * Builds the search result rows, each inflated from menu_item and filled with a recipe's title, a
 * strip of colored habitus tags or a placeholder, and a picture from AsyncBitmapLoader. Rows are
 * cached per position as soft references, so a row is built once and reused until the garbage
 * collector clears it. The row and its tag strip carry their position as a tag and share
 * SMListItemClickListener, which uses that position to open the matching entry from the search
 * screen's list.
 */
package com.caltarel.eat.search.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.listener.SMListItemClickListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 搜索list列表的adapter
 */
public class ContentSearchAdapter extends AdapterBase {

	private static final String TAG = "adapter";
	private SearchMain mSearch = null;
	/**
	 * Maps a position to the row built for it. The soft reference lets the collector drop rows
	 * under memory pressure, and getView then rebuilds them.
	 */
	private Map<Integer, SoftReference<View>> viewMap = new HashMap<Integer, SoftReference<View>>();
	/**
	 * Handed to the loader for background image work. A single-thread executor runs submitted
	 * tasks one at a time, in order.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private AsyncBitmapLoader loader = null;
	private List<Menu> list = null;
	private int margin = 0;
	private String isChooseUser;
	/**
	 * Pixel width the tag strip may fill, set once in the constructor from the screen width. It
	 * sizes both the filler view and the placeholder text.
	 */
	private int textWidth;

	class ViewHolder {
		TextView title;

		TextView makeDiff;

		TextView makeTime;

		TextView gongyi;

		TextView kowei;

		TextView description;

		ImageView pic;

	}

	public ContentSearchAdapter(SearchMain mSearch, List<Menu> list) {
		this.mSearch = mSearch;
		this.list = list;
		this.loader = new AsyncBitmapLoader(this.mSearch, exec);
		this.margin = mSearch.dip2px(mSearch, 5);
		this.isChooseUser = mSearch.helper.getValue("ischooseuser");

		int textLeftPadding = mSearch.dip2px(mSearch, 10);
		int picPadding = mSearch.dip2px(mSearch, 70);
		// This is the text width left for the tag strip. For example, if dip2px gives 10 and 70 on
		// a 480-wide screen, 480 - 10*5 - 70 = 360.
		textWidth = mSearch.getwidth() - textLeftPadding * 5 - picPadding;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View rowView, final ViewGroup parent) {
		View view = null;
		// A row is built only when no live cached view exists for this position. The list is
		// therefore read for a position only on its first build, and later changes to that entry
		// are not shown while its view stays cached.
		if (viewMap.get(position) != null) {
			view = viewMap.get(position).get();
		}
		if (view == null) {
			view = LayoutInflater.from(mSearch).inflate(R.layout.menu_item,
					null);
			LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
			// The position is stored as a string. SMListItemClickListener turns the tag back into
			// an int with parseInt on "" + tag.
			item.setTag("" + position);
			TextView title = (TextView) view.findViewById(R.id.name);
			LinearLayout habitus = (LinearLayout) view
					.findViewById(R.id.habitus);
			title.setText(list.get(position).getTitle());

			String habitusString = list.get(position).getHabitus();
			String[] habi = null;
			if (habitusString != null && !"".equals(habitusString)) {
				habi = habitusString.split(";");
			}

			String habitusFlag = list.get(position).getHabituFlag();
			String[] habituF = null;
			if (habitusFlag != null && !"".equals(habitusFlag)) {
				habituF = habitusFlag.split(";");
			}
			int habitusWidth = 0;
			int habitusSizeWidth = mSearch.dip2px(mSearch, 50);
			// Each tag adds a fixed dip2px(50) to habitusWidth, whatever its text length. Three
			// tags on a density of 1 count as 150 px.
			for (int i = 0; habi != null && i < habi.length; i++) {
				habitusWidth += habitusSizeWidth;
				TextView txt = new TextView(mSearch);
				txt.setText(habi[i]);
				txt.setTextColor(Color.WHITE);
				// Flags are 1-based indexes into HABITUCOLOR, paired with habi by index, so a flag
				// of "1" picks HABITUCOLOR[0]. habituF needs at least as many numeric entries as
				// habi.
				txt.setBackgroundColor(Consts.HABITUCOLOR[Integer
						.parseInt(habituF[i]) - 1]);
				txt.setPadding(10, 2, 10, 2);
				txt.setTextSize(13);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				txtLP.setMargins(0, 0, 0, 0);
				habitus.addView(txt, txtLP);
			}
			// Pads the strip with an empty view out to textWidth. For example, a textWidth of 360
			// and 3 tags at 50 give a filler 210 px wide. When the tags already reach textWidth,
			// no filler is added.
			if (habi != null && habi.length > 0 && habitusWidth < textWidth) {
				TextView txt1 = new TextView(mSearch);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
						textWidth - habitusWidth, LayoutParams.WRAP_CONTENT);
				habitus.addView(txt1, txtLP);
			}

			if (habi != null && habi.length > 0) {
				habitus.setTag(position);
				habitus
						.setOnClickListener(new SMListItemClickListener(mSearch));
			} else {
				// With no tags, a non-empty ischooseuser value only makes the strip clickable.
				// Otherwise a grey message as wide as textWidth is added first.
				if (isChooseUser != null && !"".equals(isChooseUser)) {
					habitus.setTag(position);
					habitus
							.setOnClickListener(new SMListItemClickListener(mSearch));
				} else {
					String useremail = mSearch.helper.getValue("useremail");
					TextView tvTest = new TextView(mSearch);
					tvTest.setTextColor(Color.argb(0xFF, 0x99, 0x99, 0x99));
					if (useremail != null && !"".equals(useremail)) {
						tvTest.setText("没有测试");
					} else {
						tvTest.setText("没有测试");
					}
					tvTest.setTextSize(14);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							textWidth, LayoutParams.WRAP_CONTENT);
					txtLP.setMargins(0, 0, margin, 0);
					habitus.addView(tvTest, txtLP);
					habitus.setTag(position);
					habitus
							.setOnClickListener(new SMListItemClickListener(mSearch));
				}
			}

			final ImageView pic = (ImageView) view.findViewById(R.id.pic);
			String picUrl = list.get(position).getTitlePic();
			// For "img/dish/p1.jpg" the last slash is at 8, so picName is "/p1.jpg" with the slash
			// kept. A slash at index 0, or no slash, makes picName the whole URL.
			int startIndex = picUrl.lastIndexOf('/') > 0 ? picUrl
					.lastIndexOf('/') : 0;
			String picName = picUrl.substring(startIndex);
			Log.i(TAG, "BaseUrl=" + picUrl);
			// The callback holds the final pic and applies the same fallback as the direct result
			// below: nonet when isNetWork is false, nopic otherwise.
			Bitmap bm = loader.loadBitmap(picUrl, picName, CacheUtil.DIR_CACHED_IMG,
					new AsyncBitmapLoader.ILoadImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bm, String t) {
							if (bm != null) {
								pic.setImageBitmap(bm);
							} else {
								if (!mSearch.isNetWork(mSearch)) {
									pic.setImageResource(R.drawable.nonet);
								} else {
									pic.setImageResource(R.drawable.nopic);
								}
							}
						}

					});
			// A bitmap returned right away is shown at once. With null, a placeholder is shown
			// until the callback delivers a result.
			if (bm != null) {
				pic.setImageBitmap(bm);
			} else {
				if (!mSearch.isNetWork(mSearch)) {
					pic.setImageResource(R.drawable.nonet);
				} else {
					pic.setImageResource(R.drawable.nopic);
				}
			}
			// Only the last row of a list shorter than 10 gets bottom padding of margin * 2. With
			// 5 items, position 4 is padded by twice dip2px(5).
			if (position == list.size() - 1 && list.size() < 10) {
				view.setPadding(0, 0, 0, margin * 2);
			} else {
				view.setPadding(0, 0, 0, 0);
			}
			item.setOnClickListener(new SMListItemClickListener(mSearch));
			viewMap.put(position, new SoftReference<View>(view));
		}
		return view;
	}
}
