/*
 * Activity that pages through images in a ViewPager. The image URLs are held in the public list
 * field. onCreate reads the "share_img" and "id" extras and binds the top bar, pager and title. It
 * then attaches the page-change and touch listeners before starting SolarViewPageTask with this
 * activity. The back button only finishes, with no custom transition.
 */
package com.caltarel.eat.solar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.solar.adapter.SolarViewPageAdapter;
import com.caltarel.eat.solar.listener.SVPOnTouchListener;
import com.caltarel.eat.solar.listener.SVPageChangeListener;
import com.caltarel.eat.solar.listener.SVSharedClickListener;
import com.caltarel.eat.solar.task.SolarViewPageTask;

import java.util.ArrayList;
import java.util.List;

public class SolarViewPage extends ActivityBase {
	public String shareImg;
	public String shareWord;
	public ViewPager viewPager;
	public SolarViewPageAdapter mAdapter;
	public TextView bigTitle;
	/**
	 * Image URLs, one per page; SolarViewPageAdapter.instantiateItem reads URLs straight from this
	 * field rather than from its own list.
	 */
	public List<String> list =new ArrayList<String>();
	public String id="";
	public RelativeLayout topbar;
	/**
	 * Tracks whether the top bar is shown; it starts false and this class never changes it.
	 */
	public boolean topBarVisible=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solar_view_page);
		
		shareImg = getIntent().getStringExtra("share_img");
		topbar=(RelativeLayout)findViewById(R.id.topbar);
		viewPager = (ViewPager)findViewById(R.id.view_pager);
		bigTitle = (TextView) findViewById(R.id.big_title);
		// Page identifier taken from the launching intent.
		id=getIntent().getStringExtra("id");
		
		viewPager.setOnPageChangeListener(new SVPageChangeListener(this));
		viewPager.setOnTouchListener(new SVPOnTouchListener(this));
		
		new SolarViewPageTask(this).execute();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Share is wired as a touch listener, not a click listener, so it sees every touch event
		// on the button.
		findViewById(R.id.share).setOnTouchListener(new SVSharedClickListener(this));
	}

}
