/*
 * Exercises IndexHome, whose tiles come from a main.xml under Consts.ROOT_DIR when that file
 * exists, so the tests write or delete it before building the activity. home builds the activity
 * and waits up to 10 s for items to be set. tile walks child indexes down from one section of the
 * content view. The update test runs Logo first so it records the update flag, then checks the
 * offer, the download, the install intent and that a second home makes no new offer.
 */
package com.caltarel.eat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltarel.eat.Consts;
import com.caltarel.eat.Logo;
import com.caltarel.eat.R;
import com.caltarel.eat.StartTest;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.SolarViewPage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The home tab: the update offer and its download, the tiles and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class IndexHomeTest {

	static IndexHome home() throws Exception {
		IndexHome home = Robolectric.buildActivity(IndexHome.class).setup().get();
		// items stays null until the home data is parsed, so its being set marks the tiles as
		// built.
		StartTest.await(() -> home.items != null, 10000);
		return home;
	}

	/**
	 * section picks a child of the content view and each path value goes one level down, so (1, 1,
	 * 1) is section 1, then its child 1, then that child's child 1.
	 */
	static View tile(IndexHome home, int section, int... path) {
		View v = ((ViewGroup) home.findViewById(R.id.content)).getChildAt(section);
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	@Test
	public void newerVersionIsOfferedOnceAndInstalled() throws Exception {
		StubServer.start();
		// The download is written under Consts.ROOT_DIR, and the storage state is set to mounted
		// before Logo starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		// Logo must both store is_update "1" and start its next screen before home is built, since
		// home reads the flag.
		StartTest.await(() -> "1".equals(logo.helper.getValue("is_update")) && shadowOf(logo).getNextStartedActivity() != null, 10000);

		IndexHome home = home();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现版本更新，是否通过网络下载并安装更新？", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartTest.await(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Consts.ROOT_DIR + "Temp/down/eh_1.1.0.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded file's length, as a string, must equal the size given in the update info.
		assertEquals(home.app.getSize(), apk.length() + "");

		// With the dialog record reset, a second home showing no dialog proves the offer is made
		// only once.
		ShadowAlertDialog.reset();
		home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		new File(Consts.ROOT_DIR + "xml/main.xml").delete(); // the bundled home page, not another test's
		IndexHome home = home();
		// Tiles 1 to 4 of section 0 lead to these; the last is a view intent with no component, so
		// its action is compared.
		String[] expect = { SolarMenu.class.getName(), SolarViewPage.class.getName(), ContentMenu.class.getName(), Intent.ACTION_VIEW };
		for (int i = 0; i < expect.length; i++) {
			tile(home, 0, i + 1).performClick();
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(expect[i], it.getComponent() != null ? it.getComponent().getClassName() : it.getAction());
		}
		tile(home, 1, 1, 1).performClick();
		Intent eat = shadowOf(home).getNextStartedActivity();
		assertEquals(ContentMenu.class.getName(), eat.getComponent().getClassName());
		// The tile at (1, 1, 1) opens ContentMenu with st "6".
		assertEquals("6", eat.getStringExtra("st"));
	}

	@Test
	public void tileWithoutImageKeepsIdsInLine() throws Exception {
		new File(Consts.ROOT_DIR + "xml/").mkdirs();
		// The first item has no img; the section still has three children and child 2 carries the
		// second item's "obj_id;type", so ids stay matched to their items.
		CacheUtil.cacheStr("<root><top_img>http://x/top.png</top_img><solar_data>"
				+ "<item><obj_id>1</obj_id><type>2</type></item>"
				+ "<item><img>http://x/b.png</img><obj_id>2</obj_id><type>3</type></item></solar_data></root>",
				Consts.ROOT_DIR + "xml/", "main.xml");
		IndexHome home = home();
		LinearLayout solar = (LinearLayout) tile(home, 0);
		assertEquals(3, solar.getChildCount());
		assertEquals("2;3", solar.getChildAt(2).getTag());
	}

	@Test
	public void homeShowsEveryTileAndScalesTheTopImage() throws Exception {
		StubServer.start();
		// Six can entries with meal codes, the last repeating zao; only the first three also
		// become eat items, and none has a type element.
		String[] meals = "zao zhong xiawucha wan yexiao zao".split(" ");
		String eat = "", can = "";
		for (int i = 0; i < meals.length; i++) { // items without type elements
			if (i < 3)
				eat += "<item><img>http://x/e" + i + ".png</img><obj_id>5</obj_id></item>";
			can += "<item><img_small>http://x/" + i + ".png</img_small><can>" + meals[i] + "</can><obj_id>9</obj_id></item>";
		}
		new File(Consts.ROOT_DIR + "xml/").mkdirs();
		CacheUtil.cacheStr("<root><top_img>http://static.cookbook.example/images/big.png</top_img><eat_data>" + eat + "</eat_data><can_data>" + can
				+ "</can_data></root>", Consts.ROOT_DIR + "xml/", "main.xml");
		IndexHome home = home();
		assertEquals(3, ((ViewGroup) tile(home, 1)).getChildCount()); // title and rows of 2 and 1
		assertEquals(3, ((ViewGroup) tile(home, 2, 1, 1)).getChildCount()); // right column: rows of 2, 2 and 1
		ImageView top = home.findViewById(R.id.top_pic); // 1600 px wide, decoded at a quarter
		// Polls up to 10 s, since the picture comes from the stub server after home returns; 1600
		// px decoded at a quarter gives 400.
		StartTest.await(() -> top.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) top.getDrawable()).getBitmap().getWidth() == 400, 10000);
	}
}
