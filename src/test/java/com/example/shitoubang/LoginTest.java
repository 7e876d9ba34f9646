/*
 * Drives the login screen through three submissions in order. An empty password is refused with a
 * toast. A wrong password gets the error toast, leaves the screen open and leaves the login flag
 * unset. The right one finishes the screen with RESULT_OK and a result intent, and stores the
 * user's id, name, password, mobile and member flag in shared preferences.
 */
package com.example.shitoubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.RothshcildShy.tool.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

	/**
	 * Both fields are filled before each click, so every call replaces what the previous call
	 * typed.
	 */
	private void submit(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.ed_username)).setText(user);
		((EditText) login.findViewById(R.id.ed_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightLoginSavesTheUserAndReturnsWrongOneShowsTheMessageEmptyFieldSendsNothing() throws Exception {
		LoginActivity login = open(LoginActivity.class, extras(LoginActivity.class));
		submit(login, "member", "");
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no request, so no progress dialog
		submit(login, "member", "000000");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// Reading the flag back through SpUtils shows that the failed attempt did not mark the
		// user as logged in.
		assertFalse(SpUtils.getBooleanSP(app(), "ISlOGIN", "ISlOGIN"));

		submit(login, "member", "123456");
		idleUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(shadowOf(login).getResultIntent());
		assertTrue(SpUtils.getBooleanSP(app(), "ISlOGIN", "ISlOGIN"));
		assertEquals("1001", SpUtils.getStringSP(app(), "USERID", "USERID"));
		assertEquals("member", SpUtils.getStringSP(app(), "USERNAME", "USERNAME"));
		assertEquals("123456", SpUtils.getStringSP(app(), "USERPASSWORD", "USERPASSWORD"));
		assertEquals("张三", SpUtils.getStringSP(app(), "NAME", "NAME"));
		assertEquals("13800000001", SpUtils.getStringSP(app(), "MPBILE", "MPBILE"));
		assertTrue(SpUtils.getBooleanSP(app(), "ISMEMBER", "ISMEMBER"));
	}
}
