/*
 * Loads one page of items for the fooder list as XML, turns each into a Menu, appends them to
 * SolarMenu's fooderList and resizes the list view. start fills this task's own fooderList and end
 * merges it, so end sees only what start parsed. The load flags and the page number live on
 * SolarMenu. The rt category is fixed when the task is built.
 */
package com.caltarel.eat.solar.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.adapter.SolarMenuAdapter;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class SMFooderListTask extends CommonTask{
	
	public List<Menu> fooderList = new ArrayList<Menu>();
	private SolarMenu mMenu;
	/**
	 * Row height, footer allowance and side margin in pixels, converted from 82, 50 and 10 dp.
	 */
	private int high =0; 
	private int botHigh =0; 
	private int margin =0; 
	private String category = "";

	public SMFooderListTask(SolarMenu menu) {
		super( menu);
		mMenu = menu;
		high= mMenu.dip2px(menu, 82.0F);
		botHigh= mMenu.dip2px(menu, 50.0F);
		margin= mMenu.dip2px(menu, 10.0F);
		// Needs the screen's fooderList to hold at least one item, or get(0) throws; that item's t
		// becomes the category for every request.
		category = mMenu.fooderList.get(0).getT();
	}


	@Override
	public void end(String result) {
		
		// A first load replaces the screen's list; later loads append to it.
		if(this.mMenu.fooderIsFirstLoad){
			this.mMenu.fooderList.clear();
		}
		this.mMenu.fooderList.addAll(fooderList);
		int i = this.mMenu.fooderList.size()*high;
		int currHight = 0;
		// Three or more new items keep a footer and add botHigh; fewer or none drop the footer,
		// with a toast past page 1. Height counts every row, e.g. 5 rows after a page of 3 give
		// 5*high+botHigh.
		if(fooderList != null && fooderList.size()>0){
			if(fooderList.size()>=3){
				currHight = this.mMenu.fooderList.size()*high+botHigh;
				if(mMenu.fooderListView.getFooterViewsCount() <= 0){
					mMenu.fooderListView.addFooterView(this.mMenu.fooderFootView);
				}
			}else {
				currHight = this.mMenu.fooderList.size()*high;
				if(mMenu.fooderListView.getFooterViewsCount() > 0){
					mMenu.fooderListView.removeFooterView(this.mMenu.fooderFootView);
					if(this.mMenu.fooderPage>1){
						Toast.makeText(this.mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else{
			currHight = this.mMenu.fooderList.size()*high;
			if(mMenu.fooderListView.getFooterViewsCount() > 0){
				mMenu.fooderListView.removeFooterView(this.mMenu.fooderFootView);
				if(this.mMenu.fooderPage>1){
					Toast.makeText(this.mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The flag stays true until this adapter (mode 1) exists, so the clear above still runs on
		// the first load; later loads only notify, and only while fooderLoadMore is set.
		if (this.mMenu.fooderIsFirstLoad){
			this.mMenu.fooderAdapter = new SolarMenuAdapter(this.mMenu.fooderList,this.mMenu,1);
			mMenu.fooderListView.setAdapter(this.mMenu.fooderAdapter);
			this.mMenu.fooderIsFirstLoad = false;
		}else{
			if(this.mMenu.fooderLoadMore && !this.mMenu.fooderIsFirstLoad){
				this.mMenu.fooderAdapter.notifyDataSetChanged();
			}
		}
		LinearLayout.LayoutParams  generalListLP = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, currHight);
		generalListLP.setMargins(margin, 0, margin, 0);
		mMenu.fooderListView.setLayoutParams(generalListLP);
	}

	@Override
	public void start(Element eList) {
		
		// A missing child element leaves its field an empty string.
		Iterator<?> i_childitem = eList.elementIterator("item");
		
		while(i_childitem.hasNext()){
			Element e_childitem = (Element) i_childitem.next();
			Menu menu = new Menu();
			String idchild = "";
			String t = "";
			String title = ""; 
			String titlePic = "";
			String habitus = "";
			String habituFlag = "";
			if(e_childitem.element("id")!=null){
				idchild = e_childitem.elementText("id");
			}
			if(e_childitem.element("t")!=null){
				t = e_childitem.elementText("t");
			}
			if(e_childitem.element("title")!=null){
				title = e_childitem.elementText("title");
			}
			if(e_childitem.element("titlepic")!=null){
				titlePic = e_childitem.elementText("titlepic");
			}
			
			menu.setId(idchild);
			menu.setIsMenu(t);
			menu.setTitle(title);
			menu.setTitlePic(titlePic);
			
			// Each tizhi item adds its title to habitus and its t to habituFlag, each followed by
			// a semicolon, in the same order. For example, two items give "A;B;" and "1;2;".
			Iterator<?> i_tizhi = e_childitem.elementIterator("tizhi");
			while(i_tizhi.hasNext()) {
				Element e_tizhi = (Element) i_tizhi.next();
				Iterator<?> i_tizhiitem = e_tizhi.elementIterator("item");
				while(i_tizhiitem.hasNext()) {
					Element e_tizhiitem = (Element) i_tizhiitem.next();
					String childt = "";
					String childtitle = ""; 
					if(e_tizhiitem.element("t")!=null){
						childt = e_tizhiitem.elementText("t");
					}
					if(e_tizhiitem.element("title")!=null){
						childtitle = e_tizhiitem.elementText("title");
					}	
					habitus +=childtitle+";";
					habituFlag += childt+";";	
				}
			}
			menu.setHabitus(habitus);
			menu.setHabituFlag(habituFlag);
			fooderList.add(menu);
		}
		
	}
	
	@Override
	public String getURL() {
		String urlStr = "http://api.foodsite.example/eat_health/zt.php";
		// The page comes from fooderPage, so SolarMenu must set it before the URL is built.
		urlStr = MyUtils.setUrlParam(urlStr, "tzs",GetHabituUtil.getHabituName());
		urlStr = MyUtils.setUrlParam(urlStr, "zt",mMenu.zt );
		urlStr = MyUtils.setUrlParam(urlStr, "rt",this.category );
		urlStr = MyUtils.setUrlParam(urlStr, "page", mMenu.fooderPage+"");
        urlStr = MyUtils.setUrlParam(urlStr, "format", "xml");
        urlStr = MyUtils.setUrlParam(urlStr, "source", "android_ec");
		return urlStr;
	}

	@Override
	public void progressbarShow() {
		// 显示进度条
		mMenu.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		// The base class finishes first, then the list spinner is hidden.
		super.progressEnd();
		mMenu.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}

}
