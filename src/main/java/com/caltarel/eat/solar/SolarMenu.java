/*
 * Activity that shows two lists of Menu entries, "fooder" and "menu", each with its own backing
 * list, adapter, footer view, page counter and loading flags. onCreate reads the intent extras,
 * inflates the footers, binds the views, starts SolarMenuTask with this activity and then attaches
 * the item, share and login listeners. The shared state sits in public fields, and the activity
 * itself is handed to the task and to each listener. scrollTo lets outside code bring the scroll
 * view back to the top.
 */
package com.caltarel.eat.solar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.solar.adapter.SolarMenuAdapter;
import com.caltarel.eat.solar.listener.SMFooderOnItemListener;
import com.caltarel.eat.solar.listener.SMMenuOnItemListener;
import com.caltarel.eat.solar.listener.SMSharedClickListener;
import com.caltarel.eat.solar.listener.SMToTestOrLoginListener;
import com.caltarel.eat.solar.task.SolarMenuTask;

import java.util.ArrayList;
import java.util.List;

public class SolarMenu extends ActivityBase {
	public String SharedWord="";
	public String SharedTitle="";

	private TextView bigTitle;
	public ListView fooderListView;
	public ListView menuListView;
	/**
	 * Both lists start empty rather than null; SolarMenuAdapter keeps the reference it is given,
	 * so items added here later are what it reads.
	 */
	public List<Menu> fooderList = new ArrayList<Menu>();
	public List<Menu> menuList = new ArrayList<Menu>();
	public SolarMenuAdapter fooderAdapter;
	public SolarMenuAdapter menuAdapter;
	public View fooderFootView;
	public View menuFootView;
	/**
	 * Per-list flags for first load and load-more paging; this class never reads them.
	 */
	public boolean fooderIsFirstLoad = true;
	public boolean menuIsFirstLoad = true;
	public boolean fooderLoadMore = false;
	public boolean menuLoadMore = false;
	private ScrollView scrollView;

	public String title;
	/**
	 * This default is replaced in onCreate by the "zt" extra.
	 */
	public String zt = "1";
	public String rt = "0";
	public String href;
	public String shareImg;

	/**
	 * Paging for each list starts at page 1.
	 */
	public int fooderPage = 1;
	public int menuPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solar_menu);

		shareImg = getIntent().getStringExtra("share_img");
		zt = getIntent().getStringExtra("zt");

		// Two footers are inflated from the same layout because a View can have only one parent,
		// so each ListView needs its own instance.
		fooderFootView = LayoutInflater.from(SolarMenu.this).inflate(R.layout.list_more, null);
		menuFootView = LayoutInflater.from(SolarMenu.this).inflate(R.layout.list_more, null);
		fooderListView = (ListView) findViewById(R.id.fooder_list);
		menuListView = (ListView) findViewById(R.id.menu_list);
		bigTitle = (TextView) findViewById(R.id.big_title);
		// overridePendingTransition must follow finish() directly, so the back button leaves with
		// push_left_out while the screen underneath holds.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.hold, R.anim.push_left_out);
					}
				});

		// 获取数据来源
		new SolarMenuTask(this).execute();

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		// Each list gets its own item-click listener; both listeners get the activity so they can
		// reach the public fields.
		fooderListView.setOnItemClickListener(new SMFooderOnItemListener(this));
		menuListView.setOnItemClickListener(new SMMenuOnItemListener(this));
		findViewById(R.id.share).setOnClickListener(new SMSharedClickListener(this));
		findViewById(R.id.to_login).setOnClickListener(new SMToTestOrLoginListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Posting the scroll makes it run after the layout work already queued, so the view reaches
	 * the top even after the lists have just grown.
	 */
	public void scrollTo(){
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}
}
