/*
 * Drives the full-screen image viewer from a blog's detail screen and from one's own info screen.
 * A signed-up user and a server reached through SelmeRenMConst.baseUrl come first. Pictures are
 * then posted through upload, each with a distinct width. This lets shownWidth tell which picture
 * the viewer's texture holds while pageText reads the page counter. The touch helper sends raw
 * events to the window to page by swipe.
 */
package selmeren.viewimage;

import static com.wy.ylq.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.DetailJobFixture;
import com.wy.ylq.InfoAty;
import com.wy.ylq.R;
import com.wy.ylq.StubServerRule;
import com.wy.ylq.YbDetailAty;
import com.wy.ylq.net.MHeaderImgNb;
import com.wy.ylq.util.YlqDataManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import selmeren.common.SelmeRenMConst;
import selmeren.wysql.WYUserDataSqlD;

/** A blog's pictures full screen with paging, and one's avatar large, then back. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageAtyTest
{
	/**
	 * The rule brings up the server that the upload helper and the app's jobs talk to before each
	 * test.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	private SharedPreferences prefs;
	private long userId;

	@Before
	public void signedUpUser()
	{
		// The prefs and the new user's id are kept for upload's id parameter and for the avatar
		// change in ownAvatarLarge.
		prefs = DetailJobFixture.prefs();
		userId = DetailJobFixture.signUp("viewer");
	}

	/** Puts a PNG of the given size on the server through an upload endpoint; returns its reference. */
	private String upload(String service, int w, int h) throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank RGB image of the given size is enough, because only its width is checked later.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpURLConnection c = (HttpURLConnection) new URL(SelmeRenMConst.baseUrl + "/service/" + service + ".php?id=" + userId).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(png.toByteArray());
		// The reply is XML, and the stored reference is read from the first imgUrl element. If
		// there is none, group(1) throws and the test fails.
		Matcher m = Pattern.compile("<imgUrl>([^<]+)</imgUrl>").matcher(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		m.find();
		return m.group(1);
	}

	private static int shownWidth(ViewImageAty aty)
	{
		// Before any picture has loaded there is no texture, so 0 is returned and waitUntil keeps
		// polling.
		BitmapTexture t = aty.photoView.mmainTexture;
		return t == null ? 0 : t.getWidth();
	}

	private static String pageText(ViewImageAty aty)
	{
		return ((TextView) aty.findViewById(R.id.pageIndex)).getText().toString();
	}

	private static void touch(ViewImageAty aty, int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		// Each event is created with the same down and event time at y 200, with the given action
		// and x position.
		aty.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 200, 0));
	}

	@Test
	public void blogPicturesFullScreenAndPageToTheNext() throws Exception
	{
		// Two pictures joined and ended by ";" form the blog's imgUrl list; widths 40 and 64 tell
		// them apart on screen.
		String pictures = upload("ybimg", 40, 30) + ";" + upload("ybimg", 64, 20) + ";";
		YlqDataManager.getInstance().setYbData(DetailJobFixture.blog(1, userId, "海边钓鱼", pictures));
		YbDetailAty detail = Robolectric.buildActivity(YbDetailAty.class).setup().get();
		detail.findViewById(R.id.yb_detail_pic1).performClick();
		// Tapping the first picture starts the viewer, and the intent it started is replayed into
		// a real ViewImageAty.
		Intent next = shadowOf(detail).getNextStartedActivity();
		ViewImageAty aty = Robolectric.buildActivity(ViewImageAty.class, next).setup().visible().get();
		waitUntil(() -> shownWidth(aty) == 40);
		assertEquals("1/2", pageText(aty));

		int w = aty.getGLRootView().getWidth();
		// A swipe from right to left over the picture.
		touch(aty, MotionEvent.ACTION_DOWN, w - 10);
		touch(aty, MotionEvent.ACTION_MOVE, w / 2);
		// The counter is checked right after the up event, while the next picture is still
		// loading, so the page index updates before the image arrives.
		touch(aty, MotionEvent.ACTION_UP, 10);
		assertEquals("2/2", pageText(aty));
		waitUntil(() -> shownWidth(aty) == 64);
	}

	@Test
	public void ownAvatarLarge() throws Exception
	{
		// Setting the avatar through MHeaderImgNb puts the uploaded 48 by 48 image on the user's
		// record, which InfoAty then shows.
		new MHeaderImgNb(null, prefs, WYUserDataSqlD.getInstance().load(userId), upload("headerimg", 48, 48)).execute(null);
		InfoAty info = Robolectric.buildActivity(InfoAty.class).setup().get();
		ImageView avatar = info.findViewById(R.id.a_avatar_image);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 48);
		// Tapped once the avatar shows, as a user would.
		avatar.performClick();

		Intent next = shadowOf(info).getNextStartedActivity();
		// The controller is kept so that the viewer's lifecycle can be run to destroy after the
		// back tap.
		ActivityController<ViewImageAty> viewer = Robolectric.buildActivity(ViewImageAty.class, next).setup();
		ViewImageAty aty = viewer.get();
		waitUntil(() -> shownWidth(aty) == 48);
		// A single avatar shows as one page of one.
		assertEquals("1/1", pageText(aty));

		aty.findViewById(R.id.backImg).performClick();
		assertTrue(aty.isFinishing());
		// Finishing does not destroy the activity by itself, so pause, stop and destroy are driven
		// explicitly.
		viewer.pause().stop().destroy();
	}
}
