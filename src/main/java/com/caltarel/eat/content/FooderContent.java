/*
 * Shows one ingredient. onCreate reads the ingredient name and the entry id, binds the recipe list
 * adapter and the button listeners, then starts FooderContentTask. That task requests the data by
 * name and fills shicai, yyxxStr and fooders. Result code 2 closes this screen and passes 2
 * upward, and code 3 loads the data again, the same handling Content uses.
 */
package com.caltarel.eat.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.content.adapter.FCMenuAdapter;
import com.caltarel.eat.content.entity.Fooder;
import com.caltarel.eat.content.entity.Shicai;
import com.caltarel.eat.content.listener.FCCollectTouchListener;
import com.caltarel.eat.content.listener.FCLoadMoreListener;
import com.caltarel.eat.content.listener.FCShareTouchListener;
import com.caltarel.eat.content.listener.FCToSearchListener;
import com.caltarel.eat.content.listener.FCToTestOrLoginListener;
import com.caltarel.eat.content.listener.FCToYyxxListener;
import com.caltarel.eat.content.task.FooderContentTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 食材详细内容：图片、热量、营养信息链接和用到这种食材的菜谱。
 * 按名称（title）加载，cpId是进入前的条目id，可能为空。
 */
public class FooderContent extends ActivityBase {
	public String cpId;
	public String name;
	public String yyxxStr = "";
	public Shicai shicai = new Shicai();
	/**
	 * Backs adapter; FooderContentTask.end clears and refills this same list, so it must not be
	 * replaced by another list object.
	 */
	public List<Fooder> fooders = new ArrayList<Fooder>();
	public ImageView collects;
	public ListView menuList;
	public FCMenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fooder_content);
		cpId = getIntent().getStringExtra("cpId");
		name = getIntent().getStringExtra("title");
		collects = (ImageView) findViewById(R.id.collects);
		// Default tag; FooderContentTask.end replaces it and the icon according to the server's
		// collected flag.
		collects.setTag("加入收藏");
		menuList = (ListView) findViewById(R.id.list_menu);
		adapter = new FCMenuAdapter(this, fooders);
		menuList.setAdapter(adapter);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collects.setOnTouchListener(new FCCollectTouchListener(this, "Collect"));
		findViewById(R.id.share).setOnTouchListener(new FCShareTouchListener(this));
		findViewById(R.id.load_more).setOnClickListener(new FCLoadMoreListener(this));
		findViewById(R.id.search).setOnClickListener(new FCToSearchListener(this));
		findViewById(R.id.to_login).setOnClickListener(new FCToTestOrLoginListener(this));
		findViewById(R.id.heat).setOnClickListener(new FCToYyxxListener(this));

		// name must be set before this call, because the task's URL is built from it.
		new FooderContentTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is ignored; codes other than 2 and 3 do nothing.
		switch (resultCode) {
		case 2:
			setResult(2);
			finish();
			break;
		case 3:
			new FooderContentTask(this).execute();
			break;
		}
	}
}
