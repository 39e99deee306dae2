/*
 * Drives the members screen with two stored members and member 1 logged in through the
 * preferences. The list shows both members plus a final add row, and edit mode or a swipe reveals
 * per-row delete buttons. Deleting the logged-in member logs out. Rows open the test result, the
 * test or the add dialog, and avatars come from a camera file or a gallery Uri. Results are fed
 * back with receiveResult, and background work is awaited with Members.waitFor.
 */
package com.caltarel.eat.user;

import static android.os.Looper.getMainLooper;
import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.user.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
	Users users;
	ListView list;

	@Before
	public void setUp() {
		StubServer.start();
		// Member 1 gets a password, an avatar URL and a result, while member 7 stays untested.
		// Member 1 is recorded as logged in before the activity is built, so every test starts
		// from this state.
		User me = user("1", "张小厨", "zhang@example.com", "气虚质");
		me.setPwd("123456");
		me.setHead("http://static.cookbook.example/images/u_1.png");
		store(me, user("7", "小明", "ming@example.com", null));
		prefs().putValue("userid", "1");
		prefs().putValue("useremail", "zhang@example.com");
		users = Robolectric.buildActivity(Users.class).setup().get();
		list = users.getListView();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Sends one event stamped with the current uptime. Callers pair ACTION_DOWN and ACTION_UP
	 * themselves, at the same point for a tap or at different x for a swipe.
	 */
	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void editShowsDeleteAndDeletingMembersLogsOut() {
		assertEquals(3, list.getAdapter().getCount());
		View delete = list.getChildAt(1).findViewById(R.id.delete_item);
		assertEquals(View.GONE, delete.getVisibility());
		users.edit.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("完成", users.edit.getTag());
		delete = list.getChildAt(1).findViewById(R.id.delete_item);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("删除成员", ((android.widget.Button) delete).getText().toString());

		// A tap on member 7's delete button removes it, and member 1 stays logged in.
		touch(delete, MotionEvent.ACTION_DOWN, 30, 10);
		touch(delete, MotionEvent.ACTION_UP, 30, 10);
		assertEquals(1, stored().size());
		assertEquals("1", prefs().getValue("userid"));

		shadowOf(getMainLooper()).idle();
		users.edit.performClick();
		View logout = users.getListView().getChildAt(0).findViewById(R.id.delete_item);
		// Deleting the logged-in member empties the list and clears userid and useremail, while
		// olduserid keeps 1.
		touch(logout, MotionEvent.ACTION_DOWN, 30, 10);
		touch(logout, MotionEvent.ACTION_UP, 30, 10);
		assertTrue(stored().isEmpty());
		assertEquals("", prefs().getValue("userid"));
		assertEquals("", prefs().getValue("useremail"));
		assertEquals("1", prefs().getValue("olduserid"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOpenResultTestOrLogin() {
		// Row 0 has result id 1, so it opens TestResult with that id, the name and hint "true".
		// Untested row 1 opens TestHabitus, the add row opens AddUserDialog, and nothing else is
		// started.
		shadowOf(list).performItemClick(0);
		Intent result = shadowOf(users).getNextStartedActivity();
		assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
		assertEquals("1", result.getStringExtra("resultId"));
		assertEquals("张小厨", result.getStringExtra("name"));
		assertEquals("true", result.getStringExtra("hint"));
		shadowOf(list).performItemClick(1);
		Intent test = shadowOf(users).getNextStartedActivity();
		assertEquals(TestHabitus.class.getName(), test.getComponent().getClassName());
		assertEquals("小明", test.getStringExtra("name"));
		shadowOf(list).performItemClick(2);
		Intent add = shadowOf(users).getNextStartedActivity();
		assertEquals(AddUserDialog.class.getName(), add.getComponent().getClassName());
		assertNull(shadowOf(users).getNextStartedActivity());
		// a member added there shows after the dialog returns 3
		store(user("1", "张小厨", "zhang@example.com", "气虚质"), user("7", "小明", "m@example.com", null), user("8", "小红", "h@example.com", null));
		shadowOf(users).receiveResult(add, 3, null);
		assertEquals(4, users.getListView().getAdapter().getCount());
	}

	@Test
	public void swipeOnRowShowsItsDeleteButton() {
		View row = list.getChildAt(1);
		// A down at x 300 and an up at 100 on row 1 make a leftward swipe, and only that row's
		// delete button becomes visible.
		touch(list, MotionEvent.ACTION_DOWN, 300, row.getTop() + 10);
		touch(list, MotionEvent.ACTION_UP, 100, row.getTop() + 10);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.delete_item).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete_item).getVisibility());
		// the swipe opens nothing; a tap on the row opens its test once
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertNull(shadowOf(users).getNextStartedActivity());
		touch(list, MotionEvent.ACTION_DOWN, 100, row.getTop() + 10);
		touch(list, MotionEvent.ACTION_UP, 100, row.getTop() + 10);
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(TestHabitus.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(users).getNextStartedActivity());
	}

	/**
	 * Encodes a 40×30 bitmap filled with one color as PNG, so pixel (0,0) of the shown avatar
	 * identifies which picture was used.
	 */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Clicking row 0's avatar opens a list dialog where item 0 leads to the camera and item 1 to
	 * the gallery. The returned chooser intent is the one a result is delivered against.
	 */
	Intent chooseAvatar(int item) {
		list.getChildAt(0).findViewById(R.id.head).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		return shadowOf(users).getNextStartedActivity();
	}

	@Test
	public void cameraPictureIsCroppedShownAndSent() throws Exception {
		Intent chooser = chooseAvatar(0);
		Intent camera = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture output is u_1.png in the draft picture directory, named after member 1.
		assertEquals(new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard(), "u_1.png").getPath(), out.getPath());
		// The test writes the PNG to that path itself, then delivers RESULT_OK with no data
		// intent, so the avatar has to come from the file.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			f.write(png(0xFF3366CC));
		}
		shadowOf(users).receiveResult(chooser, Activity.RESULT_OK, null);
		ImageView head = (ImageView) list.getChildAt(0).findViewById(R.id.head);
		assertEquals(0xFF3366CC, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0));
		// The picture also lands in the cached-head directory, and after the success toast the
		// member's modiPath points there.
		assertTrue(new File(CacheUtil.DIR_CHCHED_HEAD, "u_1.png").exists());
		waitForToast("头像修改成功");
		assertEquals(CacheUtil.DIR_CHCHED_HEAD + "/u_1.png", stored().get(0).getModiPath());
	}

	@Test
	public void galleryPictureIsShownAndOtherResultsLeaveTheAvatar() throws Exception {
		shadowOf(list).performItemClick(1);
		Intent test = shadowOf(users).getNextStartedActivity();
		// an abandoned test (result 2) is no picture
		shadowOf(users).receiveResult(test, 2, null);
		ImageView head = (ImageView) list.getChildAt(1).findViewById(R.id.head);
		assertNull(head.getDrawable());

		Intent chooser = chooseAvatar(1);
		Uri picked = Uri.parse("content://media/internal/images/media/5");
		// The shadow content resolver serves the PNG bytes for the picked Uri, which comes back as
		// the result intent's data.
		shadowOf(users.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(0xFF22AA44)));
		shadowOf(users).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		head = (ImageView) list.getChildAt(0).findViewById(R.id.head);
		assertEquals(0xFF22AA44, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0));
		waitForToast("头像修改成功");

		// a second picture that can't be read leaves the shown avatar drawable
		Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
		chooser = chooseAvatar(1);
		Uri bad = Uri.parse("content://media/internal/images/media/6");
		// A single byte cannot decode as an image, and the bitmap already shown must not be
		// recycled by that attempt.
		shadowOf(users.getContentResolver()).registerInputStream(bad, new ByteArrayInputStream(new byte[] { 1 }));
		shadowOf(users).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(bad));
		assertFalse(shown.isRecycled());
	}

	@Test
	public void reusedRowDropsThePreviousAvatar() throws Exception {
		View row = users.mAdapter.getView(0, null, list);
		ImageView head = (ImageView) row.findViewById(R.id.head);
		// Member 1's avatar arrives later; once it is set, rebinding the row to member 7, which
		// has no avatar, must clear it.
		waitFor(() -> head.getDrawable() != null);
		users.mAdapter.getView(1, row, list);
		assertNull(head.getDrawable());
	}
}
