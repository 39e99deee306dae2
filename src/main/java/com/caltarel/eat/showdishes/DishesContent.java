/*
 * Shows the comments on one photo, identified by the "pid" extra. CommentListTask fetches a page
 * for pid and curPage, appends it to list, adds or removes the "more" footer, and creates the
 * adapter or refreshes it. The listeners and the task all receive this activity and work through
 * its public fields, which is why those fields are public.
 */
package com.caltarel.eat.showdishes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.comment.entity.Comment;
import com.caltarel.eat.showdishes.adapter.DishesContentAdapter;
import com.caltarel.eat.showdishes.listener.CommentItemListener;
import com.caltarel.eat.showdishes.listener.DishesContentBackListener;
import com.caltarel.eat.showdishes.listener.DishesContentOkListener;
import com.caltarel.eat.showdishes.task.CommentListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张菜谱照片的评论
 */
public class DishesContent extends ActivityBase {
	public String				pid;
	public EditText				commentText;
	public ListView				listView;
	public View					footview;
	/**
	 * Grows across pages and is shared with the adapter. The adapter is handed this same list, so
	 * new comments are added to it rather than replacing it.
	 */
	public List<Comment>		list		= new ArrayList<Comment>();
	/**
	 * Null until the first page arrives. The task uses that null to choose between creating the
	 * adapter and only refreshing it.
	 */
	public DishesContentAdapter	adapter;
	/**
	 * The task clears this flag after a later page is shown.
	 */
	public boolean				isMoreLoad	= false;
	/**
	 * Page number sent in the request URL, starting at 1. It must be set before a task runs,
	 * because the task reads it when it builds the URL.
	 */
	public int					curPage		= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dishes_content);
		pid			= getIntent().getStringExtra("pid");
		listView	= (ListView) findViewById(R.id.listview);
		commentText	= (EditText) findViewById(R.id.edt_pl);
		// Inflated with no parent. The task attaches it only when a page holds at least 10
		// comments.
		footview	= LayoutInflater.from(this).inflate(R.layout.list_more, null);
		listView.setOnItemClickListener(new CommentItemListener(this));
		findViewById(R.id.send).setOnClickListener(new DishesContentOkListener(this));
		findViewById(R.id.back).setOnClickListener(new DishesContentBackListener(this));
		// Loads the first page as soon as the screen opens.
		new CommentListTask(this).execute();
	}
}
