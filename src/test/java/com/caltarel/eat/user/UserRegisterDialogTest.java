/*
 * Checks the registration dialog against StubServer. A valid sign-up finishes with result code 2
 * and logs the new member in. Fields are validated in order, and a taken email is refused. QQ,
 * Sina, a QQ browser broadcast and a Weibo profile task each bind a member. A fresh dialog is
 * built before every test.
 */
package com.caltarel.eat.user;

import static android.os.Looper.getMainLooper;
import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.task.GetSinaUserTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterDialogTest {
	UserRegisterDialog d;

	@Before
	public void setUp() {
		StubServer.start();
		d = Robolectric.buildActivity(UserRegisterDialog.class).setup().get();
	}

	void register(String email, String pwd, String name) {
		d.email.setText(email);
		d.pwd.setText(pwd);
		d.name.setText(name);
		d.findViewById(R.id.register).performClick();
	}

	@Test
	public void registeredUserIsLoggedInAndCanLogInAgain() throws Exception {
		String email = "new" + System.nanoTime() + "@example.com";
		register(email, "secret1", "新会员");
		waitFor(() -> d.isFinishing());
		assertEquals(2, shadowOf(d).getResultCode());
		assertEquals("新会员", stored().get(0).getName());
		assertEquals(email, prefs().getValue("useremail"));
		assertEquals("secret1", prefs().getValue("userpassword"));

		// Clearing the member list lets the later login store the member again, so its email can
		// be read back at index 0.
		TreatRom.write(null, LIST);
		AddUserDialog login = Robolectric.buildActivity(AddUserDialog.class).setup().get();
		AddUserDialogTest.login(login, email, "secret1");
		waitFor(() -> shown("登录成功") != null);
		assertEquals(email, stored().get(0).getEmail());
	}

	@Test
	public void fieldsAreCheckedAndATakenEmailIsRefused() throws Exception {
		// Email, then password, then nickname are checked. Each field refuses blank or whitespace
		// input with its own toast, shown at once.
		register(" ", "secret1", "a");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		register("a@example.com", "", "a");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		register("a@example.com", "secret1", " ");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		register("zhang@example.com", "secret1", "张");
		waitForToast("注册失败,该邮箱可能已被注册！");
		assertFalse(d.isFinishing());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void qqAndSinaBindingCloseWithResult2() throws Exception {
		d.findViewById(R.id.binding_qq).performClick();
		waitFor(() -> d.isFinishing());
		assertEquals(2, shadowOf(d).getResultCode());
		assertEquals("user-tencent", stored().get(0).getName());

		// A second dialog binds Sina, and that member is appended after the QQ member at index 1.
		UserRegisterDialog sina = Robolectric.buildActivity(UserRegisterDialog.class).setup().get();
		sina.findViewById(R.id.binding_sina).performClick();
		waitFor(() -> sina.isFinishing());
		assertEquals("user-sina", stored().get(1).getName());
	}

	@Test
	public void qqBrowserResultLogsIn() throws Exception {
		// The broadcast carries only an access token. The member and both QQ preferences appear
		// after background work, so the list size is polled.
		d.sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("access_token", "token-qq"));
		waitFor(() -> stored().size() == 1);
		assertEquals("qq-user", stored().get(0).getName());
		assertEquals("token-qq", prefs().getValue("qqRoomAccessToken"));
		assertEquals("openid-token-qq", prefs().getValue("qqRoomOpenId"));
	}

	@Test
	public void sinaProfileFromWeiboLogsIn() throws Exception {
		// weibo's error answer has no profile to bind
		new GetSinaUserTask(d, "", "sina-20002").execute();
		waitForToast("授权失败");
		new GetSinaUserTask(d, "token-sina", "sina-20002").execute();
		waitFor(() -> d.isFinishing());
		assertEquals("李师傅", stored().get(0).getName());
		assertEquals("li@example.com", stored().get(0).getEmail());
	}
}
