/*
 * Robolectric tests of the account screens, each driving a real activity against the server behind
 * StubServerRule and checking toasts, stored preferences, local user rows and sent broadcasts.
 * Users are made with DetailJobFixture.signUp, which registers a device and logs it in. The
 * helpers read the current user's id from the "MSet" preferences and its row from WYUserDataSqlD.
 * Replies arrive asynchronously, so most tests wait with JobTestSupport.waitUntil for a toast or a
 * finish before asserting.
 */
package com.wy.ylq;

import static com.wy.ylq.DetailJobFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selmeren.data.WYUserData;
import selmeren.util.WYAreaUtil;
import selmeren.view.wheel.WheelView;
import selmeren.wysql.WYUserDataSqlD;

/** Log in, log out, see the own profile, change nickname, area and avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Searches every broadcast the application has sent so far in the test, so an action sent by
	 * an earlier step also counts.
	 */
	private static boolean sent(String action)
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	private static WYUserData me()
	{
		// Loads the row of the user whose id is stored under MUserMId; -1 is used when no id is
		// stored.
		return WYUserDataSqlD.getInstance().load(prefs().getLong("MUserMId", -1L));
	}

	private static InfoAty openInfo()
	{
		// setup runs the activity through create, start and resume, so its start-up logic has
		// already run when this returns.
		return Robolectric.buildActivity(InfoAty.class).setup().get();
	}

	@Test
	public void logInWithNameAndPassword()
	{
		DetailJobFixture.signUp("alice");
		// Clears the stored name so the login screen starts logged out, although signUp left alice
		// logged in.
		prefs().edit().putString("name", "").commit();
		LoginAty aty = Robolectric.buildActivity(LoginAty.class).setup().get();
		((EditText) aty.findViewById(R.id.login_aty_name_edit)).setText("alice");
		((EditText) aty.findViewById(R.id.login_aty_password_edit)).setText("pw-alice");
		aty.findViewById(R.id.submit_btn).performClick();
		// The login reply comes asynchronously; the activity finishing is the sign it has been
		// handled.
		JobTestSupport.waitUntil(aty::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("alice", prefs().getString("name", ""));
		assertTrue(sent("com.wy.ylq.loginsuccess"));
	}

	@Test
	public void logOutFromProfile()
	{
		DetailJobFixture.signUp("bob");
		InfoAty aty = openInfo();
		// The left image only opens a confirmation dialog; the sure button in that dialog does the
		// logout.
		aty.findViewById(R.id.a_left_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selmeren_sureBtn).performClick();
		assertTrue(aty.isFinishing());
		assertEquals("", prefs().getString("name", ""));
		assertTrue(sent("com.wy.ylq.logout"));
	}

	@Test
	public void profileShowsOwnNicknameOnlyWhenLoggedIn()
	{
		DetailJobFixture.signUp("carol");
		WYUserData u = me();
		u.nickname = "小卡";
		u.cityCode = WYAreaUtil.getInstance().findByName("大连市").parentId;
		WYUserDataSqlD.getInstance().save(u);
		InfoAty aty = openInfo();
		assertEquals("小卡", ((TextView) aty.findViewById(R.id.nickname_text)).getText().toString());
		String area = ((TextView) aty.findViewById(R.id.area_text)).getText().toString();
		assertTrue(area, area.endsWith("大连市"));

		// With the name cleared, a freshly built profile screen finishes itself during setup.
		prefs().edit().putString("name", "").commit();
		assertTrue(openInfo().isFinishing());
	}

	@Test
	public void changeNickname()
	{
		DetailJobFixture.signUp("dave");
		InfoAty info = openInfo();
		info.findViewById(R.id.nickname_view).performClick();
		// The click only starts the nickname screen, so its Intent is read from the shadow and
		// that activity is built by hand.
		Intent next = shadowOf(info).getNextStartedActivity();
		MNickNameAty aty = Robolectric.buildActivity(MNickNameAty.class, next).setup().get();
		((EditText) aty.findViewById(R.id.mine_nick_name_aty_nick_name_edit)).setText("大卫");
		aty.findViewById(R.id.top_title_img_right).performClick();
		JobTestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// Advances the main looper clock by 500 ms so that work posted with a delay of up to that
		// much runs before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(aty.isFinishing());
		assertTrue(sent("com.wy.ylq.rfuserinfo"));
		assertEquals("大卫", me().nickname);
	}

	@Test
	public void changeArea()
	{
		DetailJobFixture.signUp("erin");
		WYUserData u = me();
		u.cityCode = WYAreaUtil.getInstance().findByName("大连市").parentId;
		WYUserDataSqlD.getInstance().save(u);
		InfoAty aty = openInfo();
		aty.findViewById(R.id.area_view).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView cities = (WheelView) dialog.findViewById(R.id.citySetCityWheel);
		// The dialog must open on the saved city; the wheel is then moved to index 1 from 0, or to
		// 0 otherwise, so the chosen city differs from the saved one.
		assertEquals("大连市", cities.getAdapter().getItem(cities.getCurrentItem()));
		cities.setCurrentItem(cities.getCurrentItem() == 0 ? 1 : 0);
		String city = cities.getAdapter().getItem(cities.getCurrentItem());
		dialog.findViewById(R.id.dialogConfirmBtn).performClick();
		JobTestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored code is compared with the parent id of the newly chosen city, the same
		// mapping the setup used.
		assertEquals(WYAreaUtil.getInstance().findByName(city).parentId, me().cityCode);
		assertTrue(sent("com.wy.ylq.rfuserinfo"));
	}

	@Test
	public void changeAvatar() throws Exception
	{
		DetailJobFixture.signUp("fay");
		InfoAty aty = openInfo();
		// The click starts an activity for result; the test answers it below with RESULT_OK and a
		// file Uri as the picked image.
		aty.findViewById(R.id.logout_view).performClick();
		File png = File.createTempFile("avatar", ".png");
		// A blank 40 by 30 RGB PNG in a temp file gives the result a real image that can be
		// decoded.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		JobTestSupport.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The message shows the stored URL if it lacks "/header/".
		assertTrue(me().avatarUrl, me().avatarUrl.contains("/header/"));
	}
}
