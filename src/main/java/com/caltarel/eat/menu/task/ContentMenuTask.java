/*
 * Requests the content menu list as XML, sorts its entries into three categories, and shows each
 * category in its own list on ContentMenu. start parses the response: it writes header texts to
 * the menu and fills goodList, generalList and badList with Menu entries. end appends these to the
 * menu's accumulated lists, then sets hints, footers, adapters and explicit list heights, and
 * loads the top image on the first load. getURL builds the request with the current page, and the
 * progress methods toggle the list spinner. An empty title is treated as a failed load and brings
 * up the no-network dialog.
 */
package com.caltarel.eat.menu.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.adapter.ContentListAdapter;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;

/** 
 * 数据加载task ： 
 * 
 * |-- 解析ContentMenu接口的XML后，显示到页面上。
 * |-- 结束后将数据装载到mMenu中。
 * |-- 利用AsyncBitmapLoader加载顶部图片
 */
public class ContentMenuTask extends CommonTask {

	private ContentMenu mMenu;
	/**
	 * Entries from this response only, for categories "1", "2" and "3"; end appends them to the
	 * menu's lists, which keep earlier pages.
	 */
	private List<Menu> goodList = new ArrayList<Menu>();
	public List<Menu> generalList = new ArrayList<Menu>();
	public List<Menu> badList = new ArrayList<Menu>();

	/**
	 * Row height, footer height and side margin from dip2px of 82, 50 and 10. A list's height is
	 * rows times high, plus botHigh when a footer is shown.
	 */
	private int high = 0;
	private int botHigh = 0;
	private int sideMargin = 0;

	/**
	 * Cached pool handed to the loader for the top image load.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader;

	public ContentMenuTask(ContentMenu m) {
		super(m);
		this.mMenu = m;
		high = mMenu.dip2px(mMenu, 82);
		botHigh = mMenu.dip2px(mMenu, 50);
		sideMargin = mMenu.dip2px(mMenu, 10);

		loader = new AsyncBitmapLoader(mMenu, exec);
	}

	/** 方法执行的最后执行 */
	@Override
	public void end(String result) {

		/** 三个列表请求触摸焦点 */
		mMenu.goodList.requestFocusFromTouch();
		mMenu.generalList.requestFocusFromTouch();
		mMenu.badList.requestFocusFromTouch();

		// A missing or empty title marks a failed response. If the activity is finishing nothing
		// is shown; otherwise the no-network dialog is built and shown, and no list is touched.
		if (mMenu.title == null || "".equals(mMenu.title) || mMenu.isFinishing()) {
			if (mMenu.isFinishing()) {
				return;
			}
			// A failure while building the dialog is only printed; noNetDialog.show() is still
			// called afterwards.
			try {
				mMenu.showNoNetDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMenu.noNetDialog.show();
			return;
		}

		/**
		 * 展示各个列表 要用到的高度int -> currHight
		 * */
		int currHight;

		if (goodList != null && goodList.size() > 0) {
			mMenu.findViewById(R.id.good_hint).setVisibility(View.VISIBLE);
			mMenu.findViewById(R.id.good_list).setVisibility(View.VISIBLE);

			// First load only: set the big title, reset the accumulated list and load the top
			// image. Later pages skip this and just append.
			if (mMenu.goodIsFirstLoad) {
				mMenu.bigTitle.setText(mMenu.title);
				mMenu.goodMenu.clear();

				final ImageView topView = (ImageView) mMenu
						.findViewById(R.id.top_img);
				String id = "";
				// The file name after the last slash of topImg serves as the cache key.
				if (topImg != null && !"".equals(topImg)) {
					id = topImg.substring(topImg.lastIndexOf("/") + 1);
				}
				// A cached image is applied at once. Otherwise the callback sets it when loading
				// finishes, and a null result leaves the background as it was.
				Bitmap cacheBit = loader.loadBitmap(topImg, id,
						CacheUtil.DIR_CACHED_IMG,
						new AsyncBitmapLoader.ILoadImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									topView.setBackgroundDrawable(new BitmapDrawable(bm));
								}
							}

						});
				if (cacheBit != null) {
					topView.setBackgroundDrawable(new BitmapDrawable(cacheBit));
				}

			}

