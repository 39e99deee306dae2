/*
 * Loads one page of favourited ingredients into the Collect screen. doInBackground fetches the
 * list over HTTP when the network is up and a user email is stored, and start then turns each item
 * into a Fav. With an email but no network, it reads the saved favourites from the local database
 * instead. end merges the page into mCollect.fooderFav, switches the empty view and the edit
 * button, and manages the load-more footer. It then creates the adapter on first load or refreshes
 * it on a later page. State is shared through the Collect fields fooderFav, fooderPage,
 * fooderIsFirstLoad and fooderLoadMore.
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
import com.caltarel.eat.collect.adapter.CollectFooderAdapter;
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 收藏食材列表任务
 */
public class CollectFooderTask extends Task {

	private List<Fav> faves = new ArrayList<Fav>();
	private Collect mCollect;

	public CollectFooderTask(Collect base) {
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
			// Every child item under each tizhi adds its t and its title, each followed by ';'.
			// Two children with t values 1 and 3 give the flag "1;3;", and the titles build up in
			// the same way.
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
			fav.setHabituFlag(flag);
			fav.setHabitus(habitu);
			// Concatenating with "" turns a null tag into "null", so only the exact tag "编辑" hides
			// the delete control; any other tag shows it.
			String tage = mCollect.edit.getTag() + "";// 判断当前是否是“取消”状态

			if ("编辑".equals(tage)) {
				fav.setShowDel(false);
			} else {
				fav.setShowDel(true);

			}
			faves.add(fav);
		}
	}

	@Override
	public void end(String params) {
		// A first load replaces the list, and every later page is appended to it.
		if (mCollect.fooderIsFirstLoad) {
			mCollect.fooderFav.clear();
		}
		// The null check covers faves after startDB has replaced it with the database result.
		if (faves != null) {
			mCollect.fooderFav.addAll(faves);
		}
		if (mCollect.fooderFav.size() <= 0) {
			mCollect.findViewById(R.id.null_list).setVisibility(View.VISIBLE);
			mCollect.edit.setVisibility(View.GONE);
		} else {
			mCollect.edit.setVisibility(View.VISIBLE);
			mCollect.findViewById(R.id.null_list).setVisibility(View.GONE);
			
		}
		// Exactly 10 items counts as a full page, so the footer is added once for loading more. A
		// shorter page removes it. For example, page 3 returning 4 items removes the footer and,
		// since the page is above 1, shows the "no more data" toast.
		if (faves != null && faves.size() == 10) {
			if (mCollect.fooderList.getFooterViewsCount() <= 0) {
				mCollect.fooderList.addFooterView(mCollect.fooderFootView);
			}
		} else {
			
			if (mCollect.fooderList.getFooterViewsCount() > 0) {
				mCollect.fooderList.removeFooterView(mCollect.fooderFootView);
				if(mCollect.fooderPage>1){
					Toast.makeText(mCollect, "没有数据了", Toast.LENGTH_SHORT)
					.show();
				}
			}
		}
		// The adapter is built once, over the shared fooderFav list. Later pages only notify it,
		// and only when fooderLoadMore is set, which this method then resets.
		if (mCollect.fooderIsFirstLoad) {
			mCollect.fooderIsFirstLoad = false;
			mCollect.mFooderAdapter = new CollectFooderAdapter(mCollect, mCollect.fooderFav);
			mCollect.fooderList.setAdapter(mCollect.mFooderAdapter);
		} else {
			if (mCollect.fooderLoadMore) {
				mCollect.fooderLoadMore = false;
				mCollect.mFooderAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public String getURL() {
		String url = "http://api.recipe-service.example/eat_health/fav_list.php";
		url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());
		// The page number comes from mCollect.fooderPage, and t=2 selects the ingredient
		// favourites.
		url = MyUtils.setUrlParam(url, "page", mCollect.fooderPage + "");
		url = MyUtils.setUrlParam(url, "t", "2");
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
		// Both branches need a non-empty email. Without one, nothing loads and end finds faves
		// empty.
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
		// Parsing runs only for a SUCCESS code with a root; the offline branch has already filled
		// faves through runDB.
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
		// Flag 2 keeps the ingredients; the menu list reads flag 1.
		faves = DBHelper.queryFav(db, "2");
	}

}
