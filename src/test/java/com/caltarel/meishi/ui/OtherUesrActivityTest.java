/*
 * Checks the read-only profile screen that shows another user from intent extras. The name field
 * can't take focus, the signature is shown, and with if_v set the avatar carries a foreground
 * drawable; tapping the avatar opens a dialog. Built from an empty intent, the screen toasts and
 * finishes instead.
 */
package com.caltarel.meishi.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.eat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherUesrActivityTest {

	@Test
	public void showsTheUserReadOnlyAndOpensTheAvatar() {
		Intent intent = new Intent().putExtra("user_name", "王阿姨").putExtra("avatar", "http://static.cookbook.example/images/u_3.png")
				.putExtra("if_v", "1").putExtra("signature", "养生专家");
		OtherUesrActivity a = Robolectric.buildActivity(OtherUesrActivity.class, intent).setup().get();
		EditText name = (EditText) a.findViewById(R.id.et_name);
		assertEquals("王阿姨", name.getText().toString());
		// Not being focusable is what keeps this EditText from being edited.
		assertFalse(name.isFocusable());
		assertEquals("养生专家", ((TextView) a.findViewById(R.id.tv_sign)).getText().toString());
		assertNotNull(a.findViewById(R.id.iv_head).getForeground());

		a.findViewById(R.id.iv_head).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// No server is started in this test. An intent with no extras is enough to make the
		// screen's own data check fail.
		OtherUesrActivity empty = Robolectric.buildActivity(OtherUesrActivity.class, new Intent()).setup().get();
		assertEquals("数据出错", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}
}
