/*
 * Loads one page of favourited recipes into the Collect screen. doInBackground requests the list
 * over HTTP when the network is up and a user email is stored, and start then parses each item
 * into a Fav. With an email but no network, the favourites are read from the local database
 * instead. end appends the page to mCollect.menuFav, manages the load-more footer, and toggles the
 * empty view and the edit button. On first load it creates and sets the adapter; after a load-more
 * request it refreshes it. The task shares menuFav, menuPage, menuIsFirstLoad and menuLoadMore
 * with Collect.
 */
package com.caltarel.eat.collect.task;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.DBHelper;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.Task;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.adapter.CollectMenuAdapter;
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 收藏食谱列表任务
 */

public class CollectMenuTask extends Task {
	private List<Fav> faves = new ArrayList<Fav>();
	private Collect mCollect;

	public CollectMenuTask(Collect base) {
		super(base);
		mCollect = base;
	}


	@Override
	public void start(Element root) {
		// Cleared so faves holds only the items of this response.
		faves.clear();
		Iterator<?> i_item = root.elementIterator("item");
		while (i_item.hasNext()) {
			Element e_item = (Element) i_item.next();
			Fav fav = new Fav();
			fav.setFlag(e_item.element("t") != null ? e_item.elementText("t")
					: "");
			fav.setContentId(e_item.element("id") != null ? e_item
					.elementText("id") : "");
			fav.setTitle(e_item.element("title") != null ? e_item
					.elementText("title") : "");
			fav.setTitlePic(e_item.element("titlepic") != null ? e_item
					.elementText("titlepic") : "");
			String flag = "";// 食谱体质flag字符串
			String habitu = "";// 食谱体质名称字符串
			// Each child item under every tizhi adds its t and its title, each followed by ';'.
			// Children with t values 2 and 5 give the flag "2;5;".
			Iterator<?> i_tizhi = e_item.elementIterator("tizhi");
			while (i_tizhi.hasNext()) {
				Element e_tizhi = (Element) i_tizhi.next();
				Iterator<?> i_childItem = e_tizhi.elementIterator("item");
				while (i_childItem.hasNext()) {
					Element e_childItem = (Element) i_childItem.next();
					String t = (e_childItem.element("t") != null ? e_childItem
							.elementText("t") : "");
					flag += t + ";";
					String title = (e_childItem.element("title") != null ? e_childItem
							.elementText("title") : "");
					habitu += title + ";";

				}
			}
			// A null tag becomes "null" here, so only the exact tag "编辑" hides the delete control.
			String tage = mCollect.edit.getTag()+"";// 判断当前是否是“取消”状态
			if("编辑".equals(tage)){
				fav.setShowDel(false);
			}else{
				fav.setShowDel(true);
			}
			fav.setHabituFlag(flag);
			fav.setHabitus(habitu);
			faves.add(fav);
		}

	}

	@Override
	public void end(String params) {
		// A first load replaces the shared list, and every later page is appended to it.
		if (mCollect.menuIsFirstLoad) {
			mCollect.menuFav.clear();
		}
		// faves can be replaced by the database result in startDB, which is why it is checked for
		// null.
		if (faves != null) {
			mCollect.menuFav.addAll(faves);
		}
		// A page of exactly 10 items is taken to mean more may follow, so the footer is added
		// once. Anything shorter removes it. For example, page 2 returning 7 items removes the
		// footer and shows the "no more data" toast, because the page is above 1.
		if (faves != null && faves.size() == 10) {

			if (mCollect.menuList.getFooterViewsCount() <= 0) {
				mCollect.menuList.addFooterView(mCollect.menuFootView);

			}
		} else {
			if (mCollect.menuList.getFooterViewsCount() > 0) {
				mCollect.menuList.removeFooterView(mCollect.menuFootView);
				if (mCollect.menuPage > 1) {
					Toast.makeText(mCollect, "没有数据了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
		// Checked on the merged list, so an empty later page still shows the items already loaded.
		if (mCollect.menuFav.size() <= 0) {
			mCollect.edit.setVisibility(View.GONE);
			mCollect.findViewById(R.id.null_list).setVisibility(View.VISIBLE);
		} else {
			mCollect.edit.setVisibility(View.VISIBLE);
			mCollect.findViewById(R.id.null_list).setVisibility(View.GONE);
			
		}

		// The adapter wraps menuFav directly, so later pages need only a notify. That notify
		// happens only when menuLoadMore is set, and the flag is reset here.
		if (mCollect.menuIsFirstLoad) {
			mCollect.menuIsFirstLoad = false;
			mCollect.mMenuAdapter = new CollectMenuAdapter(mCollect, mCollect.menuFav);
			mCollect.menuList.setAdapter(mCollect.mMenuAdapter);
		} else {
			if (mCollect.menuLoadMore) {
				mCollect.menuLoadMore = false;
				mCollect.mMenuAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public String getURL() {
		String url = "http://api.recipe-service.example/eat_health/fav_list.php";
		url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());
		// The page number is read from mCollect.menuPage, and t=1 asks for recipe favourites.
		url = MyUtils.setUrlParam(url, "page", mCollect.menuPage + "");
		url = MyUtils.setUrlParam(url, "t", "1");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		mCollect.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		mCollect.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}
	@Override
	protected String doInBackground(String... param) {
		String url = getURL();
		if (url == null) {
			return "end";
		}
		String useremail = mCollect.helper.getValue("useremail");
		// A non-empty email is required for either source. Without one, faves stays empty and end
		// shows the empty view if nothing was loaded before.
		if (isNetWork(base) && null != useremail && !"".equals(useremail)) {
			root = getRootElementByGet(url);
		}else if (null != useremail && !"".equals(useremail)){// 当前无网络
			isHint = false;
			houseDb = DBData.getMeishiDb(base);
			if(houseDb != null){
				runDB(houseDb);
			}
		}
		Log.i("Task", "getXML=" + url + responseCode);
		// start runs only for a SUCCESS code with a parsed root; offline results already sit in
		// faves from runDB.
		if (SUCCESS.equals(responseCode + "")) {
			if (root != null) {
				start(root);
			}
		} else if (NONET.equals(responseCode + "")) {
		}
		publishProgress();
		return responseCode + "";
	}
	@Override
	public void runDB(SQLiteDatabase db) {
		startDB(db);
	}
	@Override
	public void startDB(SQLiteDatabase db) {
		// Flag 1 keeps the recipes; the fooder list reads flag 2.
		faves = DBHelper.queryFav(db, "1");
	}

}
