/*
 * Shows a detail screen built from the intent extras. The "yyxx" extra is split into Yyxx entries
 * in a public list, and the photo, heat, id, flag and name extras go into public fields. After
 * wiring the buttons, onCreate starts a FooderContentYyxxTask that is given this activity. Result
 * code 2 closes this screen and is passed back to its caller, so a whole stack of screens can
 * close together.
 */
package com.caltarel.eat.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.content.entity.Yyxx;
import com.caltarel.eat.content.task.FooderContentYyxxTask;

import java.util.ArrayList;

public class FooderContentYyxx extends ActivityBase{

	private String yyxxStr;
	public ScrollView scrollView;
	public TextView title;
	public String topPic,id,flag,name;
	public String[] heat;
	/**
	 * Filled once in onCreate, before the task is started at the end of that method.
	 */
	public ArrayList<Yyxx> list = new ArrayList<Yyxx>();
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.fooder_content_yyxx);

		scrollView = (ScrollView)findViewById(R.id.scrollview);
		
		Bundle bundle = getIntent().getExtras();
		
		yyxxStr = bundle.getString("yyxx");
		Log.i("Activity","yyxx"+yyxxStr);
		String[] yyxxs = null;
		// A null or empty extra leaves yyxxs null, so the list stays empty.
		if(yyxxStr!=null&&!"".equals(yyxxStr)){
			yyxxs = yyxxStr.split(";;");
		}
		if(yyxxs!=null){
			for(int i =0;i<yyxxs.length;i++){
				// A limit of -1 keeps trailing empty fields, so "a:b:" gives three parts and index
				// 2 exists; an entry with fewer than two colons throws
				// ArrayIndexOutOfBoundsException.
				String[] yyxxInfo = yyxxs[i].split(":", -1);
				Yyxx yyxx = new Yyxx();
				yyxx.setName(yyxxInfo[0]); yyxx.setContent(yyxxInfo[1]); yyxx.setRequired(yyxxInfo[2]);
				list.add(yyxx);
			}
		}
		
		topPic = bundle.getString("photo");
		// The heat extra must be present; with limit -1, "x;y;" splits into three elements, the
		// last one empty.
		heat = bundle.getString("heat").split(";", -1);
		id = bundle.getString("id");
		flag = bundle.getString("flag");
		name = bundle.getString("name");
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		title = (TextView)findViewById(R.id.title);
		
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Result code 2 asks the caller to close too; onActivityResult passes the same
				// code further up the chain.
				setResult(2);
				finish();
			}
		});
		
		this.findViewById(R.id.title2).setBackgroundColor(Color.argb(255, 245, 245, 245));
		
		FooderContentYyxxTask yyxxTask = new FooderContentYyxxTask(this);
		yyxxTask.execute();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(resultCode){
			case 2:
				setResult(2);
				finish();
				break;
		}
	}
	
	/**
	 * load failure
	 */
	public void showLoadFailureDialog() {
		new AlertDialog.Builder(FooderContentYyxx.this).setTitle("提示").setMessage("加载失败").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		})
		.show();
	}
	
	public void scrollTo(final int y){
		// post queues the scroll on the view's UI thread, so the call can come from another thread
		// and runs after the work already queued there.
		scrollView.post(new Runnable() {
            public void run() {
            	scrollView.scrollTo(0, y);
            }
        });
	}
	
}
