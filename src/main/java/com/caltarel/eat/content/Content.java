/*
 * Shows one recipe or article. onCreate reads the intent extras, binds the fixed views and one
 * listener per button, then starts ContentTask, whose end step fills the public fields and views
 * declared here. These public fields are the state shared with the listeners and with ContentTask.
 * meishi_id is static, so the task's request URL and the shopping list rows read whichever recipe
 * id was written last. Result code 2 closes this screen and passes 2 upward, and result code 3
 * loads the data again.
 */
package com.caltarel.eat.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.content.adapter.GridViewAdapter;
import com.caltarel.eat.content.entity.NewsContent;
import com.caltarel.eat.content.listener.CCollectTouchListener;
import com.caltarel.eat.content.listener.CCommentTouchListener;
import com.caltarel.eat.content.listener.CMoreTouchListener;
import com.caltarel.eat.content.listener.COnTouchListener;
import com.caltarel.eat.content.listener.CShareTouchListener;
import com.caltarel.eat.content.listener.CShopListListener;
import com.caltarel.eat.content.listener.CToCommentListListener;
import com.caltarel.eat.content.listener.CToCommentListener;
import com.caltarel.eat.content.listener.CToSearchListener;
import com.caltarel.eat.content.listener.CToShowDishesListener;
import com.caltarel.eat.content.listener.CToTestOrLoginListener;
import com.caltarel.eat.content.listener.CToUploadMenuListener;
import com.caltarel.eat.content.listener.CToYyxxListener;
import com.caltarel.eat.content.task.ContentTask;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.showdishes.entity.Dishes;
import com.iflytek.ui.SynthesizerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜谱（或文章）详细内容：标题、图片、主辅料、做法步骤和底部按钮。
 * 数据由ContentTask从服务器加载。
 */
public class Content extends ActivityBase {
	/**
	 * Static, so every open Content screen shares one value; each onCreate and onRestart
	 * overwrites it with that screen's own intent id.
	 */
	public static String meishi_id;
	public NewsContent content = new NewsContent();
	public boolean isArticle = false;//是否是文章
	public boolean isPlay = false;//是否有可以播放的文本
	public String type;//多、少、不
	public String fooderTitle;//从哪个食材进入
	public String source = "";//播放的文本
	/**
	 * Example: two items give "Protein:2g:yes;;Fat:1g:no"; ContentTask.end assigns the string it
	 * builds.
	 */
	public String yyxxStr = "";//营养信息 name:content:required;;...
	public View bottom;
	public ScrollView scrollView;
	public ImageView collects;
	public ImageView addShoppingList;
	public View upload;
	public GridView dishesGrid;
	public GridViewAdapter dishesAdapter;
	/**
	 * ContentTask.end rebuilds this with one Shop per main, auxiliary and seasoning row, clearing
	 * it first so a reload does not duplicate rows.
	 */
	public List<Shop> shoppingList = new ArrayList<Shop>();
	/**
	 * Backs dishesAdapter; ContentTask.end clears and refills this same list object, so replacing
	 * the reference would leave the grid bound to a stale list.
	 */
	public List<Dishes> dishes = new ArrayList<Dishes>();
	public SynthesizerDialog ttsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		meishi_id = getIntent().getStringExtra("meishi_id");
		type = getIntent().getStringExtra("type");
		fooderTitle = getIntent().getStringExtra("fooderTitle");
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		bottom = findViewById(R.id.bottom);
		collects = (ImageView) findViewById(R.id.collects);
		addShoppingList = (ImageView) findViewById(R.id.add_shoppinglist);
		upload = findViewById(R.id.upload);
		dishesGrid = (GridView) findViewById(R.id.pic_layout);
		TextView eat = (TextView) findViewById(R.id.eat);
		// A null or empty type hides the label; otherwise a type of "多" shows "多吃".
		if (type != null && !"".equals(type)) {
			eat.setText(type + "吃");
		} else {
			eat.setVisibility(View.GONE);
		}
		// Default state text; ContentTask.end switches these tags and icons once it knows whether
		// the recipe is collected or already in the shopping list.
		collects.setTag("加入收藏");
		addShoppingList.setTag("添加到购物清单");
		ttsDialog = new SynthesizerDialog(this, "appid=YOUR_APP_ID");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.more).setOnClickListener(new CMoreTouchListener(this));
		findViewById(R.id.share).setOnTouchListener(new CShareTouchListener(this));
		collects.setOnTouchListener(new CCollectTouchListener(this, "Collect"));
		addShoppingList.setOnClickListener(new CShopListListener(this));
		findViewById(R.id.to_comment).setOnClickListener(new CToCommentListener(this));
		findViewById(R.id.comment_list).setOnClickListener(new CToCommentListListener(this));
		findViewById(R.id.comment_arrow).setOnClickListener(new CCommentTouchListener(this));
		findViewById(R.id.other).setOnClickListener(new CToShowDishesListener(this));
		upload.setOnClickListener(new CToUploadMenuListener(this));
		findViewById(R.id.heat).setOnClickListener(new CToYyxxListener(this));
		findViewById(R.id.search).setOnClickListener(new CToSearchListener(this));
		findViewById(R.id.to_login).setOnClickListener(new CToTestOrLoginListener(this));
		scrollView.setOnTouchListener(new COnTouchListener(this));
		// The adapter is bound to the still empty dishes list and is notified when ContentTask.end
		// fills it.
		dishesAdapter = new GridViewAdapter(this, dishes);
		dishesGrid.setAdapter(dishesAdapter);

		// meishi_id must already be set above, because the task's URL reads it.
		new ContentTask(this).execute();
	}

	/**
	 * Another Content opened on top writes the static meishi_id in its own onCreate, so returning
	 * here would otherwise act on that other recipe.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 回到这一页时，按钮要用的是这一页的菜谱
		meishi_id = getIntent().getStringExtra("meishi_id");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so only resultCode decides; any code other than 2 or 3
		// changes nothing.
		switch (resultCode) {
		case 2:
			// 营养信息页关闭，整条链一起关闭
			setResult(2);
			finish();
			break;
		// A reload replaces rather than stacks content, because ContentTask.end clears the layouts
		// and lists before refilling them.
		case 3:
			// 用户或体质变化，重新加载
			new ContentTask(this).execute();
			break;
		}
	}
}
