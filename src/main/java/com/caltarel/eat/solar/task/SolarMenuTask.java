/*
 * Downloads and shows one topic page of two dish lists beneath a header with a title, a
 * description and a background image. start() parses the XML reply. It fills the header fields and
 * two task-local lists, sorting each dish by its group code. end() appends those lists to the
 * activity's shared lists and binds or refreshes their adapters. It then sizes each non-scrolling
 * ListView to its row count. On a first load it resets the activity's lists; later loads add to
 * what is already there, controlled by the activity's first-load and load-more flags.
 */
package com.caltarel.eat.solar.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.adapter.SolarMenuAdapter;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;

public class SolarMenuTask extends CommonTask{

	private SolarMenu mMenu;
	/**
	 * A cached pool handed to the bitmap loader, so header images are fetched off the UI thread.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader;
	private String topImg,topWord;
	
	public List<Menu> menuList = new ArrayList<Menu>();
	private List<Menu> fooderList = new ArrayList<Menu>();
	/**
	 * Pixel sizes converted once from dp: 82 per row, 50 for the footer view and 10 for each side
	 * margin.
	 */
	private int high=0,botHigh=0,sideMargin=0;
	
	public SolarMenuTask(SolarMenu solarMenu) {
		super(solarMenu);
		this.mMenu = solarMenu;
		this.high =  solarMenu.dip2px(solarMenu, 82.0F);
		this.botHigh =  solarMenu.dip2px(solarMenu, 50.0F);
		this.sideMargin = solarMenu.dip2px(solarMenu, 10.0F);
		this.loader = new AsyncBitmapLoader(solarMenu,exec);
	}

