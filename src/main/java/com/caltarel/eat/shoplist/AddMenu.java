/*
 * Screen for adding an ingredient to the shopping list by hand. The OK button's listener is given
 * this activity and reads the name and amount fields from it.
 */
package com.caltarel.eat.shoplist;

import android.os.Bundle;
import android.widget.EditText;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.shoplist.listener.AddMenuOkListener;

/**
 * 添加食材到购物清单
 */
public class AddMenu extends ActivityBase {
	/**
	 * Public so that AddMenuOkListener can read them. They stay null until onCreate has run.
	 */
	public EditText name, num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_menu);
		name = (EditText) findViewById(R.id.name);
		num = (EditText) findViewById(R.id.num);
		findViewById(R.id.ok).setOnClickListener(new AddMenuOkListener(this));
	}
}
