/*
 * Deletes one recipe group from the saved list after the user confirms. On confirm it copies every
 * entry except those with the given title, writes the copy to the list file, then runs
 * AboutMenuTask.
 */
package com.caltarel.eat.shoplist.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.shoplist.task.AboutMenuTask;

import java.util.ArrayList;
import java.util.List;

public class AboutMenuDelListener implements View.OnClickListener {

	private ShoppingList mList;
	private String title = "";
	
	public AboutMenuDelListener(ShoppingList mList,String title) {
		this.mList = mList;
		this.title = title;
	}
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(mList) .setTitle("提示")
	    .setMessage("是否删除？")
	    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                 @Override 
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                	 // Builds a filtered copy. Every entry with a matching title is dropped,
	                	 // so duplicates all go. mList.titles itself is not changed here; only the
	                	 // file is rewritten.
	                	 List<Shop> list = new ArrayList<Shop>();
	                	 for(int i=0;i<mList.titles.size();i++){
	                		 if(title.equals(mList.titles.get(i).getTitle()))
	                			 continue;
	                		 list.add(mList.titles.get(i));
	                	 }
	                	 TreatRom.write(list, "/data/data/com.caltarel.eat/shoppinglist.code");
	                	 new AboutMenuTask(mList).execute();
	                 } 
	                 })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                 // Cancel only dismisses the dialog, leaving the file as it was.
	                 @Override 
	                 public void onClick(DialogInterface dialog, int whichButton) {
	                 } 
	                 })
	                 .show();
	}

}
