/*
 * Loads one page of items for the menu list as XML, turns each into a Menu, appends them to
 * SolarMenu's menuList and resizes the list view. start fills this task's own menuList and end
 * merges it into the screen's list, so end sees only what start parsed. It works like the fooder
 * task, but builds the adapter in mode 2 and sets a new one whenever menuLoadMore is set. It also
 * creates a thread pool and a bitmap loader at construction.
 */
package com.caltarel.eat.solar.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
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

public class SMMenuListTask extends CommonTask{
	
	private List<Menu> menuList = new ArrayList<Menu>();
	private SolarMenu mMenu;
	/**
	 * A cached thread pool per task, passed to the bitmap loader built in the constructor.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader ;
	private int high =0; 
	private int botHigh =0; 
	private int margin =0; 
	private String category;

	public SMMenuListTask(SolarMenu menu) {
		super( menu);
		mMenu = menu;
		// Row height, footer allowance and side margin in pixels, converted from 82, 50 and 10 dp.
		this.high= mMenu.dip2px(menu, 82.0F);
		this.botHigh= mMenu.dip2px(menu, 50.0F);
		this.margin= mMenu.dip2px(menu, 10.0F);
		loader = new AsyncBitmapLoader(menu, exec);
		// Needs the screen's menuList to hold at least one item, or get(0) throws; that item's t
		// becomes the category for every request.
		category = mMenu.menuList.get(0).getT();
	}


	@Override
	public void end(String result) {
		
		// On a first load the screen's list is replaced by this page; otherwise it grows.
		if(this.mMenu.menuIsFirstLoad){
			this.mMenu.menuList.clear();
		}		
		this.mMenu.menuList.addAll(menuList);		
		int i = this.mMenu.menuList.size()*high;
		int currHight = 0;
		if(menuList != null && menuList.size()>0){
			// Three or more items keep menuFootView as the footer and add botHigh. For example,
			// 4 rows give 4*high+botHigh. Fewer items remove the footer, with a toast only after
			// page 1.
			if(menuList.size()>=3){
				currHight = this.mMenu.menuList.size()*high+botHigh;
				if(mMenu.menuListView.getFooterViewsCount() <= 0){
					mMenu.menuListView.addFooterView(this.mMenu.menuFootView);
				}
			}else {
				currHight = this.mMenu.menuList.size()*high;
				if(mMenu.menuListView.getFooterViewsCount() > 0){
					mMenu.menuListView.removeFooterView(this.mMenu.menuFootView);
					if(this.mMenu.menuPage>1){
						Toast.makeText(this.mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else{
			// With no new items the height still counts the rows already shown, and any footer is
			// removed.
			currHight = this.mMenu.menuList.size()*high;
			if(mMenu.menuListView.getFooterViewsCount() > 0){
				mMenu.menuListView.removeFooterView(this.mMenu.menuFootView);
				if(this.mMenu.menuPage>1){
					Toast.makeText(this.mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		
		// A new adapter is set whenever menuLoadMore is true, and the flag is then cleared.
		// Otherwise the adapter that the first load set is notified of the changed list.
		if (this.mMenu.menuLoadMore){
			this.mMenu.menuAdapter = new SolarMenuAdapter(this.mMenu.menuList,this.mMenu,2);
			mMenu.menuListView.setAdapter(this.mMenu.menuAdapter);
			this.mMenu.menuLoadMore = false;
		}else{
			if(!this.mMenu.menuIsFirstLoad){
				this.mMenu.menuAdapter.notifyDataSetChanged();
			}
		}
		
		// Full width, the computed pixel height, and equal margins on both sides.
		LinearLayout.LayoutParams  goodListLP = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, currHight);
		goodListLP.setMargins(margin, 0, margin, 0);
		mMenu.menuListView.setLayoutParams(goodListLP);
	}

	@Override
	public void start(Element eList) {
		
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
			// A missing child element leaves its field an empty string.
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
			menuList.add(menu);

		}
		
	}
	
	@Override
	public String getURL() {
		String urlStr = "http://api.foodsite.example/eat_health/zt.php";
		urlStr = MyUtils.setUrlParam(urlStr, "tzs",GetHabituUtil.getHabituName());
		urlStr = MyUtils.setUrlParam(urlStr, "zt",mMenu.zt );
		urlStr = MyUtils.setUrlParam(urlStr, "rt",this.category );
		// The page comes from menuPage, so SolarMenu must set it before the URL is built.
		urlStr = MyUtils.setUrlParam(urlStr, "page", mMenu.menuPage+"");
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
