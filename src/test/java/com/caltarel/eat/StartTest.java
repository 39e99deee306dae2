package com.caltarel.eat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start: Logo under Robolectric with the stand-in server up, the splash into MainActivity, the home
 * tab filled from main.php, and a picture of the screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	/** Runs the main looper until the condition holds (tasks and timers run on real threads). */
	public static void await(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Starts the tab's activity and puts its window into the tab content, as TabHost does on a device. */
	public static <T extends android.app.Activity> T showTab(MainActivity main, String tag, Class<T> type) {
		ShadowTabHost tabs = shadowOf(main.mTabHost);
		Intent intent = shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent();
		T child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
		ViewGroup content = main.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(child.getWindow().getDecorView());
		return child;
	}

	/** The native graphics library sets up its JNI class references on this thread before image threads use it. */
	public static void warmUpGraphics() throws Exception {
		File f = File.createTempFile("warm", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(f.getPath());
		f.delete();
	}

	static String solarTitle(LinearLayout sections) {
		return ((TextView) ((ViewGroup) sections.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void startShowsHomeFilledFromMainPhp() throws Exception {
		StubServer.start();
		warmUpGraphics();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.caltarel.eat", Logo.class.getName());
		Logo logo = Robolectric.buildActivity(Logo.class, launch).setup().get();

		// the splash prepares the database and images, then opens MainActivity
		await(() -> shadowOf(logo).peekNextStartedActivity() != null, 20000);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());
		assertTrue(new File(Consts.ROOT_DIR, "1healthy.db").exists());
		assertTrue(new File(CacheUtil.DIR_CACHED_IMG, "top_daxue.png").exists());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		IndexHome home = showTab(main, "home", IndexHome.class);
		// the bundled home page first, then main.php's (3 s later), which is cached in its place
		LinearLayout sections = home.findViewById(R.id.content);
		await(() -> sections.getChildCount() == 3 && "大雪·温补正当时".equals(solarTitle(sections)), 30000);
		File cached = new File(Consts.ROOT_DIR + "xml/main.xml");
		assertTrue(new String(Files.readAllBytes(cached.toPath()), "UTF-8").contains("大雪·温补正当时"));
		ImageView top = home.findViewById(R.id.top_pic);
		await(() -> top.getScaleType() == ImageView.ScaleType.FIT_XY, 10000);

		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
