/*
 * Lists the photos users uploaded for the recipe given by the "id" and "title" extras.
 * ShowDishesTask loads the pages. The listeners handle taps, touches, upload and back, and each
 * receives this activity. Its public fields are the state those helpers share: the accumulated
 * list, the adapter, the page number and the load flags.
 */
package com.caltarel.eat.showdishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.showdishes.adapter.ShowDishesAdapter;
import com.caltarel.eat.showdishes.entity.Dishes;
import com.caltarel.eat.showdishes.listener.BackListener;
import com.caltarel.eat.showdishes.listener.ListItemListener;
import com.caltarel.eat.showdishes.listener.SDToUploadMenuListener;
import com.caltarel.eat.showdishes.listener.ShowDishesOnTouchListener;
import com.caltarel.eat.showdishes.task.ShowDishesTask;

import java.util.ArrayList;

/**
 * 网友上传的菜谱照片列表
 */
public class ShowDishes extends ActivityBase {
	public String				id;
	public String				title;
	/**
	 * Accumulates the photos across pages rather than holding only the latest page.
	 */
	public ArrayList<Dishes>	list		= new ArrayList<Dishes>();
	public ListView				listView;
	public View					footView;
	public ShowDishesAdapter	adapter;
	public boolean				IsFirstLoad	= true;
	public boolean				IsLoadMore	= false;
	/**
	 * The page to request, starting at 1.
	 */
	public int					curPage		= 1;
	public int					num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dishes);
		id			= getIntent().getStringExtra("id");
		title		= getIntent().getStringExtra("title");
		listView	= (ListView) findViewById(R.id.listview);
		// Inflated with no parent, so it shows only after being added to the list view as a
		// footer.
		footView	= LayoutInflater.from(this).inflate(R.layout.list_more, null);
		listView.setOnItemClickListener(new ListItemListener(this));
		listView.setOnTouchListener(new ShowDishesOnTouchListener(this));
		findViewById(R.id.upload).setOnClickListener(new SDToUploadMenuListener(this));
		findViewById(R.id.back).setOnClickListener(new BackListener(this));
		// The first page starts loading as soon as the screen is created.
		new ShowDishesTask(this).execute();
	}
}
