/*
 * Exercises the recipe screen Content against the stub server, with the database singleton cleared
 * before and after each test so favourites from one test don't reach another. open builds the
 * activity for a recipe id and type, then waitFor idles the main looper until the progress bar
 * hides. touch sends a full tap, started reads the class of the next launched activity, and pick
 * chooses an item in the latest list dialog; FooderContentTest reuses all of these. The tests
 * cover the loaded recipe and the screens it links to, the favourite and shopping-list toggles,
 * the "more" menu with speech, kitchen timer, web page and sharing, and returning to a recipe
 * after another one was opened from it.
 */
package com.caltarel.eat.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.comment.Comment;
import com.caltarel.eat.comment.CommentList;
import com.caltarel.eat.content.listener.COnTouchListener;
import com.caltarel.eat.content.receiver.AlarmClockReceiver;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.UploadMenus;
import com.caltarel.eat.user.AddUserDialog;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.ui.SynthesizerDialog;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * TreatRom serializes the shopping list to this file; the test resets it and reads it back
	 * directly.
	 */
	static final String SHOPPINGLIST = "/data/data/com.caltarel.eat/shoppinglist.code";

	@Before
	public void setUp() {
		StubServer.start();
		// A fresh DBData instance means the fav table starts with no rows from earlier tests.
		DBData.clearInstance();
	}

	@After
	public void tearDown() {
		DBData.clearInstance();
	}

	/** Opens a recipe and runs the main looper until its load task has ended. */
	static Content open(String id, String type) throws InterruptedException {
		Content c = Robolectric.buildActivity(Content.class, new Intent().putExtra("meishi_id", id).putExtra("type", type)).setup().get();
		waitFor(c, R.id.content_pb);
		return c;
	}

	/**
	 * Idles once so posted work runs, then polls up to 200 times 50 ms (about 10 s), idling after
	 * each sleep so results posted from background work reach the views; the final assert fails
	 * the test if the bar never hides.
	 */
	static void waitFor(android.app.Activity a, int pb) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 200 && a.findViewById(pb).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.GONE, a.findViewById(pb).getVisibility());
	}

	/**
	 * Dispatches a down then an up at (10, 10), 50 ms apart, so the view sees a whole tap through
	 * dispatchTouchEvent instead of performClick.
	 */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static String started(ShadowActivity sa) {
		// Consumes the next queued started intent, so successive calls check successive launches
		// in the order they happened.
		return sa.getNextStartedActivity().getComponent().getClassName();
	}

	/** Picks item i of the latest list dialog (the "more", collect and shopping-list menus). */
	static void pick(int i) {
		// Idling after the click lets the work the item's handler posts finish before the caller
		// checks its effect.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void showsRecipeAndOpensItsScreens() throws Exception {
		// Type "多" makes the eat label read "多吃".
		Content c = open("101", "多");
		assertEquals("山药小米粥", ((TextView) c.findViewById(R.id.title)).getText().toString());
		assertEquals("多吃", ((TextView) c.findViewById(R.id.eat)).getText().toString());
		LinearLayout zhuliao = (LinearLayout) c.findViewById(R.id.shicaipanel);
		assertEquals(2, zhuliao.getChildCount());
		assertEquals(1, ((ViewGroup) c.findViewById(R.id.fuliao)).getChildCount());
		assertEquals(4, c.shoppingList.size());
		assertEquals(View.VISIBLE, c.upload.getVisibility());
		assertTrue(c.source.contains("出锅前加冰糖调味即可。"));
		assertEquals(1, c.dishesAdapter.getCount());
		ShadowActivity sa = shadowOf(c);

		c.findViewById(R.id.heat).performClick();
		Intent yyxx = sa.getNextStartedActivity();
		assertEquals(FooderContentYyxx.class.getName(), yyxx.getComponent().getClassName());
		// Heat is "calories;category" and yyxx holds "name:amount:required" rows separated by
		// ";;", the formats FooderContentYyxxTest feeds to the nutrition screen.
		assertEquals("90;较低热量", yyxx.getStringExtra("heat"));
		assertTrue(yyxx.getStringExtra("yyxx").startsWith("蛋白质:3.1克:60克;;"));

		// a step picture opens the pictures at its step
		View stepPic = ((ViewGroup) c.findViewById(R.id.make)).getChildAt(3);
		// Child 3 of the make panel belongs to the second step, so the intent carries index 1
		// together with the full make string.
		stepPic.performClick();
		Intent pic = sa.getNextStartedActivity();
		assertEquals(ContentPic.class.getName(), pic.getComponent().getClassName());
		assertEquals(1, pic.getIntExtra("index", -1));
		assertTrue(pic.getStringExtra("make").contains(";;小米加水煮开"));

		// an ingredient opens its page
		touch(zhuliao.getChildAt(0));
		Intent fooder = sa.getNextStartedActivity();
		assertEquals(FooderContent.class.getName(), fooder.getComponent().getClassName());
		assertEquals("山药", fooder.getStringExtra("title"));

		c.findViewById(R.id.to_comment).performClick();
		assertEquals(Comment.class.getName(), started(sa));
		c.findViewById(R.id.comment_list).performClick();
		assertEquals(CommentList.class.getName(), started(sa));
		c.findViewById(R.id.other).performClick();
		assertEquals(ShowDishes.class.getName(), started(sa));
		c.findViewById(R.id.search).performClick();
		Intent search = sa.getNextStartedActivity();
		assertEquals(SearchMain.class.getName(), search.getComponent().getClassName());
		assertEquals("山药小米粥", search.getStringExtra("search"));
		c.findViewById(R.id.to_login).performClick();
		assertEquals(AddUserDialog.class.getName(), started(sa));

		// a swipe to the right closes the page
		COnTouchListener gestures = (COnTouchListener) shadowOf(c.scrollView).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		// The fling is called on the listener directly: a move of 290 px right and 10 px down at x
		// velocity 1000 finishes the activity.
		gestures.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0),
				MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, 110, 0), 1000, 0);
		assertTrue(c.isFinishing());
	}

	@Test
	public void favouriteAndShoppingListAddAndRemove() throws Exception {
		Content c = open("102", null);
		// Stored credentials let the favourite calls run as user 1.
		c.helper.putValue("userid", "1");
		c.helper.putValue("useremail", "zhang@example.com");
		c.helper.putValue("userpassword", "123456");
		// Writing null leaves no earlier list in the file, so the add below starts from nothing.
		TreatRom.write(null, SHOPPINGLIST);

		touch(c.collects);
		pick(0);
		// The fav row appears only after the save completes, so the table is polled for up to 5 s,
		// idling each time.
		for (int i = 0; i < 100 && count(c) == 0; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(1, count(c));
		assertEquals("取消收藏", c.collects.getTag());
		// the server keeps it for this user
		Content again = open("102", null);
		assertEquals("取消收藏", again.collects.getTag());

		// The same tap and item 0 now remove the favourite, since the tag shows it is set.
		touch(c.collects);
		pick(0);
		for (int i = 0; i < 100 && count(c) == 1; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(0, count(c));
		assertEquals("加入收藏", open("102", null).collects.getTag());

		c.addShoppingList.performClick();
		pick(0);
		// Adding writes five Shop rows, each with recipe id 102 and the first with main ingredient
		// 羊肉; the same item then removes them all.
		List<Shop> list = (List<Shop>) TreatRom.Reader(SHOPPINGLIST);
		assertEquals(5, list.size());
		assertEquals("102", list.get(0).getId());
		assertEquals("羊肉", list.get(0).getZhuliao());
		assertEquals("移出购物清单", c.addShoppingList.getTag());
		c.addShoppingList.performClick();
		pick(0);
		assertEquals(0, ((List<Shop>) TreatRom.Reader(SHOPPINGLIST)).size());
	}

	static int count(Content c) {
		// Counts fav rows for recipe 102 whatever their flag; the cursor is closed each call
		// because the loops call this many times.
		Cursor cur = DBData.getMeishiDb(c).rawQuery("select * from fav where contentid=?", new String[] { "102" });
		int n = cur.getCount();
		cur.close();
		return n;
	}

	@Test
	public void moreMenuSpeaksSetsAndCancelsTimerAndShares() throws Exception {
		Content c = open("101", null);
		ShadowActivity sa = shadowOf(c);
		c.findViewById(R.id.more).performClick();
		// Item 1 reads the recipe source aloud; both the synthesizer dialog and the player record
		// the same text.
		pick(1);
		assertEquals(c.source, SynthesizerDialog.spokenText);
		assertEquals(c.source, SynthesizerPlayer.spokenText);

		c.findViewById(R.id.more).performClick();
		pick(2);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// With no alarm set, item 2 opens a time picker; 0 hours 5 minutes confirmed schedules the
		// alarm and stores alarmsetted "true".
		picker.updateTime(0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		// the alarm goes to the manifest receiver, with the same intent that cancels it
		assertEquals(AlarmClockReceiver.class.getName(),
				shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
		assertEquals("true", c.helper.getValue("alarmsetted"));
		c.findViewById(R.id.more).performClick();
		pick(2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(am).getNextScheduledAlarm());
		assertEquals("倒计时已取消", ShadowToast.getTextOfLatestToast());

		c.findViewById(R.id.more).performClick();
		pick(3);
		// Item 3 opens the recipe's web page by its URL, with the recipe id in both path and
		// query.
		assertEquals("http://app.example/eat_health/content/101.html?id=101", sa.getNextStartedActivity().getDataString());
		c.findViewById(R.id.more).performClick();
		pick(0);
		assertEquals(UploadMenus.class.getName(), started(sa));
		// with no text to speak, the menu offers the rest
		c.isPlay = false;
		c.findViewById(R.id.more).performClick();
		pick(1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

		// share needs the cached top picture
		String photo = c.content.getNewsPhoto();
		// The cached file is named after the URL's last path segment, so "a/b/c.png" becomes
		// "c.png"; share runs only once that file exists.
		File cached = new File(CacheUtil.DIR_CACHED_IMG, photo.substring(photo.lastIndexOf('/') + 1));
		for (int i = 0; i < 100 && !cached.exists(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		touch(c.findViewById(R.id.share));
		assertEquals(c.content.getShareWord(), UMSocialService.lastShared.shareContent);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recipeGoneBackToActsOnItself() throws Exception {
		// Recipe 108 is opened without a type, and its second side ingredient opens an ingredient
		// page; the first screen is paused and stopped as it would be when covered.
		ActivityController<Content> first = Robolectric.buildActivity(Content.class, new Intent().putExtra("meishi_id", "108")).setup();
		waitFor(first.get(), R.id.content_pb);
		touch(((ViewGroup) first.get().findViewById(R.id.fuliao)).getChildAt(1));
		FooderContent f = Robolectric.buildActivity(FooderContent.class, shadowOf(first.get()).getNextStartedActivity()).setup().get();
		first.pause().stop();
		waitFor(f, R.id.content_pb);
		int pos = 0;
		while (!"113".equals(f.fooders.get(pos).getId())) pos++;
		touch(f.adapter.getView(pos, null, f.menuList).findViewById(R.id.item));
		ActivityController<Content> other = Robolectric.buildActivity(Content.class, shadowOf(f).getNextStartedActivity()).setup();
		waitFor(other.get(), R.id.content_pb);
		other.pause().stop().destroy();
		// After the other recipe is destroyed and the first restarts, the first screen's comment
		// arrow must still pass its own id 108, not 113.
		first.restart().resume();
		first.get().findViewById(R.id.comment_arrow).performClick();
		assertEquals("108", shadowOf(first.get()).getNextStartedActivity().getStringExtra("id"));
	}
}
