package com.caltarel.eat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caltarel.eat.StubServer;
import com.caltarel.eat.collect.entity.Fav;

import java.util.Arrays;
import java.util.List;

import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CommonTask against the stand-in server, and Task's offline branch reading the database. */
@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {
	private Activity activity;
	private SharedPreferencesHelper helper;

	/** Asks login.php, which answers only the account named by the Basic auth header. */
	static class LoginTask extends CommonTask {
		String userName;
		String ended;

		LoginTask(Activity base) {
			super(base);
		}

		@Override
		public void progressbarShow() {
		}

		@Override
		public String getURL() {
			return MyUtils.setUrlParam("https://api.recipes.example/login.php", "source", "android_ec");
		}

		@Override
		public void start(Element root) {
			userName = root.elementText("user_name");
		}

		@Override
		public void end(String result) {
			ended = result;
		}
	}

	/** The offline part of a favourites list: reads fav rows when there is no network. */
	static class FavTask extends Task {
		List<Fav> favs;
		String ended;

		FavTask(Activity base) {
			super(base);
		}

		@Override
		public void progressbarShow() {
		}

		@Override
		public String getURL() {
			return "http://api.recipe-service.example/eat_health/fav_list.php?t=1";
		}

		@Override
		public void start(Element root) {
		}

		@Override
		public void startDB(SQLiteDatabase db) {
			favs = DBHelper.queryFav(db);
		}

		@Override
		public void runDB(SQLiteDatabase db) {
			startDB(db);
		}

		@Override
		public void end(String result) {
			ended = result;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		helper = new SharedPreferencesHelper(activity, "eatToLiveHealthy");
	}

	private static String run(LoginTask task) {
		task.execute();
		await(() -> task.ended != null);
		return task.ended;
	}

	private static void await(java.util.function.BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void offline() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void basicAuthFromStoredAccount() {
		StubServer.start();
		helper.putValue("useremail", "zhang@example.com");
		helper.putValue("userpassword", "123456");
		LoginTask task = new LoginTask(activity);
		assertEquals("200", run(task));
		assertEquals("张小厨", task.userName);

		helper.putValue("userpassword", "wrong");
		task = new LoginTask(activity);
		assertEquals("401", run(task));
		assertNull(task.userName);

		// no network: the offline code, not the last request's
		offline();
		task = new LoginTask(activity);
		assertEquals(CommonTask.NONET, run(task));
		assertNull(task.userName);
	}

	@Test
	public void taskReadsDatabaseOffline() {
		Fav fav = new Fav();
		fav.setContentId("105");
		fav.setTitle("山药排骨汤");
		fav.setFlag("1");
		DBHelper.insertFav(DBData.getMeishiDb(activity), Arrays.asList(fav));

		offline();
		FavTask task = new FavTask(activity);
		task.execute();
		await(() -> task.ended != null);
		assertEquals(CommonTask.NONET, task.ended);
		assertEquals("山药排骨汤", task.favs.get(0).getTitle());
		DBHelper.DeleteFav(DBData.getMeishiDb(activity), null);
	}
}
