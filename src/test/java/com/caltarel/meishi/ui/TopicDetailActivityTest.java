/*
 * Checks that a topic tapped in the community list opens in TopicDetailActivity with its text,
 * picture and comments, against the local server that StubServer starts. The test stores a sign-in
 * first, opens the community screen for gid 23, clicks the row that
 * TopicCommunityActivityTest.find picks for "3", and starts the detail screen from the intent that
 * click launched. It then waits for the detail list's adapter before it reads any view.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.meishi.mode.TopicInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		// The account must be in the eatToLiveHealthy preferences before any activity is built.
		login("zhang@example.com", "123456");
	}

	@Test
	public void showsATappedTopicWithItsComments() throws Exception {
		TopicInfo.ColumnInfo column = new TopicInfo.ColumnInfo();
		column.gid = "23";
		final TopicCommunityActivity community = Robolectric.buildActivity(TopicCommunityActivity.class, new Intent().putExtra(TopicCommunityActivity.EXTRA_INFO, column)).setup().get();
		// waitFor idles the main looper every 50 ms, up to 300 times (about 15 s), until
		// adapters[0] is set.
		waitFor(() -> community.adapters[0] != null);
		ListView list = (ListView) community.findViewById(R.id.communty_list);
		community.adapters[0].getView(TopicCommunityActivityTest.find(community.adapters[0], "3"), null, list).performClick();

		// getNextStartedActivity hands over the intent the click started, so the detail screen
		// gets the click's extras.
		final TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(community).getNextStartedActivity()).setup().get();
		waitFor(() -> a.listView.getAdapter() != null);
		assertEquals("李师傅", ((TextView) a.findViewById(R.id.item_topic_name)).getText().toString());
		assertEquals("第一次做银耳羹，出胶了好开心。", ((TextView) a.findViewById(R.id.item_topic_content)).getText().toString());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_topic_imgs)).getChildCount());
		assertEquals("评论 2", ((TextView) a.findViewById(R.id.item_topic_comment)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.item_topic_praise)).getText().toString().startsWith("赞 "));
		// Three rows against "评论 2": the list has one row more than the comment count, and
		// position 2 is the last one.
		assertEquals(3, a.listView.getAdapter().getCount());
		TextView comment = (TextView) a.listView.getAdapter().getView(2, null, a.listView).findViewById(android.R.id.text2);
		assertEquals("泡发久一点，小火慢炖两个小时。", comment.getText().toString());
	}
}
