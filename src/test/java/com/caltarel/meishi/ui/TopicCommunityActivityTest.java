/*
 * Tests the community screen, which lists a group's topics in three tabs, each with its own entry
 * in adapters: newest, most praised and activity topics. The first test loads the newest tab,
 * pages with the footer, switches tabs and deletes a topic. The second checks that publishing
 * while logged out goes through the login screen first, and the third comments on a row and reads
 * its updated count. find locates a row by topic id and returns -1 when it is absent.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.meishi.adapter.TopicListAdapter;
import com.caltarel.meishi.mode.TopicInfo;
import com.caltarel.meishi.view.SHListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicCommunityActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("zhang@example.com", "123456");
	}

	/**
	 * Linear scan by tid. A result of -1 is what the delete step waits for.
	 */
	static int find(TopicListAdapter adapter, String tid) {
		for (int i = 0; i < adapter.getCount(); i++) if (adapter.getItem(i).tid.equals(tid)) return i;
		return -1;
	}

	@Test
	public void loadsAndPagesItsThreeTabsAndDeletesATopic() throws Exception {
		TopicInfo.ColumnInfo column = new TopicInfo.ColumnInfo();
		column.gid = "23";
		final TopicCommunityActivity a = Robolectric.buildActivity(TopicCommunityActivity.class, new Intent().putExtra(TopicCommunityActivity.EXTRA_INFO, column)).setup().get();
		// adapters[0] stays null until the first page loads, and for gid 23 that page holds 10
		// topics.
		waitFor(() -> a.adapters[0] != null);
		assertEquals(10, a.adapters[0].getCount());
		ListView list = (ListView) a.findViewById(R.id.communty_list);

		// load more: the second page holds the rest, and then there is no more
		View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		// more is child 0 of the list adapter's last view, the footer. Clicking it loads the
		// second page.
		more.performClick();
		waitFor(() -> a.adapters[0].getCount() > 10);
		assertEquals("没有更多内容了", ShadowToast.getTextOfLatestToast());
		// all is the count after both pages, and the reload and delete steps are checked against
		// it.
		int all = a.adapters[0].getCount();

		// hot: most praised first; activity: only activity topics
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.community_title_indicator);
		tabs.getChildAt(1).performClick();
		waitFor(() -> a.adapters[1] != null);
		// Topic 4 leads the hot tab for gid 23.
		assertEquals("4", a.adapters[1].getItem(0).tid);
		tabs.getChildAt(2).performClick();
		waitFor(() -> a.adapters[2] != null);
		assertEquals(1, a.adapters[2].getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pub).getVisibility());

		// delete topic 7 from the "new" tab
		tabs.getChildAt(0).performClick();
		// Returning to the new tab reloads it to its first 10 rows, so the second page is fetched
		// again before topic 7 is looked for.
		waitFor(() -> a.adapters[0].getCount() == 10);
		more.performClick();
		waitFor(() -> a.adapters[0].getCount() == all);
		int row = find(a.adapters[0], "7");
		// The row view is built from the adapter so its delete button can be clicked. The row is
		// removed asynchronously, hence waitFor.
		SHListItemView item = (SHListItemView) a.adapters[0].getView(row, null, list);
		item.findViewById(R.id.item_topic_delete).performClick();
		waitFor(() -> find(a.adapters[0], "7") < 0);
		assertEquals("食话删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(all - 1, a.adapters[0].getCount());
	}

	@Test
	public void publishWhenLoggedOutOpensLoginThenTheEditor() throws Exception {
		// Empty credentials leave the screen logged out, so the publish button opens the login
		// screen.
		login("", "");
		TopicInfo.ColumnInfo column = new TopicInfo.ColumnInfo();
		column.gid = "23";
		TopicCommunityActivity a = Robolectric.buildActivity(TopicCommunityActivity.class, new Intent().putExtra(TopicCommunityActivity.EXTRA_INFO, column)).setup().get();
		a.findViewById(R.id.ll_pub).performClick();
		ShadowActivity shadow = shadowOf(a);
		Intent toLogin = shadow.getNextStartedActivity();
		assertEquals(AddUserDialog.class.getName(), toLogin.getComponent().getClassName());
		login("zhang@example.com", "123456");
		// The login result is delivered with code 3 after credentials have been stored, and the
		// screen then starts the editor.
		shadow.receiveResult(toLogin, 3, null);
		assertEquals(ReleaseTopicActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentingARowShowsTheNewCount() throws Exception {
		TopicInfo.ColumnInfo column = new TopicInfo.ColumnInfo();
		column.gid = "24";
		final TopicCommunityActivity a = Robolectric.buildActivity(TopicCommunityActivity.class, new Intent().putExtra(TopicCommunityActivity.EXTRA_INFO, column)).setup().get();
		waitFor(() -> a.adapters[0] != null);
		ListView list = (ListView) a.findViewById(R.id.communty_list);
		// The comment count before commenting, read from row 0's model.
		int comments = a.adapters[0].getItem(0).comment_num;
		SHListItemView row = (SHListItemView) a.adapters[0].getView(0, null, list);
		row.findViewById(R.id.item_topic_comment).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("看着就好吃");
		// The dialog's custom view is the EditText holding the comment, and the positive button
		// sends it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "评论成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The row view built earlier is updated in place and shows the label with a count one
		// higher.
		assertEquals("评论 " + (comments + 1), ((TextView) row.findViewById(R.id.item_topic_comment)).getText().toString());
	}
}
