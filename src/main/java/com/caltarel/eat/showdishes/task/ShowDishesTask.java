/*
 * Builds the request for one page of a dish list, parses the XML reply into Dishes objects and
 * merges them into the ShowDishes screen's list, adapter and footer. start fills this task's own
 * list from the reply, and end then copies that list into mDishes.list and redraws. getURL and the
 * two progress hooks serve the request around those two steps. All screen state (page number, load
 * flags, list view, footer) lives on the ShowDishes instance and is changed in place here.
 */
package com.caltarel.eat.showdishes.task;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.adapter.ShowDishesAdapter;
import com.caltarel.eat.showdishes.entity.Dishes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 解析显示菜谱的具体列表
 *
 */
public class ShowDishesTask extends CommonTask{
private ShowDishes mDishes;
/**
 * Holds only what start parsed from the current reply; end appends it to the screen's list.
 */
private List<Dishes> list=new ArrayList<Dishes>();

public ShowDishesTask(ShowDishes mDishes){
	super(mDishes);
	this.mDishes=mDishes;
}

@Override
public void end(String params) {
	if(mDishes.IsFirstLoad){
		mDishes.list.clear();
	}
	
	mDishes.list.addAll(list);
	// A page of fewer than five items is taken as the last one. For example, curPage 3 returning 2
	// dishes removes the footer and shows the no-more-data toast, while a short first page removes
	// the footer silently.
	if(list.size()<5){
		if(mDishes.listView.getFooterViewsCount()>0){
			mDishes.listView.removeFooterView(mDishes.footView);
		
			if(mDishes.curPage>1)
				Toast.makeText(mDishes, "没有数据了", Toast.LENGTH_SHORT).show();
		}
	}else{
		if(mDishes.listView.getFooterViewsCount()<=0){
			mDishes.listView.addFooterView(mDishes.footView);
		}
	}
	//如果是首次加载并且点击的不是加载更多，则创建适配器，否则修改适配器
	if(mDishes.IsFirstLoad&&!mDishes.IsLoadMore){
		mDishes.adapter=new ShowDishesAdapter(mDishes.list, mDishes);
		mDishes.listView.setAdapter(mDishes.adapter);
		mDishes.IsFirstLoad=false;
	}else{
		mDishes.IsLoadMore=false;
		mDishes.adapter.notifyDataSetChanged();
	}
	
}
@SuppressWarnings("unchecked")
@Override
public void start(Element root) {
	// A missing total becomes an empty string, which parseInt rejects, so num then keeps its
	// previous value.
	String total=root.element("total")!=null? root.elementText("total"):"";
	Log.i("Task", "total"+total);
	try {
		mDishes.num=Integer.parseInt(total);
	} catch (NumberFormatException e1) {
		e1.printStackTrace();
	}
	
	Iterator<Element> i_data=root.elementIterator("data");
	while(i_data.hasNext()){
		Element e_data=i_data.next();
		Iterator<Element> i_result=e_data.elementIterator("result");
		while(i_result.hasNext()){
			Element e_result=i_result.next();
			Dishes dishes=new Dishes();
		dishes.setId(e_result.element("id")!=null? e_result.elementText("id"):"");
		dishes.setDescr(e_result.element("descr")!=null?e_result.elementText("descr"):"");
		dishes.setPhoto(e_result.element("photo")!=null? e_result.elementText("photo"):"");
		dishes.setUserName(e_result.element("user_name")!=null?e_result.elementText("user_name"):"");
		dishes.setUserPhoto(e_result.element("user_photo")!=null? e_result.elementText("user_photo"):"");
		dishes.setCreateSource(e_result.element("create_source")!=null? e_result.elementText("create_source"):"");
		dishes.setCreateTime(e_result.element("create_time")!=null? e_result.elementText("create_time"):"");
		// Every missing child defaults to an empty string except plnum, which defaults to "0".
		dishes.setPlnum(e_result.element("plnum")!=null?e_result.elementText("plnum"):"0");
		dishes.setPid(e_result.element("pid")!=null? e_result.elementText("pid"):"");
			list.add(dishes);
		}
	}
}

@Override
public String getURL() {
	String url="http://api.cookbook.example/app/news_cook_others.php";
	url=MyUtils.setUrlParam(url, "id", mDishes.id);
	url=MyUtils.setUrlParam(url, "source", "android_ec");
	return MyUtils.setUrlParam(url, "page", mDishes.curPage+"");
}

@Override
public void progressbarShow() {
	mDishes.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
}

@Override
protected void progressEnd() {
	super.progressEnd();
	mDishes.findViewById(R.id.list_pb).setVisibility(View.GONE);
}
}
