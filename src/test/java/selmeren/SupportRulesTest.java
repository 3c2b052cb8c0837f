/*
 * Tests the rules that list, upload and publish jobs rely on. Sync records saved through TSDataSql
 * decide whether a list is due. SelmeRenLimiter holds one slot, passes cancellation to the running
 * job and reruns a job on status 1. Picked times go to the server string and back. Image URLs are
 * built from the static SelmeRenMConst.baseUrl, and WYLocationUtil names the city in the area
 * table's form. The tests share singletons and that static field, so imageUrlForms restores
 * baseUrl in a finally block. The job and pause helpers at the end build limiter jobs from lambdas
 * and sleep while ignoring interruption.
 */
package selmeren;

import static com.wy.ylq.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import selmeren.common.SelmeRenMConst;
import selmeren.data.TSData;
import selmeren.net.WYNetBase;
import selmeren.threadpool.WYThreadPool;
import selmeren.threadpool.WYThreadPool.JobContext;
import selmeren.util.SelmeRenUtil;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.WYTimeUtil;
import selmeren.wysql.TSDataSql;

/** Rules of the support classes that the list, upload and publish jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest
{
	/** Start-up opens the database; a list loads when it has no sync record or an old one. */
	@Test
	public void syncRecordIsDueWhenMissingOrStaleAndGivesItsKey()
	{
		// The scope changes with each run, so a sync record saved under another scope is unlikely
		// to share this key and make the first lookups non-null by accident.
		long scope = 9100 + (System.nanoTime() % 1000);
		// With no record for the key, the list counts as due and getSyncData still gives a record,
		// with syncCount 0.
		assertNotNull(SelmeRenUtil.getDueSyncData(517L, scope, 0L));
		assertEquals(0L, SelmeRenUtil.getSyncData(517L, scope, 0L).syncCount);

		TSData mark = new TSData();
		mark.userId = 517L;
		mark.targetId = scope;
		mark.recordId = 0L;
		mark.syncCount = 77L;
		// Once a fresh record is stored, it is no longer due, and getSyncData returns the stored
		// syncCount of 77 rather than 0.
		TSDataSql.getInstance().saveOrUpdate(mark);
		assertNull(SelmeRenUtil.getDueSyncData(517L, scope, 0L));
		assertEquals(77L, SelmeRenUtil.getSyncData(517L, scope, 0L).syncCount);

		// Moving createdAt back one hour makes the same record old enough to count as due again.
		mark.createdAt -= 60 * 60 * 1000L;
		TSDataSql.getInstance().saveOrUpdate(mark);
		assertNotNull(SelmeRenUtil.getDueSyncData(517L, scope, 0L));
	}

	/** The limiter's slot comes back once per job, cancel reaches the job, status 1 runs it again. */
	@Test
	public void limiterFreesTheSlotOncePerJobStopsCancelledJobsAndReruns()
	{
		// The last argument 1 gives the limiter a single slot, so the second job below can only
		// start after the first returns.
		SelmeRenLimiter limiter = new SelmeRenLimiter(new WYThreadPool(10, 2, 8, 10, 0), 1);
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		limiter.submit(job(jc -> {
			log.add("started");
			// The job spins until its JobContext reports cancellation, so reaching "cancelled"
			// proves cancelAll got through to a job that was already running.
			while (!jc.isCancelled())
			{
				pause(5);
			}
			log.add("cancelled");
			return null;
		}));
		waitUntil(() -> log.contains("started"));
		limiter.cancelAll();
		waitUntil(() -> log.contains("cancelled"));

		// The latch keeps the first job inside its slot until countDown, which lets the test check
		// that the second job waits.
		final CountDownLatch gate = new CountDownLatch(1);
		limiter.submit(job(jc -> {
			log.add("first");
			try
			{
				gate.await();
			}
			catch (InterruptedException e)
			{
			}
			return null;
		}));
		limiter.submit(job(jc -> log.add("second")));
		waitUntil(() -> log.contains("first"));
		// The 150 ms wait gives the second job time to start if a slot were free; it must not have
		// started.
		pause(150);
		assertFalse(log.contains("second"));
		gate.countDown();
		waitUntil(() -> log.contains("second"));

		final AtomicInteger runs = new AtomicInteger();
		// The first run returns status 1, so the limiter runs the job again; the second run
		// returns null, and runs reaches 2.
		limiter.submit(job(jc -> runs.incrementAndGet() == 1 ? Integer.valueOf(1) : null));
		waitUntil(() -> runs.get() == 2);
	}

	/** A date picked on the publish screen goes to the server form and back to the same display. */
	@Test
	public void pickedTimeRoundTripsThroughTheServerForm()
	{
		// Month 5 comes out as "05", and seconds plus the six-digit fraction are zero-filled.
		String server = WYTimeUtil.toDateString(2014, 5, 1, 9, 30);
		assertEquals("2014-05-01_09-30-00_000000", server);
		assertEquals(WYTimeUtil.formatTime(WYTimeUtil.toMillis(2014, 5, 1, 9, 30)), WYTimeUtil.formatTimestamp(server));
		assertEquals("2014-05-01 09:30", SelmeRenUtil.formatTime(server));
		// A string that cannot be parsed is returned unchanged rather than throwing.
		assertEquals("bad", SelmeRenUtil.formatTime("bad"));
	}

	/** Relative image names go under the server's base URL as it is at call time. */
	@Test
	public void imageUrlForms()
	{
		String saved = SelmeRenMConst.baseUrl;
		try
		{
			SelmeRenMConst.baseUrl = "http://127.0.0.1:1/ylq";
			assertEquals("http://127.0.0.1:1/ylq/img/a.jpg", SelmeRenUtil.getImageUrl("img/a.jpg"));
			// toImageUrl with a leading slash gives the same URL as getImageUrl gives for the
			// relative name, so no double slash appears.
			assertEquals("http://127.0.0.1:1/ylq/img/a.jpg", SelmeRenUtil.toImageUrl("/img/a.jpg"));
			// An absolute URL is passed through as it is, and null gives the empty string.
			assertEquals("http://x/b.png", SelmeRenUtil.getImageUrl("http://x/b.png"));
			assertEquals("", SelmeRenUtil.getImageUrl(null));
		}
		finally
		{
			SelmeRenMConst.baseUrl = saved;
		}
	}

	/** Locating names the city as the area table does and answers each request once, also without a fix. */
	@Test
	public void locatingNamesTheCityLikeTheAreaTableAndAnswersOnce()
	{
		Context app = RuntimeEnvironment.getApplication();
		final AtomicInteger calls = new AtomicInteger();
		// No last-known location is set yet, so this request has no fix; advancing the main looper
		// by 60 seconds must still produce exactly one callback.
		WYLocationUtil.requestLocationRefresh(null, () -> calls.incrementAndGet());
		shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
		assertEquals(1, calls.get());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.06);
		fix.setLongitude(118.79);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality("南京");
		// The test reaches the singleton's private geocoder field to stub the reverse lookup, so
		// the city comes from the locality "南京".
		shadowOf((Geocoder) ReflectionHelpers.getField(WYLocationUtil.getInstance(), "geocoder")).setFromLocation(Collections.singletonList(address));
		WYLocationUtil.requestLocationRefresh(null, () -> calls.incrementAndGet());
		waitUntil(() -> calls.get() == 2);
		// getCity adds 市 to the locality, which is the form the area table's findByName expects.
		assertEquals("南京市", WYLocationUtil.getInstance().getCity());
		assertEquals(320100, WYAreaUtil.getInstance().findByName(WYLocationUtil.getInstance().getCity()).parentId);
	}

	private static SelmeRenJob job(final Function<JobContext, Object> body)
	{
		// Jobs made in the same millisecond count as duplicates in the limiter.
		pause(2);
		// A null WYNetBase is enough here, because run only applies the lambda.
		return new SelmeRenJob((WYNetBase) null)
		{
			@Override
			public Object run(JobContext jc)
			{
				return body.apply(jc);
			}
		};
	}

	/**
	 * Interruption is swallowed, so a pause may end early without any sign to the caller.
	 */
	private static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
		}
	}
}
