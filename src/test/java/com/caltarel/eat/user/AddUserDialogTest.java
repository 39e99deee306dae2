/*
 * Checks the login dialog against StubServer. A successful login writes the account into the
 * eatToLiveHealthy preferences and the member list, and a repeated login is refused. Blank fields
 * and a wrong password are refused with toasts, and QQ or Sina binding adds members. Members
 * supplies the storage readers and the polling waits used after each background request.
 */
package com.caltarel.eat.user;

import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.user.entity.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddUserDialogTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	static AddUserDialog open() {
		return Robolectric.buildActivity(AddUserDialog.class).setup().get();
	}

	/**
	 * Fills both fields and clicks login. Validation toasts can be asserted at once, while server
	 * answers need a waitFor.
	 */
	static void login(AddUserDialog d, String account, String pwd) {
		d.account.setText(account);
		d.password.setText(pwd);
		d.findViewById(R.id.login).performClick();
	}

	@Test
	public void loginStoresProfileAndMemberOnce() throws Exception {
		AddUserDialog d = open();
		login(d, "zhang@example.com", "123456");
		waitFor(() -> shown("登录成功") != null);
		AlertDialog ok = shown("登录成功");
		assertEquals("1", prefs().getValue("userid"));
		assertEquals("zhang@example.com", prefs().getValue("useremail"));
		assertEquals("123456", prefs().getValue("userpassword"));
		assertEquals("张小厨", stored().get(0).getName());
		// Confirming the success dialog, then idling the looper, finishes the screen with result
		// code 3.
		ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(d.isFinishing());
		assertEquals(3, shadowOf(d).getResultCode());

		// A second dialog logging in the same account gets the already-logged-in message, and the
		// stored list still holds one member.
		AddUserDialog again = open();
		login(again, "zhang@example.com", "123456");
		waitFor(() -> shown("您已经登陆过，不能重复登陆") != null);
		assertEquals(1, stored().size());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		AddUserDialog d = open();
		// Whitespace-only input counts as empty, and the account is checked before the password.
		login(d, "  ", "x");
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		login(d, "zhang@example.com", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(d, "zhang@example.com", "wrong1");
		waitForToast("登录失败,邮箱或密码错误！");
		assertTrue(stored().isEmpty());
		assertEquals("", prefs().getValue("userid"));

		// the refusal text belongs to that request only: a later failing request does not repeat it
		ShadowToast.reset();
		Intent intent = new Intent().putExtra("resultId", "99999");
		TestResult r = Robolectric.buildActivity(TestResult.class, intent).setup().get();
		// The 1.5 s sleep gives the TestResult request for the unknown result id 99999 time to end
		// before idling delivers its outcome. No toast and an empty habitus are expected.
		Thread.sleep(1500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", r.myHabitus.getText().toString());
	}

	@Test
	public void qqAndSinaBindingLogIn() throws Exception {
		AddUserDialog qq = open();
		qq.findViewById(R.id.binding_qq).performClick();
		waitFor(() -> qq.isFinishing());
		List<User> users = stored();
		// QQ binding stores exactly one member and puts a non-empty password into the preferences.
		assertEquals(1, users.size());
		assertEquals("user-tencent", users.get(0).getName());
		assertEquals("10001@qq.bind", prefs().getValue("useremail"));
		assertFalse("".equals(prefs().getValue("userpassword")));

		AddUserDialog sina = open();
		sina.findViewById(R.id.binding_sina).performClick();
		waitFor(() -> sina.isFinishing());
		assertEquals(2, stored().size());
		assertEquals("user-sina", stored().get(1).getName());
		// the first member stays the logged-in one
		assertEquals(users.get(0).getUserid(), prefs().getValue("userid"));
	}

	@Test
	public void registerLinkOpensRegistration() {
		AddUserDialog d = open();
		d.findViewById(R.id.to_register).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(UserRegisterDialog.class.getName(), next.getComponent().getClassName());
	}
}
