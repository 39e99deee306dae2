/*
 * Checks the member chooser with two stored members, one tested and one without a result. Reusing
 * a row clears its avatar and habitus views. Checking the untested member asks whether to open the
 * constitution test. Completing with the tested member checked finishes with result code 3, stores
 * the check, and makes that member's constitution the one GetHabituUtil reports.
 */
package com.caltarel.eat.user;

import static android.os.Looper.getMainLooper;
import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.user.entity.User;
import com.caltarel.eat.util.GetHabituUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseUserDialogTest {

	@Test
	public void chooseMembersOfferTestAddAndComplete() throws Exception {
		User me = user("1", "张小厨", "zhang@example.com", "气虚质");
		me.setHead("http://static.cookbook.example/images/u_1.png");
		// Member 7 has no habitus, so user() gives it a null result id and it counts as untested.
		store(me, user("7", "小明", "ming@example.com", null));
		ChooseUserDialog d = Robolectric.buildActivity(ChooseUserDialog.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(2, d.mAdapter.getCount());
		// a row reused for a member without avatar or result keeps nothing of the previous one
		View row = d.mAdapter.getView(0, null, d.listView);
		ImageView head = (ImageView) row.findViewById(R.id.head);
		// The avatar for row 0 arrives later from its URL, so the drawable is polled before the
		// row is rebound to member 7.
		waitFor(() -> head.getDrawable() != null);
		d.mAdapter.getView(1, row, d.listView);
		assertNull(head.getDrawable());
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.habitus)).getChildCount());
		CheckBox first = (CheckBox) d.listView.getChildAt(0).findViewById(R.id.is_choose);
		CheckBox second = (CheckBox) d.listView.getChildAt(1).findViewById(R.id.is_choose);

		// a member without a result is offered the test
		second.performClick();
		AlertDialog ask = shown("是否跳转到测试页");
		// Declining the prompt leaves the box unchecked; accepting it starts TestHabitus named
		// after that member.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(second.isChecked());
		second.performClick();
		shown("是否跳转到测试页").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent test = shadowOf(d).getNextStartedActivity();
		assertEquals(TestHabitus.class.getName(), test.getComponent().getClassName());
		assertEquals("小明", test.getStringExtra("name"));

		d.findViewById(R.id.add_user).performClick();
		assertEquals(AddUserDialog.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// The first member has a result, and checking it shows no prompt before completing.
		first.performClick();
		d.findViewById(R.id.complete).performClick();
		assertTrue(d.isFinishing());
		assertEquals(3, shadowOf(d).getResultCode());
		assertTrue(stored().get(0).isChecked());
		// the recipe lists ask for the chosen members' constitution
		assertEquals("气虚质", GetHabituUtil.getHabituName());
	}
}
