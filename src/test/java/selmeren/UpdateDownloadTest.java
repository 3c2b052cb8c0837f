package selmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Update downloads each show their own progress notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest
{
	@Test
	public void twoDownloadsShowTwoNotifications() throws Exception
	{
		// A host that accepts the connection and never answers keeps both downloads running.
		try (ServerSocket silent = new ServerSocket(0))
		{
			SelmeRenService service = Robolectric.buildService(SelmeRenService.class).create().get();
			String host = "http://127.0.0.1:" + silent.getLocalPort();
			service.downloadApk(host + "/a.apk");
			service.downloadApk(host + "/b.apk");

			NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(2, shadowOf(nm).size());
		}
	}
}
