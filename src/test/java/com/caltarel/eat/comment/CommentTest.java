/*
 * Covers comments on a recipe. CommentList loads comments a page of ten at a time with a load-more
 * footer and sends from its own field. Comment refuses blank text, asks to log in when no account
 * is stored, and sends once logged in. Both screens finish with result code 2 when the success
 * dialog's positive button is clicked.
 */
package com.caltarel.eat.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.user.AddUserDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments on a recipe: CommentList (get_pl.php pages, OkCommentTask) and Comment (SendCommentTask). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** Runs the main looper (and its frames) until the condition holds, while tasks work in the background. */
	public static void waitFor(BooleanSupplier condition) {
		// Up to 400 rounds, each advancing the looper clock 20 ms and sleeping 20 ms, so about 8 s
		// of each.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs anything posted as the condition became true, before the final
		// assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertTrue(condition.getAsBoolean());
	}

	/** The shown AlertDialog once it says message. */
	public static AlertDialog dialogSaying(String message) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a null message into the text "null", so the equals check never
			// meets null.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// Read again after the wait; it is the dialog the condition matched.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Logged in as the stand-in server's user 1, as AddUserDialog leaves the prefs. */
	public static void logIn() {
		SharedPreferencesHelper helper = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy");
		// The same account that login.php answers with a user name in CommonTaskTest.
		helper.putValue("userid", "1");
		helper.putValue("useremail", "zhang@example.com");
		helper.putValue("userpassword", "123456");
	}

	static CommentList openList(String id) {
		// CommentList takes the item id and title from these extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentList.class).putExtra("id", id).putExtra("title", "评论这道菜");
		CommentList list = Robolectric.buildActivity(CommentList.class, intent).setup().get();
		// Loading is done once the adapter exists and the progress bar is gone.
		waitFor(() -> list.adapter != null && list.findViewById(R.id.list_pb).getVisibility() == View.GONE);
		return list;
	}

	static void send(Activity screen, TextView field, String text) {
		field.setText(text);
		click(screen.findViewById(R.id.send));
	}

	/** A click, and what the click posts (a dialog button's listener runs through a message). */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void commentListLoadsPageByPageAndSends() {
		logIn();
		CommentList empty = openList("9001");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.null_list).getVisibility());
		// Eleven comments plus the one below make 12: a full first page of 10 and a second page of
		// 2.
		for (int i = 1; i <= 11; i++) {
			send(empty, empty.commentText, "第" + i + "条");
			// Dismissing the dialog, rather than pressing positive, keeps the screen open for the
			// next send.
			dialogSaying("发送成功").dismiss();
		}
		send(empty, empty.commentText, "最新一条");
		// The positive button finishes the screen with result code 2.
		click(dialogSaying("发送成功").getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(empty.isFinishing());
		assertEquals(2, shadowOf(empty).getResultCode());

		CommentList list = openList("9001");
		assertEquals(View.GONE, list.findViewById(R.id.null_list).getVisibility());
		assertEquals(10, list.list.size());
		// The newest comment is listed first, with the account's user name as author.
		assertEquals("最新一条", list.list.get(0).getContent());
		assertEquals("张小厨", list.list.get(0).getUserName());
		assertEquals(1, list.getListView().getFooterViewsCount());
		// The footer at position 10 loads page 2: 10 + 2 = 12. With nothing left, the footer goes
		// and a toast reports no more data.
		list.getListView().performItemClick(list.footview, 10, 0);
		waitFor(() -> list.list.size() == 12);
		assertEquals("第1条", list.list.get(11).getContent());
		// The oldest comment carries floor 1.
		assertEquals("1", list.list.get(11).getFloor());
		assertEquals(0, list.getListView().getFooterViewsCount());
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getListView().getAdapter().getCount());
	}

	@Test
	public void commentSendsOrRefuses() {
		Context app = RuntimeEnvironment.getApplication();
		Comment comment = Robolectric.buildActivity(Comment.class,
				new Intent(app, Comment.class).putExtra("id", "9002").putExtra("title", "评论这篇文章")).setup().get();
		// Whitespace-only text counts as empty.
		send(comment, comment.text, "  ");
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		send(comment, comment.text, "好吃");
		// With no stored account the send is refused by a login prompt, whose positive button
		// opens AddUserDialog.
		AlertDialog login = dialogSaying("未登录，是否登录？");
		click(login.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(AddUserDialog.class.getName(), shadowOf(comment).getNextStartedActivity().getComponent().getClassName());

		logIn();
		send(comment, comment.text, "好吃");
		click(dialogSaying("发送成功").getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(comment.isFinishing());
		assertEquals(2, shadowOf(comment).getResultCode());
		// one comment only: the page is shorter than 10 and the list must still lay out
		CommentList list = openList("9002");
		// getCount includes footers, so 1 means the short page got no load-more footer.
		assertEquals(1, list.getListView().getCount());
		assertEquals("好吃", list.list.get(0).getContent());
	}
}
