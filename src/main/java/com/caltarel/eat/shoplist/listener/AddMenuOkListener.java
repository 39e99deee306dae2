/*
 * Adds one hand-entered item to the saved list. It reads the file, appends a Shop with fixed
 * placeholder fields plus the typed name and quantity, writes the list back, then closes AddMenu
 * with result 3 so ShoppingList reloads.
 */
package com.caltarel.eat.shoplist.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.AddMenu;
import com.caltarel.eat.shoplist.entity.Shop;

import java.util.ArrayList;
import java.util.List;

public class AddMenuOkListener implements View.OnClickListener {
	private AddMenu mMenu;
	
	public AddMenuOkListener(AddMenu mMenu) {
		this.mMenu = mMenu;
	}
	/**
	 * Created once per listener and reused. The screen finishes after a successful add.
	 */
	Shop shoppingList = new Shop();
	@Override
	public void onClick(View v) {
		// The name must be non-blank after trimming. The quantity is not checked, so an empty
		// field is stored as "".
		if(mMenu.name.getText()!=null && !"".equals((""+mMenu.name.getText()).trim())){
			List<Shop> list = (List<Shop>) TreatRom.Reader("/data/data/com.caltarel.eat/shoppinglist.code");
			// A missing or unreadable file gives null, so the item starts a new list.
			if(list==null)
				list = new ArrayList<Shop>();
			
			shoppingList.setId("0");
			shoppingList.setType("其他");
			shoppingList.setZft("其他");
			shoppingList.setTitle("其他");
			shoppingList.setName(""+mMenu.name.getText());
			shoppingList.setNum(""+mMenu.num.getText());
			shoppingList.setSort("z");
			
			list.add(shoppingList);
			
			TreatRom.write(list, "/data/data/com.caltarel.eat/shoppinglist.code");
			// Result 3 makes ShoppingList.onActivityResult run ShoppingListsTask.
			mMenu.setResult(3);
			
			// The keyboard is hidden only when some view has focus, because the window token comes
			// from that view.
			if(mMenu.getCurrentFocus()!=null) {  
				InputMethodManager imm = (InputMethodManager) mMenu.getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(mMenu.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			} 
			mMenu.finish();
		}else
			Toast.makeText(mMenu, "食材名称不能为空", Toast.LENGTH_SHORT).show();
	}

}
