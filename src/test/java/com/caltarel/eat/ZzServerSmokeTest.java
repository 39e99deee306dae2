package com.caltarel.eat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.task.AddUserTask;
import java.io.*;
import java.net.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzServerSmokeTest {
	@Before public void up() { StubServer.start(); StubServer.start(); }

	@Test public void all() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.foodapp.example/eat_health/android_version.php?version=1.0.0").openConnection();
		assertEquals(200, c.getResponseCode());
		AddUserDialog d = Robolectric.buildActivity(AddUserDialog.class).setup().get();
		new AddUserTask(d, "zhang@example.com", "123456").execute();
		SharedPreferencesHelper h = new SharedPreferencesHelper(d, "eatToLiveHealthy");
		for (int i = 0; i < 200 && !"气虚质".equals(h.getValue("habitu")); i++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		assertEquals("1", h.getValue("userid"));
		assertEquals("气虚质", h.getValue("habitu"));
		System.out.println("SMOKE OK");
	}
}
