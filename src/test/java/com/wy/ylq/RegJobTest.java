/*
 * Opens RegAty the way a user does, from LoginAty's register button, then fills in name and
 * password and submits. The success test checks that the screen finishes, the name is saved in
 * prefs and a com.wy.ylq.regsuccess broadcast goes out. The other test registers a name that is
 * already taken and expects the server's message in a toast, with the screen and the saved name
 * left unchanged.
 */
package com.wy.ylq;

import static com.wy.ylq.DetailJobFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register a name and password (RegAty, opened from the login screen). */
@RunWith(RobolectricTestRunner.class)
public class RegJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private RegAty openRegister()
	{
		LoginAty login = Robolectric.buildActivity(LoginAty.class).setup().get();
		login.findViewById(R.id.login_aty_register_btn).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegAty.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegAty.class, next).setup().get();
	}

	private void fill(RegAty aty, String name, String pw)
	{
		((EditText) aty.findViewById(R.id.reg_aty_name_edit)).setText(name);
		((EditText) aty.findViewById(R.id.reg_aty_password_edit)).setText(pw);
		aty.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void registersNameAndLogsIn()
	{
		// The device account is set up first, so only the name registration is being tested.
		DetailJobFixture.registerDevice();
		RegAty aty = openRegister();
		fill(aty, "alice", "secret");
		// The screen closes only after the server answers, so isFinishing is polled.
		JobTestSupport.waitUntil(aty::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("alice", prefs().getString("name", ""));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wy.ylq.regsuccess".equals(i.getAction())));
	}

	@Test
	public void takenNameShowsServerMessage()
	{
		DetailJobFixture.signUp("bob");
		DetailJobFixture.registerDevice();
		// Empties the saved name, so the final assertion shows that the failed attempt wrote
		// nothing.
		prefs().edit().putString("name", "").commit();
		RegAty aty = openRegister();
		fill(aty, "bob", "other");
		JobTestSupport.waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(aty.isFinishing());
		assertEquals("", prefs().getString("name", ""));
	}
}
