/*
 * Shared helpers for the member tests. They read and write the serialized member list through
 * TreatRom at a fixed path and open the app's preferences. They also build members, poll the main
 * looper until a condition holds, and find shown dialogs by message.
 */
package com.caltarel.eat.user;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the member screens: the stored profile and member list, and waiting for tasks. */
public final class Members {
	public static final String LIST = "/data/data/com.caltarel.eat/userlist.code";

	public static SharedPreferencesHelper prefs() {
		return new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy");
	}

	@SuppressWarnings("unchecked")
	public static List<User> stored() {
		// A missing or null list reads as a new empty list, so callers can use size() or isEmpty()
		// directly.
		List<User> l = (List<User>) TreatRom.Reader(LIST);
		return l == null ? new ArrayList<User>() : l;
	}

	public static User user(String id, String name, String email, String habitus) {
		User u = new User();
		u.setUserid(id);
		u.setName(name);
		u.setEmail(email);
		u.setHabitus(habitus);
		// A habitus goes with result id "1" and a null habitus with a null result id, so habitus
		// alone decides whether a member counts as tested.
		u.setResultId(habitus == null ? null : "1");
		return u;
	}

	public static void store(User... users) {
		TreatRom.write(new ArrayList<User>(Arrays.asList(users)), LIST);
	}

	/** Runs the main looper until the condition holds (tasks run on real background threads). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// 200 rounds of idle, check and 50 ms sleep give about 10 s before failing with an
		// AssertionError.
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The shown alert dialog with this message, or null. */
	public static AlertDialog shown(String message) {
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			// String.valueOf turns a null message into the text "null", so dialogs without a
			// message don't throw and match only that literal.
			if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
		}
		return null;
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
