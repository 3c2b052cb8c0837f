/*
 * Covers the activity screens against the stub server: detail, join form, member list, the
 * organizer's own list and the joined list. publish() signs up a VIP organizer, publishes through
 * PublishYlqAtyNb and runs GetYlqAtyNb, which caches the activity locally; the cached copy, found
 * by title, is what the tests pass on. The detail and join screens take the current activity from
 * YlqDataManager, so it is set before they are built. Each sign-up or logIn switches the current
 * user, so the tests order them: the organizer publishes, guests join, and the organizer reads who
 * joined. settle() moves the main looper's clock 50 ms, letting work posted by the screens run.
 */
package com.wy.ylq;

import static com.wy.ylq.DetailJobFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.GetYlqAtyNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.net.JoinYlqAtyNb;
import com.wy.ylq.net.PublishYlqAtyNb;
import com.wy.ylq.wysql.YlqAtyDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

/** Activity detail, joining, the member list, deleting and the joined list. */
@RunWith(RobolectricTestRunner.class)
public class YlqAtyJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Id of the organizer the latest publish signed up; the detail test waits for this user to
	 * reach the local user cache.
	 */
	private long organizer;

	/** A VIP organizer publishes an activity (needPhone 1) and the list request caches it. */
	private YlqAtyData publish(String title)
	{
		return publish(title, 1);
	}

	private YlqAtyData publish(String title, int needPhone)
	{
		organizer = DetailJobFixture.signUp("org");
		// The server takes activities only from VIP users, so the flag is set before publishing.
		stub.server.setVip(organizer, true);
		YlqAtyData d = new YlqAtyData();
		d.title = title;
		d.address = "星海广场";
		d.needPhone = needPhone;
		new PublishYlqAtyNb(null, prefs(), d).execute(null);
		// The list request fills YlqAtyDataSqlD; the loop returns the cached copy with the
		// matching title, whose id the join requests use.
		new GetYlqAtyNb(null, prefs(), 0L, 0, 0L, -1L).execute(null);
		for (Object o : YlqAtyDataSqlD.getInstance().loadAll())
		{
			if (title.equals(((YlqAtyData) o).title))
			{
				return (YlqAtyData) o;
			}
		}
		// Fails the test at once if the list request did not cache the published activity.
		throw new AssertionError("not cached: " + title);
	}

	/** The current user joins through the app's request. */
	private static void join(YlqAtyData aty, String phone)
	{
		JoinAtyData j = new JoinAtyData();
		j.phone = phone;
		j.atyId = aty.id;
		// The request gets both the join data and the activity itself.
		new JoinYlqAtyNb(null, prefs(), j, aty).execute(null);
	}

	private static void settle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static YlqAtyDetail openDetail(YlqAtyData aty)
	{
		YlqDataManager.getInstance().setAtyData(aty);
		YlqAtyDetail detail = Robolectric.buildActivity(YlqAtyDetail.class).setup().get();
		settle();
		return detail;
	}

	private static JoinPersionAty openMembers(YlqAtyDetail detail)
	{
		// The bottom row of the detail screen opens the member list.
		detail.findViewById(R.id.ylqalli_rl_buttom).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(JoinPersionAty.class.getName(), next.getComponent().getClassName());
		JoinPersionAty list = Robolectric.buildActivity(JoinPersionAty.class, next).setup().get();
		settle();
		return list;
	}

	@Test
	public void detailShowsActivityOrganizerAndMembers()
	{
		YlqAtyData aty = publish("海钓");
		// pal joins and guest then becomes the current user, so the detail is viewed by someone
		// who did not join and shows one member.
		DetailJobFixture.signUp("pal");
		join(aty, "13800000000");
		DetailJobFixture.signUp("guest");
		YlqAtyDetail detail = openDetail(aty);
		assertEquals("海钓", ((TextView) detail.findViewById(R.id.ylqalli_tv_name)).getText().toString());
		JobTestSupport.waitUntil(() -> detail.joinedList.size() == 1);
		// The organizer's user record reaches YlqUserDataSqlD only after the screen's load, so the
		// test polls for it.
		JobTestSupport.waitUntil(() -> YlqUserDataSqlD.getInstance2().load(organizer) != null);
	}

	@Test
	public void joinActivity()
	{
		YlqAtyData aty = publish("夜钓");
		DetailJobFixture.signUp("guest");
		YlqAtyDetail detail = openDetail(aty);
		detail.findViewById(R.id.ylqalli_bt_signup).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(JoinYlqAty.class.getName(), next.getComponent().getClassName());
		JoinYlqAty form = Robolectric.buildActivity(JoinYlqAty.class, next).setup().get();
		((EditText) form.findViewById(R.id.join_ylq_aty_item_edit)).setText("13900000000");
		form.findViewById(R.id.submit_btn).performClick();
		// The form finishes once the server answers; only then are the toast, the join broadcast
		// and the joined mark in prefs checked.
		JobTestSupport.waitUntil(form::isFinishing);
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wy.ylq.joinylqatyok".equals(i.getAction())));
		assertTrue(YLQUtil.hasJoined(prefs(), aty));
	}

	/** Fills and sends the join form for one activity, as the detail screen's button opens it. */
	private static void submitJoinForm(YlqAtyData aty, String phone)
	{
		// The form takes its activity from YlqDataManager, so it can be built without the detail
		// screen's Intent.
		YlqDataManager.getInstance().setAtyData(aty);
		JoinYlqAty form = Robolectric.buildActivity(JoinYlqAty.class).setup().get();
		((EditText) form.findViewById(R.id.join_ylq_aty_item_edit)).setText(phone);
		form.findViewById(R.id.submit_btn).performClick();
		JobTestSupport.waitUntil(form::isFinishing);
	}

	@Test
	public void joiningAnActivityThatAsksNoPhoneKeepsTheSavedPhone()
	{
		YlqAtyData night = publish("夜钓");
		YlqAtyData walk = publish("散步", 0);
		DetailJobFixture.signUp("guest");
		submitJoinForm(night, "13900000000");
		// Joining the activity that asks no phone, with an empty field, must not overwrite the
		// phone saved by the first join; reopening the form for the first activity shows it
		// prefilled.
		submitJoinForm(walk, "");
		YlqDataManager.getInstance().setAtyData(night);
		JoinYlqAty again = Robolectric.buildActivity(JoinYlqAty.class).setup().get();
		assertEquals("13900000000", ((EditText) again.findViewById(R.id.join_ylq_aty_item_edit)).getText().toString());
	}

	@Test
	public void organizerSeesWhoJoinedAndCallsThem()
	{
		YlqAtyData aty = publish("湖钓");
		DetailJobFixture.signUp("pal");
		join(aty, "13800000000");
		// Only the organizer is logged in for reading the member list and calling a member.
		DetailJobFixture.logIn("org");
		JoinPersionAty list = openMembers(openDetail(aty));
		JobTestSupport.waitUntil(() -> list.items.size() == 1);
		// The position after the header rows is the first member; the info screen is built from
		// the Intent that click started.
		list.refreshList.performItemClick(null, list.refreshList.getHeaderViewsCount(), 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		JoinPersionInfoAty info = Robolectric.buildActivity(JoinPersionInfoAty.class, next).setup().get();
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.r_show_text)).getText().toString());
		info.findViewById(R.id.r_call_button).performClick();
		// The call button starts a dial intent whose data is the member's phone as a tel: URI.
		assertEquals("tel:13800000000", shadowOf(info).getNextStartedActivity().getData().toString());
	}

	@Test
	public void deleteMyActivity()
	{
		// publish leaves the organizer as the current user, so MyPbYlqAty lists that one activity.
		publish("冰钓");
		MyPbYlqAty mine = Robolectric.buildActivity(MyPbYlqAty.class).setup().get();
		settle();
		JobTestSupport.waitUntil(() -> mine.items.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View row = mine.adapter.getView(0, null, mine.refreshList);
		// The row's delete icon opens itemDialog; its delete button sends the request, after which
		// the toast, the emptied list and the delete broadcast are checked.
		row.findViewById(R.id.iv_ylqaty_mine_delete).performClick();
		mine.itemDialog.findViewById(R.id.ylq_aty_item_dialog_delete).performClick();
		JobTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, mine.items.size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wy.ylq.delylqaty".equals(i.getAction())));
	}

	@Test
	public void joinedListOpensAndRemoves()
	{
		YlqAtyData aty = publish("溪钓");
		DetailJobFixture.signUp("guest");
		join(aty, "13700000000");
		YlqAtyJoin joined = Robolectric.buildActivity(YlqAtyJoin.class).setup().get();
		// The joined list is filled during setup, without waiting on the server, from what the
		// join left on the device.
		assertEquals(1, joined.joinedData.size());
		joined.refreshList.performItemClick(null, joined.refreshList.getHeaderViewsCount(), 0);
		assertEquals(YlqAtyDetail.class.getName(), shadowOf(joined).getNextStartedActivity().getComponent().getClassName());

		View row = joined.mainAdapter.getView(0, null, joined.refreshList);
		// The row's more button opens the dialog whose textViewExit entry removes the activity
		// from the joined list at once.
		row.findViewById(R.id.jli_more).performClick();
		joined.dialog.findViewById(R.id.textViewExit).performClick();
		assertEquals(0, joined.joinedData.size());
	}
}
