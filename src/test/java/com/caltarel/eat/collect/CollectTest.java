/*
 * Drives the Collect favourites screen against the test server and the local fav table. It covers
 * the login prompt when no account is stored, and recipe favourites paged ten at a time with a
 * load-more footer. It also covers switching to ingredient favourites, opening entries, and
 * deleting in edit mode both on the server and locally. Finally it checks the offline fallback to
 * local rows and the route to TestHabitus from to_login.
 */
package com.caltarel.eat.collect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.DBHelper;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.user.AddUserDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
	/**
	 * The account the direct server calls authenticate as; logIn stores the same values, so the
	 * app and the helper see one favourites list.
	 */
	static final String EMAIL = "wang@example.com", PWD = "888888";
	SharedPreferencesHelper prefs;

	@Before
	public void setUp() {
		StubServer.start();
		prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy");
	}

	/**
	 * Idles once, then polls up to 200 times at 50 ms (about 10 s), idling after each sleep. It
	 * asserts at the end, so a timeout fails here.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The server's favourite list of the test user (t=1 recipes, t=2 ingredients) as raw XML. */
	static String server(String php, String query) throws Exception {
		// Calls the server directly, bypassing the app, to seed favourites with fav_add.php and to
		// read fav_list.php after deletes.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.recipe-service.example/eat_health/" + php + "?" + query).openConnection();
		// Basic auth is the base64 of email:password for the test account.
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((EMAIL + ":" + PWD).getBytes()));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	void logIn() {
		// These three keys hold the logged-in account the screen reads.
		prefs.putValue("userid", "3");
		prefs.putValue("useremail", EMAIL);
		prefs.putValue("userpassword", PWD);
	}

	static void tap(View v) {
		// A down at time 0 and an up at 50 ms on the same point (10,10), so the view's own touch
		// handling decides it was a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static Fav localFav(String contentId) {
		Fav f = new Fav();
		f.setContentId(contentId);
		f.setTitle("本地" + contentId);
		// An empty picture URL, so the row has no image unless a test sets one.
		f.setTitlePic("");
		f.setTimeStamp("1");
		// Flag 1 files the row with the recipe favourites; flag 2, set in the offline test, files
		// it with ingredients.
		f.setFlag("1");
		return f;
	}

	@Test
	public void notLoggedInAsksToLogIn() {
		Collect c = Robolectric.buildActivity(Collect.class).setup().get();
		// The prompt appears during setup, so it is read as the latest dialog without any click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未登录，是否登录？", shadowOf(dialog).getMessage().toString());
		// Declining shows the empty-list view and hides the edit button.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, c.findViewById(R.id.null_list).getVisibility());
		assertEquals(View.GONE, c.edit.getVisibility());
		// Accepting opens AddUserDialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(AddUserDialog.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listsPagesSwitchesOpensAndDeletesOnServerAndLocally() throws Exception {
		// Seeds eleven recipe favourites (101 to 111) and one ingredient (3): a full first page of
		// 10 plus a second page of 1.
		for (int id = 101; id <= 111; id++) server("fav_add.php", "t=1&i=" + id);
		server("fav_add.php", "t=2&i=3");
		logIn();
		List<Fav> local = new ArrayList<Fav>();
		// Content 111 also exists locally, so its local removal can be checked after the delete.
		local.add(localFav("111"));
		SQLiteDatabase db = DBData.getMeishiDb(RuntimeEnvironment.getApplication());
		DBHelper.insertFav(db, local);

		Collect c = Robolectric.buildActivity(Collect.class).setup().get();
		// The first page holds 10 and keeps the footer for loading more.
		waitFor(() -> c.menuFav.size() == 10);
		assertEquals(1, c.menuList.getFooterViewsCount());
		// The footer sits at position 10, after the ten rows; loading page 2 brings the total to
		// 11 and removes the footer.
		c.menuList.performItemClick(c.menuFootView, 10, 0);
		waitFor(() -> c.menuFav.size() == 11);
		assertEquals(0, c.menuList.getFooterViewsCount());

		// Row 0 holds content 111, the last one added, and tapping it opens Content with that id.
		tap(c.menuList.getAdapter().getView(0, null, c.menuList).findViewById(R.id.item));
		Intent started = shadowOf(c).getNextStartedActivity();
		assertEquals(Content.class.getName(), started.getComponent().getClassName());
		assertEquals("111", started.getStringExtra("meishi_id"));

		// Switching to ingredients shows that list and hides the recipe list.
		c.toFooder.performClick();
		waitFor(() -> c.fooderFav.size() == 1);
		assertEquals(View.VISIBLE, c.fooderList.getVisibility());
		assertEquals(View.GONE, c.menuList.getVisibility());
		tap(c.fooderList.getAdapter().getView(0, null, c.fooderList).findViewById(R.id.item));
		started = shadowOf(c).getNextStartedActivity();
		assertEquals(FooderContent.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("cpId"));
		assertEquals("红枣", started.getStringExtra("title"));

		c.toMenu.performClick();
		// Back on recipes, the adapter holds a fresh first page of 10 with the delete marks off.
		waitFor(() -> c.mMenuAdapter.getCount() == 10 && !c.menuFav.get(0).isShowDel());
		// Edit mode tags the button with the done text and turns on every row's delete mark.
		c.edit.performClick();
		assertEquals("完成", c.edit.getTag());
		assertTrue(c.menuFav.get(0).isShowDel());
		View row = c.menuList.getAdapter().getView(0, null, c.menuList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.delete_item).getVisibility());

		assertTrue(DBHelper.queryFavId(db, "contentid='111'"));
		// two deletes in a row each remove their own entry
		String third = c.menuFav.get(2).getContentId();
		row.findViewById(R.id.delete_item).performClick();
		// A separate row is fetched for position 1, so each delete button acts on its own entry.
		c.menuList.getAdapter().getView(1, null, c.menuList).findViewById(R.id.delete_item).performClick();
		// 10 rows minus 2 deletes leaves 8.
		waitFor(() -> c.menuFav.size() == 8);
		assertEquals(third, c.menuFav.get(0).getContentId());
		// Content 111 is gone both from the server's first page and from the local table.
		assertFalse(server("fav_list.php", "t=1&page=1").contains("<id>111</id>"));
		assertFalse(DBHelper.queryFavId(db, "contentid='111'"));
	}

	@Test
	public void offlineListsLocalFavourites() throws Exception {
		logIn();
		List<Fav> local = new ArrayList<Fav>();
		local.add(localFav("201"));
		local.add(localFav("202"));
		// Only 201 gets a picture, which the row-reuse check below depends on.
		local.get(0).setTitlePic("http://static.cookbook.example/images/h_1.png");
		Fav food = localFav("3");
		food.setFlag("2");
		local.add(food);
		SQLiteDatabase db = DBData.getMeishiDb(RuntimeEnvironment.getApplication());
		// A null where clause clears every local favourite, so only these three rows exist.
		DBHelper.DeleteFav(db, null);
		DBHelper.insertFav(db, local);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Collect lists the local table.
		shadowOf(cm).setActiveNetworkInfo(null);

		Collect c = Robolectric.buildActivity(Collect.class).setup().get();
		// The two flag-1 rows come back with 202 first, the reverse of insertion order.
		waitFor(() -> c.menuFav.size() == 2);
		assertEquals("202", c.menuFav.get(0).getContentId());
		assertEquals(2, c.menuList.getAdapter().getCount());
		// a row reused for an entry without a picture shows none
		View row = c.mMenuAdapter.getView(1, null, c.menuList);
		ImageView pic = (ImageView) row.findViewById(R.id.pic);
		waitFor(() -> pic.getDrawable() != null);
		// Rebinding the same view to position 0 (202, with no picture) must clear the image.
		c.mMenuAdapter.getView(0, row, c.menuList);
		assertNull(pic.getDrawable());

		c.toFooder.performClick();
		// Only the flag-2 row is listed under ingredients.
		waitFor(() -> c.fooderFav.size() == 1);
		assertEquals("3", c.fooderFav.get(0).getContentId());
	}

	@Test
	public void toLoginStartsTheTestForAUserWithoutConstitution() {
		// Only a user name is stored, so to_login leads to TestHabitus with that name.
		prefs.putValue("username", "王五");
		Collect c = Robolectric.buildActivity(Collect.class).setup().get();
		c.findViewById(R.id.to_login).performClick();
		Intent started = shadowOf(c).getNextStartedActivity();
		assertEquals(TestHabitus.class.getName(), started.getComponent().getClassName());
		assertEquals("王五", started.getStringExtra("name"));
	}
}
