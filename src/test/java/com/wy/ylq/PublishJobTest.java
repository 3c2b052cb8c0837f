/*
 * Drives the two publishing screens: PublishYBAty for a blog with a place and a photo, and
 * PublishYlqAty, reached from MyPbYlqAty's right bar button, for an activity. A photo is supplied
 * by answering the screen's pending startActivityForResult with the URI of a real PNG file. The
 * test then waits until the picture is held and no progress indicator shows. After the send toast,
 * each test reads the server's listing XML to check what was stored.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a blog with a photo and its place, and publishing an activity (VIP). */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/** Answers the picker the screen started with a real picture file. */
	private static void pickPhoto(Activity aty) throws Exception
	{
		// Writes a real 40 by 30 RGB PNG to disk, so the screen has an actual image to read from
		// the picked URI.
		File png = File.createTempFile("pick", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		// Takes the latest startActivityForResult the screen made, so the click that opens the
		// picker must come right before this call.
		ShadowActivity.IntentForResult pick = shadowOf(aty).getNextStartedActivityForResult();
		shadowOf(aty).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void publishBlogWithPhotoAndPlace() throws Exception
	{
		DetailJobFixture.signUp("ann");
		// Fixes the device in 大连市 at these coordinates; the address the location row must show
		// next depends on this.
		SquareFixture.standIn("大连市", 38.88, 121.58);

		PublishYBAty aty = Robolectric.buildActivity(PublishYBAty.class).setup().get();
		aty.findViewById(R.id.rl_loction).performClick();
		// The location row starts an asynchronous lookup, so the text view is polled until it
		// shows the full address.
		JobTestSupport.waitUntil(() -> "大连市中山路1号".equals(aty.locationView.getText().toString()));
		aty.findViewById(R.id.iv_add).performClick();
		pickPhoto(aty);
		JobTestSupport.waitUntil(() -> aty.pictures.size() == 1 && !aty.isProgressShowing());
		((EditText) aty.findViewById(R.id.et_content)).setText("今天钓到一条鲈鱼");
		aty.findViewById(R.id.bar_iv_right).performClick();
		JobTestSupport.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// The stored blog must carry the text, the place in posStr and an image path under /yb/.
		String stored = DetailJobFixture.serverXml("getybnew", "<cityKey>-1</cityKey>");
		assertTrue(stored, stored.contains("今天钓到一条鲈鱼") && stored.contains("<posStr>大连市中山路1号</posStr>"));
		assertTrue(stored, stored.contains("/yb/"));
	}

	private static PublishYlqAty openPublishActivity()
	{
		MyPbYlqAty mine = Robolectric.buildActivity(MyPbYlqAty.class).setup().get();
		// The right bar button starts PublishYlqAty; its intent is reused to build that activity
		// with the same extras.
		mine.findViewById(R.id.bar_iv_right).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(PublishYlqAty.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PublishYlqAty.class, next).setup().get();
	}

	private static void pickTime(PublishYlqAty aty, int viewId)
	{
		aty.findViewById(viewId).performClick();
		// Confirms whatever time the picker dialog starts with; the tests only need both times to
		// be set.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirmBtn).performClick();
	}

	@Test
	public void vipPublishesActivity() throws Exception
	{
		long id = DetailJobFixture.signUp("vic");
		// Publishing an activity needs a VIP account, and logging in again after setVip lets the
		// app load the flag.
		stub.server.setVip(id, true);
		DetailJobFixture.logIn("vic");
		PublishYlqAty aty = openPublishActivity();

		aty.findViewById(R.id.publish_ylq_pic).performClick();
		pickPhoto(aty);
		// picUrl becomes non-empty once the upload has answered, so the send has an image URL to
		// store under /aty/.
		JobTestSupport.waitUntil(() -> aty.data.picUrl.length() > 0 && !aty.isProgressShowing());
		((EditText) aty.findViewById(R.id.publish_ylq_title)).setText("周末海钓");
		((EditText) aty.findViewById(R.id.publish_ylq_addr)).setText("星海广场");
		pickTime(aty, R.id.publish_ylq_start_time);
		pickTime(aty, R.id.publish_ylq_end_time);
		assertTrue(aty.startTimeView.getText().length() > 0);
		aty.findViewById(R.id.bar_iv_right).performClick();
		JobTestSupport.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send closes the screen.
		assertTrue(aty.isFinishing());

		String stored = DetailJobFixture.serverXml("getylqaty", "<cityKey>-1</cityKey>");
		assertTrue(stored, stored.contains("<title>周末海钓</title>") && stored.contains("/aty/"));
	}

	@Test
	public void missingTitleIsRefused()
	{
		long id = DetailJobFixture.signUp("val");
		stub.server.setVip(id, true);
		DetailJobFixture.logIn("val");
		PublishYlqAty aty = openPublishActivity();
		pickTime(aty, R.id.publish_ylq_start_time);
		pickTime(aty, R.id.publish_ylq_end_time);
		aty.findViewById(R.id.bar_iv_right).performClick();
		// The empty title is caught before any request, so no progress indicator is showing.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(aty.isProgressShowing());

		// Leaving with picked times asks first.
		aty.findViewById(R.id.bar_iv_left).performClick();
		// isFinishing stays false, so the left button stopped at a question instead of closing.
		assertFalse(aty.isFinishing());
	}
}
