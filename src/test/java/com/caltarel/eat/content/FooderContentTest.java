package com.caltarel.eat.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.search.SearchMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FooderContentTest {

	@Before
	public void setUp() {
		StubServer.start();
		DBData.clearInstance();
	}

	@After
	public void tearDown() {
		DBData.clearInstance();
	}

	static FooderContent open(String title, String cpId) throws InterruptedException {
		FooderContent f = Robolectric.buildActivity(FooderContent.class, new Intent().putExtra("title", title).putExtra("cpId", cpId)).setup().get();
		ContentTest.waitFor(f, R.id.content_pb);
		return f;
	}

	static int favs(FooderContent f) {
		Cursor cur = DBData.getMeishiDb(f).rawQuery("select * from fav where contentid=? and flag=2", new String[] { f.shicai.getId() });
		int n = cur.getCount();
		cur.close();
		return n;
	}

	@Test
	public void showsIngredientWithItsRecipesAndFavourite() throws Exception {
		FooderContent f = open("山药", null);
		assertEquals("山药", ((TextView) f.findViewById(R.id.title)).getText().toString());
		assertEquals(2, f.adapter.getCount());
		assertEquals(View.VISIBLE, f.findViewById(R.id.menu_hint).getVisibility());
		ShadowActivity sa = shadowOf(f);

		// a recipe row opens the recipe, marked as reached from this ingredient
		View row = f.adapter.getView(0, null, f.menuList).findViewById(R.id.item);
		ContentTest.touch(row);
		Intent recipe = sa.getNextStartedActivity();
		assertEquals(Content.class.getName(), recipe.getComponent().getClassName());
		assertEquals(f.fooders.get(0).getId(), recipe.getStringExtra("meishi_id"));
		assertEquals("山药", recipe.getStringExtra("fooderTitle"));

		f.findViewById(R.id.heat).performClick();
		Intent yyxx = sa.getNextStartedActivity();
		assertEquals(FooderContentYyxx.class.getName(), yyxx.getComponent().getClassName());
		assertEquals("57;较低热量", yyxx.getStringExtra("heat"));
		f.findViewById(R.id.search).performClick();
		Intent search = sa.getNextStartedActivity();
		assertEquals(SearchMain.class.getName(), search.getComponent().getClassName());
		assertEquals("山药", search.getStringExtra("search"));

		// favourite with t=2, kept locally and on the server, then removed
		f.helper.putValue("userid", "2");
		f.helper.putValue("useremail", "li@example.com");
		f.helper.putValue("userpassword", "abcdef");
		ContentTest.touch(f.collects);
		ContentTest.pick(0);
		for (int i = 0; i < 100 && favs(f) == 0; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(1, favs(f));
		assertEquals("取消收藏", open("山药", null).collects.getTag());
		ContentTest.touch(f.collects);
		ContentTest.pick(0);
		for (int i = 0; i < 100 && favs(f) == 1; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(0, favs(f));
		assertEquals("加入收藏", open("山药", null).collects.getTag());
	}

	@Test
	public void rowOfTheRecipeItCameFromClosesIt() throws Exception {
		FooderContent f = open("山药", "114");
		int pos = "114".equals(f.fooders.get(0).getId()) ? 0 : 1;
		ContentTest.touch(f.adapter.getView(pos, null, f.menuList).findViewById(R.id.item));
		assertTrue(f.isFinishing());
	}
}
