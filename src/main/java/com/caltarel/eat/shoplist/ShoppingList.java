/*
 * Runs the shopping-list screen. It wires each button to a listener object, and those listeners
 * read and change this activity's public fields. Content is loaded by ShoppingListsTask or
 * AboutMenuTask. The list is saved through TreatRom at one fixed file path, and listeners change
 * the in-memory titles list and write it back to that file. Child screens report back through
 * result codes, which onActivityResult turns into a remark save, a reload or closing.
 */
package com.caltarel.eat.shoplist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.shoplist.listener.ClearListener;
import com.caltarel.eat.shoplist.listener.SendListListener;
import com.caltarel.eat.shoplist.listener.ShoppingListOnTouchListener;
import com.caltarel.eat.shoplist.listener.ToAboutMenuListener;
import com.caltarel.eat.shoplist.listener.ToAddMenuListener;
import com.caltarel.eat.shoplist.listener.ToShoppingListListener;
import com.caltarel.eat.shoplist.task.AboutMenuTask;
import com.caltarel.eat.shoplist.task.ShoppingListsTask;

import java.util.ArrayList;
import java.util.List;

public class ShoppingList extends ActivityBase{
	/**
	 * Text for the SMS button. SendListListener treats null or blank as having no list, and
	 * ClearListener resets it to "".
	 */
	public String sendContent;
	
	/**
	 * Shared with the listeners. PrefixClickListener toggles entries here and saves the whole
	 * list, and a result with code 1 stores its remark on entry 0.
	 */
	public List<Shop> titles = new ArrayList<Shop>();
	public TextView remark = null,toShopList = null,toAboutMenu = null;
	private boolean isFirst = false;
	public int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_list);
		width = getwidth();
		isFirst = true;
		// Loads before any click listener is attached, so the first content load is not held up by
		// the user's answer to a dialog.
		NewLoad();
		
		findViewById(R.id.clear).setOnClickListener(new ClearListener(this));
		
		toShopList = (TextView)findViewById(R.id.to_shoppinglist);
		toAboutMenu = (TextView)findViewById(R.id.to_aboutmenu);
		
		toShopList.setOnClickListener(new ToShoppingListListener(this));
		
		toAboutMenu.setOnClickListener(new ToAboutMenuListener(this));
		
		findViewById(R.id.scrollview).setOnTouchListener(new ShoppingListOnTouchListener(this));

		String isShowBack = getIntent().getStringExtra("isshowback");
		// The back button is hidden unless the extra is exactly "true", so a missing extra also
		// hides it.
		if(!"true".equals(isShowBack))
			findViewById(R.id.back).setVisibility(View.GONE);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.add_men).setOnClickListener(new ToAddMenuListener(this));
		
		findViewById(R.id.send_list).setOnClickListener(new SendListListener(this));
	}
	
	/**
	 * Chooses whether to ask before loading. With no stored old id, or an old id equal to the
	 * current one, it loads at once. With old id "a" and current id "b", it asks whether to clear
	 * the previous user's list. With old id "a" and an empty or missing current id, it loads
	 * without asking.
	 */
	public void NewLoad() {
		String oldUserId = helper.getValue("olduserid");
		
		Log.i("Activity", "oldUserId="+oldUserId + (oldUserId!=null && !"".equals(oldUserId.trim())));
		
		if(oldUserId==null || "".equals(oldUserId)){
			new ShoppingListsTask(ShoppingList.this).execute();
		}else{
			String userId = helper.getValue("userid");
			if((userId!=null && !"".equals(userId)) && userId.equals(oldUserId))
				new ShoppingListsTask(ShoppingList.this).execute();
			else if((userId!=null && !"".equals(userId)) && !userId.equals(oldUserId))
				new AlertDialog.Builder(ShoppingList.this) .setTitle("提示")
			    .setMessage("是否清空上一用户购物清单记录？")
			    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
			                 @Override 
			                 public void onClick(DialogInterface dialog, int whichButton) {
			                	 // Both buttons clear olduserid so the question is not asked
			                	 // again. Only confirm writes null to the list file, wiping the
			                	 // saved items before the reload.
			                	 helper.putValue("olduserid", "");
			                	 TreatRom.write(null, "/data/data/com.caltarel.eat/shoppinglist.code");
			                	 new ShoppingListsTask(ShoppingList.this).execute();
			                 } 
			                 })
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                 @Override 
			                 public void onClick(DialogInterface dialog, int whichButton) {
			                	 helper.putValue("olduserid", "");
			                	 new ShoppingListsTask(ShoppingList.this).execute();
			                 } 
			                 })
			                 .show();
			else
				new ShoppingListsTask(ShoppingList.this).execute();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result 4 before finishing, and super.onKeyDown still runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(4);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, because both screens started here use request
		// code 1. Code 1 saves a remark, 2 reloads the about-menu view, 3 reloads the list, 5
		// closes, and any other code is ignored.
		switch (resultCode) {
		case 1:
			String datas = data.getStringExtra("remark");
			Log.i("Activity", "datas="+datas);
			// An empty remark is not saved. A non-empty one needs remark to be set and titles to
			// have at least one entry.
			if(datas!=null && !"".equals(datas)){
				remark.setText(datas);
				titles.get(0).setRemark(""+datas);
				TreatRom.write(titles, "/data/data/com.caltarel.eat/shoppinglist.code");
			}
			break;
		case 2:
			new AboutMenuTask(this).execute();
			break;
		case 3:
			new ShoppingListsTask(this).execute();
			break;
		case 5:
			finish();
			break;
		}
	}

}
