/*
 * Tests ShoppingList, which reads its items from one file written and read with TreatRom, groups
 * them into category cards, and builds sendContent for an SMS. Before each test, setUp writes five
 * ingredients from two recipes into that file. The tests then read the file back with stored() to
 * see what the screen saved after a strike, a delete, a clear, an add from AddMenu or a change of
 * user.
 */
package com.caltarel.eat.shoplist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.shoplist.entity.Shop;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
	/**
	 * setUp writes to this path and stored() reads from it, so the screen must use the same file.
	 */
	static final String FILE = "/data/data/com.caltarel.eat/shoppinglist.code";

	/**
	 * Builds one ingredient row. zft decides which of zhuliao, fuliao or tiliao also receives the
	 * name, and any value other than the first two goes to tiliao.
	 */
	static Shop shop(String id, String title, String name, String num, String zft) {
		Shop s = new Shop();
		s.setId(id);
		s.setTitle(title);
		s.setName(name);
		s.setNum(num);
		s.setZft(zft);
		if ("主料".equals(zft)) s.setZhuliao(name);
		else if ("辅料".equals(zft)) s.setFuliao(name);
		else s.setTiliao(name);
		return s;
	}

	/** Two recipes' ingredients as a recipe page adds them. */
	@Before
	public void setUp() {
		List<Shop> l = new ArrayList<Shop>();
		l.add(shop("102", "当归生姜羊肉汤", "羊肉", "500克", "主料"));
		l.add(shop("102", "当归生姜羊肉汤", "当归", "10克", "辅料"));
		l.add(shop("102", "当归生姜羊肉汤", "生姜", "3片", "调料"));
		l.add(shop("101", "山药小米粥", "山药", "100克", "主料"));
		l.add(shop("101", "山药小米粥", "小米", "50克", "主料"));
		TreatRom.write(l, FILE);
	}

	@SuppressWarnings("unchecked")
	static List<Shop> stored() {
		// An unchecked cast of the stored List<Shop>. A null read is returned as an empty list so
		// that isEmpty() and size() work after a clear.
		List<Shop> l = (List<Shop>) TreatRom.Reader(FILE);
		return l == null ? new ArrayList<Shop>() : l;
	}

	static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so the positive button's handler has applied its changes before the
		// caller inspects the file or the views.
		shadowOf(getMainLooper()).idle();
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		// Polls for up to 200 rounds of 50 ms, about 10 s, idling the looper in between, and fails
		// if the condition still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void groupsByCategoryStrikesAnItemAndSendsTheList() {
		ShoppingList s = Robolectric.buildActivity(ShoppingList.class).setup().get();
		LinearLayout cards = (LinearLayout) s.findViewById(R.id.shoppinglist);
		// Five items in five different categories give five cards. sendContent writes each as
		// category:name amount, joined by ";\n" and ended by "。".
		assertEquals(5, cards.getChildCount());
		assertEquals("肉类:羊肉 500克;\n药材:当归 10克;\n调料:生姜 3片;\n蔬菜:山药 100克;\n米面杂粮:小米 50克。", s.sendContent);

		// Child 2 of the first card is its first item row. Clicking it marks the first stored item
		// as selected and paints child 1 of the row with 0xffc90000.
		RelativeLayout row = (RelativeLayout) ((LinearLayout) cards.getChildAt(0)).getChildAt(2);
		row.performClick();
		assertTrue(stored().get(0).getIsSelected());
		assertEquals(0xffc90000, ((ColorDrawable) row.getChildAt(1).getBackground()).getColor());
		// Switching to the list view again rebuilds the cards, and the strike is still drawn from
		// the stored flag.
		s.findViewById(R.id.to_shoppinglist).performClick();
		row = (RelativeLayout) ((LinearLayout) cards.getChildAt(0)).getChildAt(2);
		assertEquals(0xffc90000, ((ColorDrawable) row.getChildAt(1).getBackground()).getColor());

		s.findViewById(R.id.send_list).performClick();
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// A SENDTO intent with data "smsto:" and no number, carrying sendContent as sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(s.sendContent, sms.getStringExtra("sms_body"));
	}

	@Test
	public void relatedRecipesOpenTheRecipeAndDeleteItsItems() throws Exception {
		ShoppingList s = Robolectric.buildActivity(ShoppingList.class).setup().get();
		final LinearLayout cards = (LinearLayout) s.findViewById(R.id.abountmenu);
		// to_aboutmenu shows the related recipes and hides the list content. Those cards are built
		// asynchronously, one per recipe id, which gives two here.
		s.findViewById(R.id.to_aboutmenu).performClick();
		waitFor(() -> cards.getChildCount() == 2);
		assertEquals(View.GONE, s.findViewById(R.id.shoppinglist_content).getVisibility());

		// Child 0 of a recipe card is its title row. Clicking it opens Content for id 102, and the
		// title row's child 1 asks to delete that recipe's items.
		LinearLayout title = (LinearLayout) ((LinearLayout) cards.getChildAt(0)).getChildAt(0);
		title.performClick();
		Intent started = shadowOf(s).getNextStartedActivity();
		assertEquals(Content.class.getName(), started.getComponent().getClassName());
		assertEquals("102", started.getStringExtra("meishi_id"));

		title.getChildAt(1).performClick();
		confirm();
		waitFor(() -> cards.getChildCount() == 1);
		// Deleting recipe 102 leaves only the two items of 101 in the file.
		assertEquals(2, stored().size());
		assertEquals("101", stored().get(0).getId());
	}

	@Test
	public void clearAddAndChangeOfUser() throws Exception {
		ShoppingList s = Robolectric.buildActivity(ShoppingList.class).setup().get();
		s.findViewById(R.id.clear).performClick();
		confirm();
		assertTrue(stored().isEmpty());
		assertEquals(View.VISIBLE, s.findViewById(R.id.null_list).getVisibility());
		// With an empty list, send shows a toast instead of starting an SMS.
		s.findViewById(R.id.send_list).performClick();
		assertEquals("没有清单", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.add_men).performClick();
		Intent add = shadowOf(s).getNextStartedActivity();
		AddMenu a = Robolectric.buildActivity(AddMenu.class, add).setup().get();
		a.name.setText("餐巾纸");
		a.num.setText("1包");
		a.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());
		// AddMenu's result is handed back to the list, which then shows one card; an item added
		// there falls in the 其他 category.
		shadowOf(s).receiveResult(add, shadowOf(a).getResultCode(), null);
		LinearLayout cards = (LinearLayout) s.findViewById(R.id.shoppinglist);
		assertEquals(1, cards.getChildCount());
		assertEquals("其他:餐巾纸 1包。", s.sendContent);

		SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy");
		// An olduserid that differs from userid makes a new ShoppingList ask whether to clear the
		// previous user's list. Confirming empties the file and blanks olduserid.
		prefs.putValue("olduserid", "1");
		prefs.putValue("userid", "3");
		ShoppingList t = Robolectric.buildActivity(ShoppingList.class).setup().get();
		assertEquals("是否清空上一用户购物清单记录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertTrue(stored().isEmpty());
		assertEquals("", prefs.getValue("olduserid"));
		assertEquals(View.VISIBLE, t.findViewById(R.id.null_list).getVisibility());

		// A recipe with no ingredients is listed by its title alone: it has no category card.
		List<Shop> bare = new ArrayList<Shop>();
		bare.add(shop("103", "清蒸鱼", null, null, "主料"));
		TreatRom.write(bare, FILE);
		ShoppingList u = Robolectric.buildActivity(ShoppingList.class).setup().get();
		assertEquals(0, ((LinearLayout) u.findViewById(R.id.shoppinglist)).getChildCount());
	}
}