			// Appends this page, so goodMenu grows across pages and the height below counts all
			// loaded rows.
			mMenu.goodMenu.addAll(goodList);

			/** 高度 */
			currHight = mMenu.goodMenu.size() * high;
			if (goodList != null && goodList.size() > 0) {
				mMenu.findViewById(R.id.good_hint).setVisibility(View.VISIBLE);
				// A page of three or more rows gets botHigh extra and the footer view, which is
				// added only when none is present so it is never doubled. For example, high 246,
				// botHigh 150 and 10 rows in goodMenu give 10 * 246 + 150 = 2610. A shorter page
				// removes the footer.
				if (goodList.size() >= 3) {
					currHight = mMenu.goodMenu.size() * high + botHigh;

					if (mMenu.goodList.getFooterViewsCount() <= 0) {
						mMenu.goodList.addFooterView(mMenu.goodFootView);
					}

				} else {
					currHight = mMenu.goodMenu.size() * high;
					if (mMenu.goodList.getFooterViewsCount() > 0) {
						mMenu.goodList.removeFooterView(mMenu.goodFootView);
					}
				}
			} else {
				mMenu.findViewById(R.id.good_hint).setVisibility(View.GONE);
				if (mMenu.goodList.getFooterViewsCount() > 0) {
					mMenu.goodList.removeFooterView(mMenu.goodFootView);
				}
			}

			// The adapter is created once over goodMenu with type 1. On later loads with
			// goodLoadMore set, notifyDataSetChanged shows the appended rows.
			if (mMenu.goodIsFirstLoad) {
				mMenu.goodAdapter = new ContentListAdapter(mMenu.goodMenu,
						mMenu, 1);
				mMenu.goodList.setAdapter(mMenu.goodAdapter);
				mMenu.goodIsFirstLoad = false;
			} else if (mMenu.goodLoadMore && !mMenu.goodIsFirstLoad) {
				mMenu.goodAdapter.notifyDataSetChanged();
			}

			TextView goodHint = (TextView) mMenu.findViewById(R.id.good_hint);
			// The section heading is taken from the first entry's hint, which start copied from
			// its group's title.
			goodHint.setText(goodList.get(0).getHint());

