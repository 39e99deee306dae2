/*
 * Activity that shows three lists of menus, one each for good, general and bad, each with its own
 * data list, adapter, page counter, first-load flag, load-more flag and footer view. The state is
 * held in public fields because ContentMenuTask, CMHeaderUserTask and the item listeners all
 * receive this activity and read or fill those fields. onCreate binds the views and starts both
 * tasks, and the header task runs again on every resume. A tap on the horizontal strip opens
 * ChooseUserDialog for a result. Result code 3 resets all paging state and reloads both tasks.
 */
package com.caltarel.eat.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.menu.adapter.ContentListAdapter;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.menu.listener.CMBadOnItemListener;
import com.caltarel.eat.menu.listener.CMGeneralOnItemListener;
import com.caltarel.eat.menu.listener.CMGoodOnItemListener;
import com.caltarel.eat.menu.listener.CMSharedClickListener;
import com.caltarel.eat.menu.listener.CMToTestOrLoginListener;
import com.caltarel.eat.menu.task.CMHeaderUserTask;
import com.caltarel.eat.menu.task.ContentMenuTask;
import com.caltarel.eat.user.ChooseUserDialog;
import com.umeng.socom.Log;

import java.util.ArrayList;
import java.util.List;

public class ContentMenu extends ActivityBase {
	/**
	 * The result code that onActivityResult treats as "user changed", which triggers a full reload
	 * from page 1.
	 */
	public static final int CHOOSEUSERRESULTCODE = 3;
	public String SharedWord = "";
	public String SharedTitle = "";
	public TextView bigTitle;
	public ContentListAdapter goodAdapter;
	public ContentListAdapter generalAdapter;
	public ContentListAdapter badAdapter;
	public List<Menu> goodMenu = new ArrayList<Menu>();
	public List<Menu> generalMenu = new ArrayList<Menu>();
	public List<Menu> badMenu = new ArrayList<Menu>();
	public ListView goodList;
	public ListView generalList;
	public ListView badList;
	/**
	 * Per-list first-load flags, set back to true together with the page counters when the chosen
	 * user changes.
	 */
	public boolean goodIsFirstLoad = true;
	public boolean generalIsFirstLoad = true;
	public boolean badIsFirstLoad = true;
	public boolean goodLoadMore = false;
	public boolean generalLoadMore = false;
	public boolean badLoadMore = false;
	public String st = "1";
	public String rt = "0";
	public String title = "";
	public String href = "";
	public Dialog noNetDialog;
	/**
	 * Page counters start at 1 and are reset to 1 before any reload caused by a change of user.
	 */
	public int goodPage = 1;
	public int badPage = 1;
	public int generalPage = 1;
	public View goodFootView;
	public View generalFootView;
	public View badFootView;
	/**
	 * Set back to true when a launched activity returns result code 2.
	 */
	public boolean isItemClick = true;
	/**
	 * X positions from the hscroll touch listener, kept between events so that ACTION_UP can tell
	 * a tap from a drag.
	 */
	float downX = 0;
	float moveX = 0;
	private ScrollView scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_menu);
		Log.LOG = true;
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		// getStringExtra returns null when the extra is absent, so the default "1" is replaced
		// whenever this activity is started.
		st = getIntent().getStringExtra("st");
		// Each list gets its own footer, because a single View instance cannot be attached to more
		// than one parent.
		goodFootView = LayoutInflater.from(this).inflate(R.layout.list_more, null);
		generalFootView = LayoutInflater.from(this).inflate(R.layout.list_more, null);
		badFootView = LayoutInflater.from(this).inflate(R.layout.list_more, null);
		goodList = (ListView) findViewById(R.id.good_list);
		generalList = (ListView) findViewById(R.id.general_list);
		badList = (ListView) findViewById(R.id.bad_list);
		bigTitle = (TextView) findViewById(R.id.big_title);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.hold, R.anim.push_left_out);
			}
		});
		new ContentMenuTask(this).execute();
		new CMHeaderUserTask(this).execute();
		goodList.setOnItemClickListener(new CMGoodOnItemListener(this));
		generalList.setOnItemClickListener(new CMGeneralOnItemListener(this));
		badList.setOnItemClickListener(new CMBadOnItemListener(this));
		findViewById(R.id.share).setOnTouchListener(new CMSharedClickListener(this)); 
		findViewById(R.id.to_login).setOnClickListener(new CMToTestOrLoginListener(this));
		findViewById(R.id.hscroll).setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				 // ACTION_DOWN records the start x, ACTION_MOVE records the latest x, and
				 // ACTION_UP counts a gesture under 2 px as a tap. For example, down at 100 and
				 // last move at 101 gives 1 < 2, so the dialog opens.
				 if(event.getAction() ==  MotionEvent.ACTION_MOVE){
				moveX = event.getX();
			        android.util.Log.i("Activity", "down+"+downX);
				 }
			     if(event.getAction() ==  MotionEvent.ACTION_DOWN){
			    	 downX = event.getX();
				 }
			     if(event.getAction() == MotionEvent.ACTION_UP ){
			    	 android.util.Log.i("Activity", "downX"+downX+"event.getX"+event.getX());
			    	 if(Math.abs(moveX-downX)<2){//代表用户单击
			    	  downX = 0;
					 Intent intent = new Intent(ContentMenu.this,ChooseUserDialog.class);
						startActivityForResult(intent, 1);
			    	 }
			     }
			
		   // Returning false leaves the event unconsumed, so the view's own touch handling still
		   // runs and scrolling keeps working.
		   return false;
			}

			 
		});
		android.util.Log.i("Activity","st"+st);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new CMHeaderUserTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, not requestCode, so any child activity that returns 2 or 3
		// triggers these branches.
		switch (resultCode) {
		case 2:
			isItemClick = true;
			break;
		case CHOOSEUSERRESULTCODE:
			goodIsFirstLoad = true;
			generalIsFirstLoad = true;
			badIsFirstLoad = true;
			// Pages must be back at 1 before ContentMenuTask runs, so that the reload starts from
			// the first page.
			goodPage = generalPage = badPage = 1;
			new CMHeaderUserTask(this).execute();
			new ContentMenuTask(this).execute();
			break;
		}
	}

	public void showNoNetDialog() {
		// The dialog is only built and stored in noNetDialog here, not shown. Retry starts a fresh
		// ContentMenuTask, and cancel closes the activity.
		noNetDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("网络不通畅，请重新加载").setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new ContentMenuTask(ContentMenu.this).execute();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		goodMenu = null;
		generalMenu = null;
		badMenu = null;
		// Dismissing any dialog still attached stops it from outliving its window after destroy.
		if (noNetDialog != null) {
			noNetDialog.dismiss();
		}
	}
	public void scrollTo(){
		// The scroll is posted so that it runs after pending layout, after the lists have changed
		// height.
		scrollView.post(new Runnable() {
		    public void run() {
		    	scrollView.scrollTo(0, 0);
		    }
		});
	}
}
