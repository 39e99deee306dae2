/*
 * Shows the user's saved recipes and ingredients in two lists, each with its own "load more"
 * footer and paging state. onCreate wires the views and listeners, then IsLogin decides what
 * happens next. When online with no stored user id, it asks the user to log in; otherwise it sets
 * type to "menu" and starts CollectMenuTask. A login that returns result code 3 restarts that
 * load. The public fields are state shared with the listener, adapter and task classes, which each
 * receive this activity.
 */
package com.caltarel.eat.collect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.collect.adapter.CollectFooderAdapter;
import com.caltarel.eat.collect.adapter.CollectMenuAdapter;
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.collect.listener.CFFooterOnItemListener;
import com.caltarel.eat.collect.listener.CMFooterOnItemListener;
import com.caltarel.eat.collect.listener.CToFooderOnClickListener;
import com.caltarel.eat.collect.listener.CToMenuOnClickListener;
import com.caltarel.eat.collect.listener.CToTestOrLoginListener;
import com.caltarel.eat.collect.listener.CollectEditListener;
import com.caltarel.eat.collect.task.CollectMenuTask;
import com.caltarel.eat.user.AddUserDialog;

import java.util.ArrayList;
import java.util.List;

public class Collect extends ActivityBase {
	public List<Fav> menuFav = new ArrayList<Fav>();
	public List<Fav> fooderFav = new ArrayList<Fav>();
	public ListView menuList,fooderList;					//收藏的菜谱和食材列表
	public ImageView edit;					
	public TextView toMenu,toFooder;
	public View fooderFootView;
	public View menuFootView;
	public CollectMenuAdapter mMenuAdapter;
	public CollectFooderAdapter mFooderAdapter;
	/**
	 * Every path that starts CollectMenuTask, or gives up on logging in, sets this to "menu"
	 * first.
	 */
	public String type = "";//当前哪一个在进行编辑
	public boolean fooderIsFirstLoad = true;//是否是初次开始加载
	public boolean menuIsFirstLoad = true;//是否是初次开始加载
	public boolean fooderLoadMore = false;//能否继续加载
	public boolean menuLoadMore = false;//能否继续加载
	/**
	 * Paging counts from 1.
	 */
	public int fooderPage = 1;//当前页
	public int menuPage = 1;//当前页
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		edit = (ImageView) findViewById(R.id.edit);
		toMenu = (TextView) findViewById(R.id.to_menu);
		toFooder = (TextView) findViewById(R.id.to_fooder);
		menuList = (ListView) findViewById(R.id.menu_list);
		fooderList = (ListView) findViewById(R.id.fooder_list);
	    // The list_more layout is inflated twice because a view can have only one parent, so each
	    // list needs its own footer.
	    fooderFootView = LayoutInflater.from(this).inflate(R.layout.list_more, null);
	    menuFootView = LayoutInflater.from(this).inflate(R.layout.list_more, null);
		menuList.setOnItemClickListener(new CMFooterOnItemListener(this));
		fooderList.setOnItemClickListener(new CFFooterOnItemListener(this));
		IsLogin();
		toMenu.setOnClickListener(new CToMenuOnClickListener(this));
		toFooder.setOnClickListener(new CToFooderOnClickListener(this));
		edit.setOnClickListener(new CollectEditListener(this));
		findViewById(R.id.to_login).setOnClickListener(new CToTestOrLoginListener(this));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
		// A missing extra gives null, which also hides the back button. Only the exact string
		// "true" keeps it visible.
		String isShowBack = getIntent().getStringExtra("isshowback");
		if(!"true".equals(isShowBack))
			findViewById(R.id.back).setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void IsLogin(){
	// When offline the login check is skipped and the task starts at once.
	if(isNetWork(this)){
			String UserId = helper.getValue("userid");
			Log.i("Activity", "UserId="+UserId);
			// A null or empty user id counts as not logged in.
			if(UserId== null||"".equals(UserId)){
	Dialog dialog =new AlertDialog.Builder(this).setTitle("提示").setMessage(
					"未登录，是否登录？").setPositiveButton("确认", new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,
												int whichButton) {
									// Request code 1 is not checked on return. onActivityResult
									// looks only at the result code.
									startActivityForResult(new Intent(Collect.this,AddUserDialog.class), 1);
									overridePendingTransition(R.anim.push_left_in,R.anim.hold);
										}
									}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Declining shows the empty-list placeholder and hides
											// edit, and starts no task.
											type = "menu";
											findViewById(R.id.null_list).setVisibility(View.VISIBLE);
											edit.setVisibility(View.GONE);
										}
									}).create();
					// Dismissing the dialog with back only sets type. It neither shows the
					// placeholder nor loads anything.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
						public void onCancel(DialogInterface dialog) {
							type = "menu";
						}
					});
					dialog.show();
	}else{
		type = "menu";
		new CollectMenuTask(this).execute();
	}
	}else{
		type = "menu";
		new CollectMenuTask(this).execute();
	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
		// Any other result code is ignored, so only a successful login reloads the list.
		case 3://登录成功后加载收藏
			         type = "menu";
			         new CollectMenuTask(this).execute();
			break;
		}
	}
	
	/**
	 * Back finishes with the slide-out animation and still passes the key on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			    finish();
				overridePendingTransition(R.anim.hold,R.anim.push_left_out);
				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
