/*
 * Exercises CommonTask's request flow against the server started by StubServer, through a minimal
 * subclass that records the parsed user_name and the result code passed to end. Each run executes
 * the task and pumps the main looper until end fires. The account comes from the shared
 * preferences, and with no active network the result is CommonTask.NONET.
 */
package com.caltarel.eat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.caltarel.eat.StubServer;

import org.dom4j.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CommonTask against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {
	private Activity activity;
	/**
	 * Holds the stored account (useremail, userpassword) from which the request's Basic auth is
	 * expected to be built.
	 */
	private SharedPreferencesHelper helper;

	/** Asks login.php, which answers only the account named by the Basic auth header. */
	static class LoginTask extends CommonTask {
		String userName;
		String ended;

		LoginTask(Activity base) {
			super(base);
		}

		/**
		 * Empty, so the run shows no progress UI.
		 */
		@Override
		public void progressbarShow() {
		}

		@Override
		public String getURL() {
			return MyUtils.setUrlParam("https://api.recipes.example/login.php", "source", "android_ec");
		}

		@Override
		public void start(Element root) {
			// Stays null when no success body is handled, as the 401 and offline cases assert.
			userName = root.elementText("user_name");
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
		// Gives up after 20 s with ended still null; the caller's assertEquals then fails, not
		// this method.
		await(() -> task.ended != null);
		return task.ended;
	}

	/**
	 * Polls every 20 ms and idles the main looper each round so posted callbacks run. It returns
	 * quietly at the deadline and leaves judging the outcome to the caller.
	 */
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
		// A null active network is the no-connectivity state the task checks.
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

		// Same account with a bad password, so the server answers 401.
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
}
