/*
 * Clears the whole shopping list after confirmation. Confirm writes null to the list file, empties
 * sendContent and reloads through ShoppingListsTask. The analytics event is logged on every tap,
 * before the dialog, even if the user then cancels.
 */
package com.caltarel.eat.shoplist.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.task.ShoppingListsTask;
import com.umeng.analytics.MobclickAgent;

public class ClearListener implements View.OnClickListener {

	private ShoppingList mList;
	
	public ClearListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mList,"shopping","empty");
		new AlertDialog.Builder(mList) .setTitle("提示")
	    .setMessage("是否清空？")
	    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                 @Override 
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                	 TreatRom.write(null, "/data/data/com.caltarel.eat/shoppinglist.code");
	                	 // Until the reload runs, the SMS button treats the list as empty.
	                	 mList.sendContent = "";
	                	 new ShoppingListsTask(mList).execute();
	                 } 
	                 })
	                 .setNegativeButton("取消", new DialogInterface.OnClickListener() {

		                 @Override 
		                 public void onClick(DialogInterface dialog, int whichButton) {
		                 } 
	                 })
	                 .show();
	}

}
