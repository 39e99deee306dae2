/*
 * Shows a two-item menu from the shopping-list button of a Content screen. The first item's label
 * is the button's tag, and the tag also picks the action: "添加到购物清单" appends the dish's Shop
 * entries to a list stored at a fixed app data path through TreatRom, while any other tag removes
 * this dish's entries from that stored list. Each action then flips the tag and icon to the other
 * state, so the next menu offers the opposite action. The second item opens the ShoppingList
 * screen.
 */
package com.caltarel.eat.content.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.entity.Shop;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//添加到购物清单点击监听
public class CShopListListener implements View.OnClickListener {

	private Content mContent;
	private static final String TAG = "Listener";
	public CShopListListener(Content content) {
		mContent = content;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent,"ContentPage","ShoppingList");

		AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
		builder.setTitle("操作选项");
		CharSequence[] items = { mContent.addShoppingList.getTag() + "",
				"进入购物清单" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// Adding and removing both need the upload view visible; otherwise only a
					// notice that there is nothing to buy is shown.
					if (mContent.upload.getVisibility() == View.VISIBLE) {
						if ("添加到购物清单".equals(mContent.addShoppingList
								.getTag())) {

							// A null result from TreatRom.Reader is treated as an empty list.
							List<Shop> list = (List<Shop>) TreatRom.Reader("/data/data/com.caltarel.eat/"
									+ "shoppinglist.code");
							if (list == null) {
								list = new ArrayList<Shop>();
							}
							// 这个变量目的在于查询购物清单中是否有清单
							if (null == mContent.shoppingList|| mContent.shoppingList.size() <= 0) {
								if (null == mContent.shoppingList) {
									mContent.shoppingList = new ArrayList<Shop>();
								}
								Shop shoppingList = new Shop();
								shoppingList.setId(Content.meishi_id);
								shoppingList.setTitle(mContent.content.getTitle());
								mContent.shoppingList.add(shoppingList);
							}
							Log.i(TAG, "mContent.shoppingList=" + mContent.shoppingList);
							// addAll does not look for entries already stored, so the file is
							// rewritten with the old entries followed by these.
							list.addAll(mContent.shoppingList);
							TreatRom.write(list, "/data/data/com.caltarel.eat/"
									+ "shoppinglist.code");
							Toast.makeText(mContent, "主料和辅料添加到购物清单", Toast.LENGTH_SHORT)
									.show();
							mContent.addShoppingList.setTag("移出购物清单");
							mContent.addShoppingList
									.setImageResource(R.drawable.added_shoplist);
						} else {
							List<Shop> list = (List<Shop>) TreatRom.Reader("/data/data/com.caltarel.eat/"
									+ "shoppinglist.code");
							if (list == null) {
								list = new ArrayList<Shop>();
							}
							List<Shop> newList = new ArrayList<Shop>();
							// Keeps every entry whose id differs from the dish id as text; stored
							// ids 12, 34, 12 with dish id 12 leave only 34.
							for (int i = 0; i < list.size(); i++) {
								if (!(Content.meishi_id + "").equals(list
										.get(i).getId())) {
									newList.add(list.get(i));
								}
							}
							Log.i(TAG, "newList=" + newList);
							TreatRom.write(newList, "/data/data/com.caltarel.eat/"
									+ "shoppinglist.code");
							Toast.makeText(mContent, "移出成功", Toast.LENGTH_SHORT).show();
							mContent.addShoppingList.setTag("添加到购物清单");
							mContent.addShoppingList
									.setImageResource(R.drawable.index_shop_icon);
						}
					} else {
						new AlertDialog.Builder(mContent)
								.setTitle("提示")
								.setMessage("没有需要购买的食材")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
					break;
				case 1:
					Intent intent = new Intent(mContent, ShoppingList.class);
					// Opened with request code 1 and a slide-in animation, like the other screens
					// opened from Content.
					intent.putExtra("isshowback", "true");
					mContent.startActivityForResult(intent, 1);
					mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
					break;
				}
			}
		});
		builder.create().show();
		}


}
