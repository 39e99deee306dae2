/*
 * Tests the ingredient screen FooderContent against the stub server, clearing the database
 * singleton around each test. open passes an ingredient title and an optional recipe id cpId, then
 * reuses ContentTest.waitFor until the progress bar hides. favs counts this ingredient's favourite
 * rows with flag 2, and loaded waits for a list row's picture to change. The tests check the shown
 * ingredient and its links, favouriting, that a recycled row ends with its own picture, sharing
 * the picture to WeChat, and that picking the recipe the screen came from closes it.
 */
package com.caltarel.eat.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.content.entity.Fooder;
import com.caltarel.eat.search.SearchMain;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
		// Only rows with flag 2 and this ingredient's id count; the id comes from the loaded
		// shicai, so this can be called only after open.
		Cursor cur = DBData.getMeishiDb(f).rawQuery("select * from fav where contentid=? and flag=2", new String[] { f.shicai.getId() });
		int n = cur.getCount();
		cur.close();
		return n;
	}

	@Test
	public void showsIngredientWithItsRecipesAndFavourite() throws Exception {
		FooderContent f = open("山药", null);
		assertEquals("山药", ((TextView) f.findViewById(R.id.title)).getText().toString());
		// 山药 has two recipes in the stub data, so two rows show and the menu hint is visible.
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
		// The row appears once the save completes, so the table is polled up to 100 times 50 ms.
		for (int i = 0; i < 100 && favs(f) == 0; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(1, favs(f));
		// A newly opened screen shows "取消收藏", the state it loaded, not one kept in f.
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

	/** Waits until the row's picture changes, and returns the bitmap it then shows. */
	static Bitmap loaded(View row) throws InterruptedException {
		ImageView pic = (ImageView) row.findViewById(R.id.pic);
		Object d = pic.getDrawable();
		// Compares by identity with the drawable present at the call, so any new drawable ends the
		// wait; after 10 s the last drawable is returned, and the cast fails if it is not a
		// BitmapDrawable.
		for (int i = 0; i < 200 && pic.getDrawable() == d; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		return ((BitmapDrawable) pic.getDrawable()).getBitmap();
	}

	@Test
	public void recycledRowKeepsItsOwnPicture() throws Exception {
		FooderContent f = open("山药", null);
		// Changing every URL makes each row go through a real load, the asynchronous path under
		// test.
		for (Fooder x : f.fooders) x.setImg(x.getImg() + "?new"); // pictures not loaded yet
		View row = f.adapter.getView(1, null, f.menuList);
		Bitmap second = loaded(row);
		// Rebinding the same row to position 0 starts a load for that position while the row is
		// being reused.
		f.adapter.getView(0, row, f.menuList); // its picture still loading
		f.adapter.getView(1, row, f.menuList); // the second picture, from memory
		// The extra "er" changes item 0's URL again, so the load below ends after the earlier one
		// for the row, and assertSame then checks the row still holds the exact second bitmap.
		f.fooders.get(0).setImg(f.fooders.get(0).getImg() + "er"); // loads after the first one
		loaded(f.adapter.getView(0, null, f.menuList));
		assertSame(second, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.pic)).getDrawable()).getBitmap());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // scales as a device does
	public void sharesASquarePictureToWeChat() throws Exception {
		FooderContent f = open("山药", null);
		String img = f.shicai.getImg();
		File cached = new File(CacheUtil.DIR_CACHED_IMG, img.substring(img.lastIndexOf('/') + 1));
		// Sharing needs the picture on disk, so the loop waits up to 5 s for the cached file named
		// after the URL's last segment.
		for (int i = 0; i < 100 && !cached.exists(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// With this package installed, the share config holds the custom platform read below as
		// customPlatforms entry 0.
		shadowOf(f.getPackageManager()).installPackage(wx);
		ContentTest.touch(f.findViewById(R.id.share));
		// a picture already of thumbnail size: scaling returns it unchanged
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		CustomPlatform weChat = UMSocialService.lastShared.getConfig().customPlatforms.get(0);
		// The listener is called directly with an empty string and 150×150 PNG bytes; the test
		// passes if this completes without throwing.
		weChat.clickListener.onClick(weChat, "", new UMImage(f, png.toByteArray()));
	}

	@Test
	public void rowOfTheRecipeItCameFromClosesIt() throws Exception {
		FooderContent f = open("山药", "114");
		// 山药 lists two recipes, so recipe 114 is at index 0 or else 1.
		int pos = "114".equals(f.fooders.get(0).getId()) ? 0 : 1;
		ContentTest.touch(f.adapter.getView(pos, null, f.menuList).findViewById(R.id.item));
		assertTrue(f.isFinishing());
	}
}
