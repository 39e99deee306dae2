/*
 * Checks that posting with a configured area opens that area's column, and that the column lists
 * the new post. The config preference holds the list of area groups. With a single group of gid
 * 24, the editor opened with no extras posts there and starts TopicColumnActivity with gid "24" as
 * a string. The column then loads, every row has gid 24, and one row's summary is the post's text.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicColumnActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("wang@example.com", "888888");
	}

	@Test
	public void listsTheChosenAreaWithThePostAmongItsTopics() throws Exception {
		// Area groups are read as JSON from the config preferences, so writing them before
		// building the editor makes this one group the area offered.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("topic_area_groups", "[{\"gid\":24,\"type\":1,\"name\":\"烘焙圈\"}]").commit();
		ReleaseTopicActivity release = Robolectric.buildActivity(ReleaseTopicActivity.class, new Intent()).setup().get();
		String text = "戚风蛋糕 " + System.nanoTime();
		((EditText) release.findViewById(R.id.et_content)).setText(text);
		release.findViewById(R.id.tv_title_right).performClick();
		Intent column = shadowOf(release).getNextStartedActivity();
		assertEquals("24", column.getStringExtra("gid"));

		final TopicColumnActivity a = Robolectric.buildActivity(TopicColumnActivity.class, column).setup().get();
		// adapter stays null until the first list arrives.
		waitFor(() -> a.adapter != null);
		boolean posted = false;
		for (int i = 0; i < a.adapter.getCount(); i++) {
			assertEquals(24, a.adapter.getItem(i).gid);
			posted |= a.adapter.getItem(i).summary.equals(text);
		}
		assertTrue(posted);
		// At least two rows are expected: the new post and at least one other topic already in the
		// area.
		assertTrue(a.adapter.getCount() >= 2);
	}
}
