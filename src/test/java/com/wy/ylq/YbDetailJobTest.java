/*
 * Exercises the blog detail screen YbDetailAty against the stub server. Before each test an owner
 * signs up and publishes one blog, and yb holds the client-side copy that open() hands to
 * YlqDataManager before building the screen. Comments, praises and views go through the app's own
 * requests and screens, and the tests wait with JobTestSupport.waitUntil for the asynchronous
 * results to reach lists, labels, toasts and broadcasts. Each sign-up or logIn switches the
 * current user, so the order of those calls decides who comments, replies or likes.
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

import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.PbPraiseNb;
import com.wy.ylq.util.YlqDataManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading one blog, its comments and praises, liking, commenting, sharing. */
@RunWith(RobolectricTestRunner.class)
public class YbDetailJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private long ownerId;
	private YbDataShow yb;

	/**
	 * Runs after the rule's before, so the sign-up and publish reach this test's fresh server; yb
	 * is built to match that blog (1, the owner, its title and one image path).
	 */
	@Before
	public void blogOnServer()
	{
		ownerId = DetailJobFixture.signUp("owner");
		DetailJobFixture.publishYb("海边钓鱼", "大连市");
		yb = DetailJobFixture.blog(1, ownerId, "海边钓鱼", "img/a.png;");
	}

	private YbDetailAty open()
	{
		// The detail screen takes its blog from YlqDataManager, so it must be set before the
		// activity is built; each call builds a new screen on the same blog.
		YlqDataManager.getInstance().setYbData(yb);
		return Robolectric.buildActivity(YbDetailAty.class).setup().get();
	}

	private static String text(View view)
	{
		return ((TextView) view).getText().toString();
	}

	private static boolean sent(String action)
	{
		// Searches every broadcast sent so far in this test, not only the latest, since several
		// refreshes may follow one another.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()));
	}

	/** Opens the comment screen the detail screen started and sends the text. */
	private PbCommentAty sendComment(YbDetailAty aty, String text)
	{
		// The comment screen is built from the Intent the detail screen started, so it carries
		// what the detail screen put there; the right bar button sends the text.
		Intent next = shadowOf(aty).getNextStartedActivity();
		assertEquals(PbCommentAty.class.getName(), next.getComponent().getClassName());
		PbCommentAty pb = Robolectric.buildActivity(PbCommentAty.class, next).setup().get();
		((EditText) pb.findViewById(R.id.et_content)).setText(text);
		pb.findViewById(R.id.bar_iv_right).performClick();
		return pb;
	}

	@Test
	public void readBlogCountsViewOnce()
	{
		YbDetailAty aty = open();
		assertEquals("海边钓鱼", text(aty.findViewById(R.id.yb_detail_text)));
		// The view count is updated from the server's answer, so the test polls until it reads 浏览
		// 1.
		JobTestSupport.waitUntil(() -> text(aty.findViewById(R.id.yb_detail_view_count)).equals("浏览 1"));
		assertTrue(sent("com.wy.ylq.rfview"));

		// A second visit sends no view: the count would reach 2.
		YbDetailAty again = open();
		// Nothing signals that a view was not sent, so the test waits for the second screen's
		// comment refresh broadcast before reading the count.
		JobTestSupport.waitUntil(() -> sent("com.wy.ylq.rfcomment"));
		assertEquals("浏览 1", text(again.findViewById(R.id.yb_detail_view_count)));
	}

	@Test
	public void commentsList()
	{
		DetailJobFixture.signUp("carl");
		DetailJobFixture.comment(yb, "好地方");
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 1);
		// The first row is built straight from the adapter, and the comment text is read from its
		// userDateView field.
		View row = aty.commentAdapter.getView(0, null, aty.commentListView);
		assertEquals("好地方", text(row.findViewById(R.id.userDateView)));
		assertEquals("评论 1", text(aty.findViewById(R.id.yb_detail_comments_tab)));
	}

	@Test
	public void commentsLoadMore()
	{
		DetailJobFixture.signUp("carl");
		// Twenty-one comments are one more than the first page of 20 that the screen loads, so
		// onLoadMore must fetch exactly the one left.
		for (int i = 0; i < 21; i++)
		{
			DetailJobFixture.comment(yb, "评论" + i);
		}
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 20);
		aty.onLoadMore();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 21);
	}

	@Test
	public void loadMoreAfterARefreshThatReplacedTheListShowsTheOlderComments()
	{
		DetailJobFixture.signUp("carl");
		DetailJobFixture.comment(yb, "第一条");
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 1);
		// More than a page is new: the refresh replaces the list with the newest 20.
		for (int i = 0; i < 21; i++)
		{
			DetailJobFixture.comment(yb, "评论" + i);
		}
		// After the refresh the server holds 22 comments and the list shows the newest 20 (评论20
		// down to 评论1); loading more must bring 评论0 and 第一条, making 22.
		aty.onRefresh();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 20);
		aty.onLoadMore();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 22);
	}

	@Test
	public void commentsRefreshEndsWhenTheServerIsDown()
	{
		// The server is stopped before the screen opens, so every load fails; each poll advances
		// the main looper one second until the pull-to-refresh header stops.
		stub.server.stop();
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !aty.commentListView.isRefreshing();
		});
	}

	@Test
	public void commentOnBlog()
	{
		DetailJobFixture.signUp("dora");
		YbDetailAty aty = open();
		aty.findViewById(R.id.yb_detail_comment_btn).performClick();
		// Sending empty text is refused with a toast and the comment screen stays open, so the
		// same pb is filled again and sent.
		PbCommentAty pb = sendComment(aty, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) pb.findViewById(R.id.et_content)).setText("周末去");
		pb.findViewById(R.id.bar_iv_right).performClick();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 1);
		// The new comment comes first in commentList.
		assertEquals("周末去", ((CommentDataShow) aty.commentList.get(0)).getContentBody());
	}

	@Test
	public void ownerRepliesToComment()
	{
		DetailJobFixture.signUp("eve");
		DetailJobFixture.comment(yb, "几点出发");
		// The owner must be the current user for a click on a comment row to reply to it; the
		// position after the header rows is the first comment.
		DetailJobFixture.logIn("owner");
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 1);
		int header = aty.commentListView.getHeaderViewsCount();
		aty.commentListView.performItemClick(null, header, 0);
		sendComment(aty, "早上六点");
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 2);
		// The reply sits first, above the comment it answers, and is marked by hasReply.
		CommentDataShow reply = (CommentDataShow) aty.commentList.get(0);
		assertTrue(reply.hasReply());
		assertEquals("早上六点", reply.getContentBody());
	}

	@Test
	public void praisesList()
	{
		DetailJobFixture.signUp("fay");
		// fay praises the blog through the app's request before the screen opens; a null context
		// is passed since no screen is involved.
		new PbPraiseNb(null, prefs(), yb).execute(null);
		YbDetailAty aty = open();
		// The praises tab loads the praise list only when it is chosen.
		aty.findViewById(R.id.yb_detail_praises_tab).performClick();
		JobTestSupport.waitUntil(() -> aty.praiseList.size() == 1);
		assertTrue(sent("com.wy.ylq.rfpraise"));
		assertEquals(View.VISIBLE, aty.praiseListView.getVisibility());
	}

	@Test
	public void likeOnce()
	{
		DetailJobFixture.signUp("gus");
		YbDetailAty aty = open();
		aty.findViewById(R.id.yb_detail_praise_btn).performClick();
		JobTestSupport.waitUntil(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞 1", text(aty.findViewById(R.id.yb_detail_praises_tab)));

		// A second like by the same user is refused and the count stays at 1.
		aty.findViewById(R.id.yb_detail_praise_btn).performClick();
		JobTestSupport.waitUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞 1", text(aty.findViewById(R.id.yb_detail_praises_tab)));
	}

	@Test
	public void shareHandsTextToShareSheet()
	{
		YbDetailAty aty = open();
		aty.findViewById(R.id.yb_detail_share_btn).performClick();
		Intent chooser = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent as EXTRA_INTENT; the blog text travels as EXTRA_TEXT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("海边钓鱼", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commenterAvatarOpensHomePage()
	{
		long carl = DetailJobFixture.signUp("carl");
		DetailJobFixture.comment(yb, "好地方");
		YbDetailAty aty = open();
		JobTestSupport.waitUntil(() -> aty.commentList.size() == 1);
		View row = aty.commentAdapter.getView(0, null, aty.commentListView);
		// The avatar click starts HomePageAty and stores the commenter's id in YlqDataManager.
		row.findViewById(R.id.userAtarView).performClick();
		assertEquals(HomePageAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertEquals(carl, YlqDataManager.getInstance().getCurrentAtyId());
	}
}
