package com.caltarel.meishi.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the meishi screen tests share: signing in as a user of the stand-in server, waiting for answers. */
final class Meishi {

	private Meishi() {
	}

	static void login(String email, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("eatToLiveHealthy", 0).edit()
				.putString("useremail", email).putString("userpassword", password).commit();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