	@Override
	public void end(String param) {
		// An empty or missing title from the reply is taken as a failed fetch, and the retry
		// dialog is shown instead.
		if (mMenu.title!=null && !"".equals(mMenu.title)) {
			// The header is filled, and the shared list cleared, only on the first load; later
			// pages leave both as they are.
			if (mMenu.fooderIsFirstLoad) {
				mMenu.fooderList.clear();
				TextView headerWord = (TextView) mMenu.findViewById(R.id.desc);
				headerWord.setText(topWord);
				TextView bigTitle = (TextView) mMenu.findViewById(R.id.big_title);
				bigTitle.setText(mMenu.title);
				final ImageView headerBg = (ImageView) mMenu.findViewById(R.id.header_bg);
				String imageName = "";
				// With no image path, the cache name stays empty; otherwise it is the part after
				// the last slash, e.g. "a/b/c.jpg" gives "c.jpg".
				if (!"".equals(topImg)) {
					imageName = topImg.substring(topImg.lastIndexOf("/")+1);
				}
				// The callback covers an image that is still downloading; a cached bitmap comes
				// back at once and is set just below.
				Bitmap cacheBit = loader.loadBitmap(topImg, imageName, CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bM, String ImageUrl) {
						if (bM!=null) {
							headerBg.setImageBitmap(bM);
						}
					}
				});
				if (cacheBit!=null) {
					headerBg.setImageBitmap(cacheBit);
				}
			}
			mMenu.fooderList.addAll(fooderList);
			// Height counts every accumulated row, not just this batch's rows.
			int currHight = mMenu.fooderList.size()*high;
			if (fooderList!=null && fooderList.size()>0) {
				TextView fooderTitle = (TextView) mMenu.findViewById(R.id.fooder_hint);
				fooderTitle.setText(mMenu.fooderList.get(0).getBigTitle());
				mMenu.findViewById(R.id.fooder_hint).setVisibility(View.VISIBLE);
				// The footer threshold checks only this batch's size. For example, a first batch
				// of 3 rows gives 3*high+botHigh and adds the footer, while a later batch of 2
				// removes it.
				if (fooderList.size()>=3) {
					currHight = mMenu.fooderList.size()*high+botHigh;
					// Guard so the footer is added at most once, since this runs on each page.
					if (mMenu.fooderListView.getFooterViewsCount()<=0) {
						mMenu.fooderListView.addFooterView(mMenu.fooderFootView);
					}
				} else {
					currHight = mMenu.fooderList.size()*high;
					if (mMenu.fooderListView.getFooterViewsCount()>0) {
						mMenu.fooderListView.removeFooterView(mMenu.fooderFootView);
					}
				}
			} else {
				mMenu.findViewById(R.id.fooder_hint).setVisibility(View.GONE);
				if (mMenu.fooderListView.getFooterViewsCount()>0) {
					mMenu.fooderListView.removeFooterView(mMenu.fooderFootView);
				}
			}
			// The adapter is created once and wraps the shared list, so later pages only need a
			// change notification.
			if (mMenu.fooderIsFirstLoad) {
				mMenu.fooderAdapter = new SolarMenuAdapter(mMenu.fooderList, mMenu,1);
				mMenu.fooderListView.setAdapter(mMenu.fooderAdapter);
				mMenu.fooderIsFirstLoad = false;
			} else {
				if (mMenu.fooderLoadMore && !mMenu.fooderIsFirstLoad) {
					mMenu.fooderAdapter.notifyDataSetChanged();
				}
			}
			// A fixed height lets the list sit inside an outer scroll view at full length.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, currHight);
			lp1.setMargins(sideMargin, 0, sideMargin, 0);
			mMenu.fooderListView.setLayoutParams(lp1);
			// Same steps as the food list above, applied to the second group with its own
			// first-load flag, footer and hint.
			if (mMenu.menuIsFirstLoad) {
				mMenu.menuList.clear();
			}
			mMenu.menuList.addAll(menuList);
			currHight = mMenu.menuList.size()*high;
			if (menuList!=null && menuList.size()>0) {
				TextView menuTitle = (TextView) mMenu.findViewById(R.id.menu_hint);
				menuTitle.setText(mMenu.menuList.get(0).getBigTitle());
				mMenu.findViewById(R.id.menu_hint).setVisibility(View.VISIBLE);
				if (menuList.size()>=3) {
					currHight = mMenu.menuList.size()*high+botHigh;
					if (mMenu.menuListView.getFooterViewsCount()<=0) {
						mMenu.menuListView.addFooterView(mMenu.menuFootView);
					}
				} else {
					currHight = mMenu.menuList.size()*high;
					if (mMenu.menuListView.getFooterViewsCount()>0) {
						mMenu.menuListView.removeFooterView(mMenu.menuFootView);
					}
				}
			} else {
				mMenu.findViewById(R.id.menu_hint).setVisibility(View.GONE);
				if (mMenu.menuListView.getFooterViewsCount()>0) {
					mMenu.menuListView.removeFooterView(mMenu.menuFootView);
				}
			}
			if (mMenu.menuIsFirstLoad) {
				mMenu.menuAdapter = new SolarMenuAdapter(mMenu.menuList, mMenu,2);
				mMenu.menuListView.setAdapter(mMenu.menuAdapter);
				mMenu.menuIsFirstLoad = false;
			} else {
				if (mMenu.menuLoadMore && !mMenu.menuIsFirstLoad) {
					mMenu.menuAdapter.notifyDataSetChanged();
				}
			}
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, currHight);
			lp2.setMargins(sideMargin, 0, sideMargin, 0);
			mMenu.menuListView.setLayoutParams(lp2);
			// Positioning is left to the activity once both lists are sized.
			mMenu.scrollTo();
		} else {
			Dialog dialog = new AlertDialog.Builder(mMenu).setTitle("提示")
			.setMessage("网络不通畅，请重新加载")
			.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Retry runs a fresh task, because a task instance is not reused.
					new SolarMenuTask(mMenu).execute();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					/* User clicked Cancel */
				}
			})
			.create();
			dialog.show();
		}
	}

	@Override
	public void start(Element root) {
		// Missing elements become empty strings, which end() reads as a failure when the title is
		// blank.
		mMenu.title = root.element("title")!=null ? root.elementText("title") : "";
		mMenu.href = root.element("href")!=null ? root.elementText("href") : "";
		topImg = root.element("topimg")!=null ? root.elementText("topimg") : "";
		topWord = root.element("word")!=null ? root.elementText("word") : "";
		mMenu.SharedWord = root.element("share_w")!=null ? root.elementText("share_w") : "";
		mMenu.SharedTitle = root.element("share_w_wx")!=null ? root.elementText("share_w_wx") : "";
		// Nesting is data/item (group code "t" and group title), then data/item (one dish), then
		// tizhi/item (body-type entries).
		Iterator<?> i_data = root.elementIterator("data");
		while (i_data.hasNext()) {
			Element e_data = (Element) i_data.next();
			Iterator<?> i_item = e_data.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				String id = "";
				String bigTitle = "",caizhi="",caizhiFlag="";
				if (e_item.element("t")!=null) {
					id = e_item.elementText("t");
				}
				if (e_item.element("title")!=null) {
					bigTitle = e_item.elementText("title");
				}
				Iterator<?> i_childdata = e_item.elementIterator("data");
				while (i_childdata.hasNext()) {
					Element e_childdata = (Element) i_childdata.next();
					Iterator<?> i_childitem = e_childdata.elementIterator("item");
					while (i_childitem.hasNext()) {
						Element e_childitem = (Element) i_childitem.next();
						Menu menu = new Menu();
						String idchild = "",t="",title="",titlePic = "";
						// Reset per dish so body-type text does not carry over from the previous
						// dish.
						caizhi = caizhiFlag = "";
						if (e_childitem.element("id")!=null) {
							idchild = e_childitem.elementText("id");
						}
						if (e_childitem.element("t")!=null) {
							t = e_childitem.elementText("t");
						}
						if (e_childitem.element("title")!=null) {
							title = e_childitem.elementText("title");
						}
						if (e_childitem.element("titlepic")!=null) {
							titlePic = e_childitem.elementText("titlepic");
						}
						menu.setT(id);
						menu.setBigTitle(bigTitle);
						menu.setId(idchild);
						menu.setIsMenu(t);
						menu.setTitle(title);
						menu.setTitlePic(titlePic);
						Iterator<?> i_tizhi = e_childitem.elementIterator("tizhi");
						while (i_tizhi.hasNext()) {
							Element e_tizhi = (Element) i_tizhi.next();
							Iterator<?> i_tizhiitem = e_tizhi.elementIterator("item");
							while (i_tizhiitem.hasNext()) {
								Element e_tizhiitem = (Element) i_tizhiitem.next();
								String childt = "",caizhi2="";
								if (e_tizhiitem.element("t")!=null) {
									childt = e_tizhiitem.elementText("t");
								}
								if (e_tizhiitem.element("title")!=null) {
									caizhi2 = e_tizhiitem.elementText("title");
								}
								// Entries are joined with a trailing ";" each, e.g. titles A and B
								// with codes x and y give "A;B;" and "x;y;".
								caizhi += caizhi2 +";";
								caizhiFlag += childt + ";";
							}
						}
						menu.setHabitus(caizhi);
						menu.setHabituFlag(caizhiFlag);
						// Group code "1" goes to the food list and "2" to the menu list; dishes
						// with any other code are dropped.
						if ("1".equals(id)) {
							fooderList.add(menu);
						} else if ("2".equals(id)) {
							menuList.add(menu);
						}
					}
				}
			}
		}
	}

	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/zt.php";
		url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName()); // 体质
		url = MyUtils.setUrlParam(url, "zt", mMenu.zt);
		url = MyUtils.setUrlParam(url, "rt", "0");
		// Only the food list's page number is sent, so one request serves both lists.
		url = MyUtils.setUrlParam(url, "page", mMenu.fooderPage+"");
		url = MyUtils.setUrlParam(url, "format", "xml");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		// Shown while loading and hidden again in progressEnd().
		mMenu.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		mMenu.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}

}
