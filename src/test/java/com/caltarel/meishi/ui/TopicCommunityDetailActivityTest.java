/*
 * Tests the community detail screen. It loads the group's description and two manager lists, opens
 * a manager's profile, follows and unfollows, and signs in for the day. The screen is built either
 * from a GroupInfo put in the intent or from the intent the community list's header starts. text
 * reads a TextView by id, and managers counts the rows inside a manager container's first child.
 * Both tests wait for the description, which comes with the server's answer, before tapping
 * anything.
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
import com.caltarel.meishi.netresponse.TopicColumnNetResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicCommunityDetailActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("li@example.com", "abcdef");
	}

	static String text(TopicCommunityDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each manager container holds one inner group whose children are the manager rows.
	 */
	static int managers(TopicCommunityDetailActivity a, int id) {
		return ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildCount();
	}

	@Test
	public void loadsTheManagersOpensOneAndFollows() throws Exception {
		TopicColumnNetResult.GroupInfo info = new TopicColumnNetResult.GroupInfo();
		// Only gid, name and a fan count of 1280 are set, so following should show 1281.
		info.gid = 23;
		info.name = "晒美食";
		info.fans_amount = 1280;
		Intent intent = new Intent().putExtra(TopicCommunityDetailActivity.EXTRA_COMMUNITY_INFO_KEY, info);
		final TopicCommunityDetailActivity a = Robolectric.buildActivity(TopicCommunityDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.community_detail_desc).length() > 0);
		assertTrue(text(a, R.id.community_detail_desc).startsWith("在这里晒出你做的每一道菜"));
		assertEquals(1, managers(a, R.id.community_detail_manager_list1));
		assertEquals(1, managers(a, R.id.community_detail_manager_list2));
		TextView first = (TextView) a.findViewById(R.id.community_detail_manager_list1).findViewById(R.id.item_community_manager_name);
		assertEquals("张小厨", first.getText().toString());
		// The avatar tap may start the profile only after a further load. peekNextStartedActivity
		// waits for it without consuming the intent that is read next.
		a.findViewById(R.id.community_detail_manager_list1).findViewById(R.id.item_community_manager_avatar).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(OtherUesrActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("张小厨", profile.getStringExtra("user_name"));
		assertEquals("美食达人", profile.getStringExtra("signature"));

		// Following raises the fans from 1280 to 1281 and selects the button.
		a.findViewById(R.id.community_btn_follow).performClick();
		waitFor(() -> "关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("1281", text(a, R.id.community_fans_num));
		assertTrue(a.findViewById(R.id.community_btn_follow).isSelected());

		// an intent that still says not followed: the server's answer decides what a tap does
		info.is_focus = false;
		final TopicCommunityDetailActivity again = Robolectric.buildActivity(TopicCommunityDetailActivity.class, intent).setup().get();
		waitFor(() -> text(again, R.id.community_detail_desc).length() > 0);
		// The server now records the follow, so this tap unfollows and the fans go back to 1280.
		again.findViewById(R.id.community_btn_follow).performClick();
		waitFor(() -> "取消关注成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals("1280", text(again, R.id.community_fans_num));
		assertFalse(again.findViewById(R.id.community_btn_follow).isSelected());
	}

	@Test
	public void signsInFromTheCommunityHeaderOnceADay() throws Exception {
		TopicInfo.ColumnInfo column = new TopicInfo.ColumnInfo();
		column.gid = "24";
		final TopicCommunityActivity community = Robolectric.buildActivity(TopicCommunityActivity.class, new Intent().putExtra(TopicCommunityActivity.EXTRA_INFO, column)).setup().get();
		waitFor(() -> community.adapters[0] != null);
		ListView list = (ListView) community.findViewById(R.id.communty_list);
		// The list's last header view opens the community detail, and its intent is captured to
		// build the screen.
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).performClick();
		Intent intent = shadowOf(community).getNextStartedActivity();
		final TopicCommunityDetailActivity a = Robolectric.buildActivity(TopicCommunityDetailActivity.class, intent).setup().get();
		waitFor(() -> text(a, R.id.community_detail_desc).length() > 0);
		// The count shown before the tap is read first, so the check does not depend on earlier
		// sign-ins.
		int signs = Integer.parseInt(text(a, R.id.community_sign_num));
		assertFalse(a.findViewById(R.id.community_btn_sign).isSelected());
		a.findViewById(R.id.community_btn_sign).performClick();
		waitFor(() -> "签到成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(String.valueOf(signs + 1), text(a, R.id.community_sign_num));
		assertTrue(a.findViewById(R.id.community_btn_sign).isSelected());

		// opened again, the screen shows today's sign-in as the server stored it
		final TopicCommunityDetailActivity again = Robolectric.buildActivity(TopicCommunityDetailActivity.class, intent).setup().get();
		// The description arriving means the server's answer, which carries the sign-in state, has
		// been applied.
		waitFor(() -> text(again, R.id.community_detail_desc).length() > 0);
		assertTrue(again.findViewById(R.id.community_btn_sign).isSelected());
	}
}