			// The list is given a fixed height of currHight instead of wrapping its content, with
			// sideMargin on both sides.
			LinearLayout.LayoutParams goodListLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, currHight);
			goodListLP.setMargins(sideMargin, 0, sideMargin, 0);
			mMenu.goodList.setLayoutParams(goodListLP);

		} else { // 没有对应的数据

			mMenu.findViewById(R.id.good_hint).setVisibility(View.GONE);
			mMenu.findViewById(R.id.good_list).setVisibility(View.GONE);
		}

		if (generalList != null && generalList.size() > 0) {
			TextView generalHint = (TextView) mMenu
					.findViewById(R.id.general_hint);
			generalHint.setText(generalList.get(0).getHint());
			mMenu.findViewById(R.id.general_hint).setVisibility(View.VISIBLE);
			mMenu.findViewById(R.id.general_list).setVisibility(View.VISIBLE);

			// Same steps as the good section with adapter type 2, but with no big title or top
			// image.
			if (mMenu.generalIsFirstLoad) {
				mMenu.generalMenu.clear();
			}
			mMenu.generalMenu.addAll(generalList);

			currHight = mMenu.generalMenu.size() * high;
			if (generalList != null && generalList.size() > 0) {
				mMenu.findViewById(R.id.general_hint).setVisibility(
						View.VISIBLE);
				if (generalList.size() >= 3) {
					currHight = mMenu.generalMenu.size() * high + botHigh;

					if (mMenu.generalList.getFooterViewsCount() <= 0) {
						mMenu.generalList.addFooterView(mMenu.generalFootView);
					}

				} else {
					currHight = mMenu.generalMenu.size() * high;
					if (mMenu.generalList.getFooterViewsCount() > 0) {
						mMenu.generalList
								.removeFooterView(mMenu.generalFootView);
					}
				}
			} else {
				mMenu.findViewById(R.id.general_hint).setVisibility(View.GONE);
				if (mMenu.generalList.getFooterViewsCount() > 0) {
					mMenu.generalList.removeFooterView(mMenu.generalFootView);
				}
			}

			if (mMenu.generalIsFirstLoad) {
				mMenu.generalAdapter = new ContentListAdapter(mMenu.generalMenu,
						mMenu, 2);
				mMenu.generalList.setAdapter(mMenu.generalAdapter);
				mMenu.generalIsFirstLoad = false;
			} else if (mMenu.generalLoadMore && !mMenu.generalIsFirstLoad) {
				mMenu.generalAdapter.notifyDataSetChanged();
			}

			LinearLayout.LayoutParams generalListLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, currHight);
			generalListLP.setMargins(sideMargin, 0, sideMargin, 0);
			mMenu.generalList.setLayoutParams(generalListLP);

		} else {

			mMenu.findViewById(R.id.general_hint).setVisibility(View.GONE);
			mMenu.findViewById(R.id.general_list).setVisibility(View.GONE);
		}

		if (badList != null && badList.size() > 0) {
			TextView badHint = (TextView) mMenu.findViewById(R.id.bad_hint);
			badHint.setText(badList.get(0).getHint());
			mMenu.findViewById(R.id.bad_hint).setVisibility(View.VISIBLE);
			mMenu.findViewById(R.id.bad_list).setVisibility(View.VISIBLE);

			// Same steps again for the third category, with adapter type 3.
			if (mMenu.badIsFirstLoad) {
				mMenu.badMenu.clear();
			}
			mMenu.badMenu.addAll(badList);
			currHight = mMenu.badMenu.size() * high;
			if (badList != null && badList.size() > 0) {
				mMenu.findViewById(R.id.bad_hint).setVisibility(View.VISIBLE);
				if (badList.size() >= 3) {
					currHight = mMenu.badMenu.size() * high + botHigh;

					if (mMenu.badList.getFooterViewsCount() <= 0) {
						mMenu.badList.addFooterView(mMenu.badFootView);
					}

				} else {
					currHight = mMenu.badMenu.size() * high;
					if (mMenu.badList.getFooterViewsCount() > 0) {
						mMenu.badList.removeFooterView(mMenu.badFootView);
					}
				}
			} else {
				mMenu.findViewById(R.id.bad_hint).setVisibility(View.GONE);
				if (mMenu.badList.getFooterViewsCount() > 0) {
					mMenu.badList.removeFooterView(mMenu.badFootView);
				}
			}

			if (mMenu.badIsFirstLoad) {
				mMenu.badAdapter = new ContentListAdapter(mMenu.badMenu, mMenu,
						3);
				mMenu.badList.setAdapter(mMenu.badAdapter);
				mMenu.badIsFirstLoad = false;
			} else if (mMenu.badLoadMore && !mMenu.badIsFirstLoad) {
				mMenu.badAdapter.notifyDataSetChanged();
			}

			LinearLayout.LayoutParams badListLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, currHight);
			badListLP.setMargins(sideMargin, 0, sideMargin, 0);
			mMenu.badList.setLayoutParams(badListLP);

		} else {

			mMenu.findViewById(R.id.bad_hint).setVisibility(View.GONE);
			mMenu.findViewById(R.id.bad_list).setVisibility(View.GONE);
		}

		// Called last, once all three lists have their final visibility and heights.
		mMenu.scrollTo();
	}

	/**
	 * Set by start from the topimg element; read by end only on the first load of the good list.
	 */
	private String topImg;

	/** 解析返回的XML */
	@Override
	public void start(Element e_load) {
		// Each header field falls back to "" when its element is absent, and an empty title later
		// counts as a failed load.
		mMenu.title = e_load.element("title") != null ? e_load
				.elementText("title") : "";
		mMenu.href = e_load.element("href") != null ? e_load
				.elementText("href") : "";

		topImg = e_load.element("topimg") != null ? e_load
				.elementText("topimg") : "";
		mMenu.SharedWord = e_load.element("share_w") != null ? e_load
				.elementText("share_w") : "";
		mMenu.SharedTitle = e_load.element("share_w_wx") != null ? e_load
				.elementText("share_w_wx") : "";

		// Walks data/item, where t is the category and title the hint, then the inner data/item
		// for each entry, then tizhi/item for its tags.
		Iterator i_data = e_load.elementIterator("data");
		while (i_data.hasNext()) {
			Element e_data = (Element) i_data.next();

			Iterator i_item = e_data.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();

				String id = "";
				if (e_item.element("t") != null) {
					id = e_item.elementText("t");
				}

				String hint = "";
				if (e_item.element("title") != null) {
					hint = e_item.elementText("title");
				}

				// 获取大盒子
				Iterator i_childdata = e_item.elementIterator("data");
				while (i_childdata.hasNext()) {
					Element e_childdata = (Element) i_childdata.next();

					// 获取小盒子
					Iterator i_childitem = e_childdata.elementIterator("item");

					while (i_childitem.hasNext()) {
						Element e_childitem = (Element) i_childitem.next();

						// One Menu per inner item, tagged with the outer item's category and hint.
						Menu menu = new Menu();

						String idchild = "";
						if (e_childitem.element("id") != null) {
							idchild = e_childitem.elementText("id");
						}

						String t = "";
						if (e_childitem.element("t") != null) {
							t = e_childitem.elementText("t");
						}

						String title = "";
						if (e_childitem.element("title") != null) {
							title = e_childitem.elementText("title");
						}

						String titlepic = "";
						if (e_childitem.element("titlepic") != null) {
							titlepic = e_childitem.elementText("titlepic");
						}

						String habitus = "";
						String habituFlag = "";

						menu.setT(id);
						menu.setHint(hint);
						menu.setId(idchild);
						menu.setIsMenu(t);
						menu.setTitle(title);
						menu.setTitlePic(titlepic);

						Iterator i_tizhi = e_childitem.elementIterator("tizhi");
						while (i_tizhi.hasNext()) {
							Element e_tizhi = (Element) i_tizhi.next();

							Iterator i_tizhiitem = e_tizhi
									.elementIterator("item");
							while (i_tizhiitem.hasNext()) {
								Element e_tizhiitem = (Element) i_tizhiitem
										.next();

								String childt = "";
								if (e_tizhiitem.element("t") != null) {
									childt = e_tizhiitem.elementText("t");
								}

								String childtitle = "";
								if (e_tizhiitem.element("title") != null) {
									childtitle = e_tizhiitem
											.elementText("title");
								}

								// Tags are joined with a trailing ';'. For example, items (t 1,
								// title A) and (t 2, title B) give habitus "A;B;" and habituFlag
								// "1;2;"; with no tags, both stay empty.
								habitus += childtitle + ";";
								habituFlag += childt + ";";
							}

						}

						menu.setHabitus(habitus);
						menu.setHabituFlag(habituFlag);

						// Entries with any category other than 1, 2 or 3 are dropped.
						if ("1".equals(id)) {
							goodList.add(menu);
						} else if ("2".equals(id)) {
							generalList.add(menu);
						} else if ("3".equals(id)) {
							badList.add(menu);
						}
					}
				}

			}
		}

	}

	/** 返回url */
	@Override
	public String getURL() {
		String url = "http://api.foodsite.example/eat_health/list.php";

		// The query carries the habitus names, st and rt from the menu, and goodPage as the page
		// for all three categories, and asks for XML.
		url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());
		url = MyUtils.setUrlParam(url, "st", mMenu.st);
		url = MyUtils.setUrlParam(url, "rt", mMenu.rt);

		url = MyUtils.setUrlParam(url, "page", mMenu.goodPage + "");
		url = MyUtils.setUrlParam(url, "format", "xml");
		url = MyUtils.setUrlParam(url, "source", "android_ec");

		return url;
	}

	/** 显示进度圈 */
	@Override
	public void progressbarShow() {
		mMenu.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	/** 消除进度圈 */
	@Override
	protected void progressEnd() {
		// Base handling runs first, then the spinner is hidden.
		super.progressEnd();
		mMenu.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}

}
