/*
 * Shows one yb handed over by YlqDataManager: its author, text, up to nine pictures in three rows,
 * its counters and two switchable lists, comments and praises. Each list starts from local
 * database rows and is then refreshed or extended over the network. A new request marks the list's
 * previous one replaced through useFlag, and onResult and onCancel drop replies from replaced
 * requests. Every other reply becomes a numbered message on the main-looper handler: 101 to 103
 * for comments, 110 to 112 for praises, 107 and 108 for praising, 113 for the view count and 104
 * otherwise. A receiver for comments and logins, a delayed message 105 and a one-time view count
 * are set up last in onCreate.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.CommentDataShow;
import com.wy.ylq.data.PraiseDataShow;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.GetCommentNb;
import com.wy.ylq.net.GetPraiseNb;
import com.wy.ylq.net.PbPraiseNb;
import com.wy.ylq.net.ViewYbNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.CommentDataSqlD;
import com.wy.ylq.wysql.PraiseDataSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYRefreshList$PullDownRefreshListener;
import selmeren.view.WYRefreshList$PullUpRefreshListener;

/**
 * Detail of one yb handed over through YlqDataManager: the yb itself, then its comments or its
 * praises, each list with pull-down refresh and load-more.
 */
public class YbDetailAty extends BaseAty implements NetBusinessListener, WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {

	/** 当前yb */
	YbDataShow ybData = null;

	/** 评论列表（CommentDataShow） */
	ArrayList commentList = new ArrayList();

	/** 赞列表（PraiseDataShow） */
	ArrayList praiseList = new ArrayList();

	CommentAdapter commentAdapter = null;

	PraiseAdapter praiseAdapter = null;

	WYRefreshList commentListView = null;

	WYRefreshList praiseListView = null;

	/** 主线程消息处理 */
	Handler handler = new YbDetailHandler(this, Looper.getMainLooper());

	/**
	 * Registered only when a yb was found in onCreate.
	 */
	private BroadcastReceiver receiver = new YbDetailReceiver(this);

	/** 是否正在显示赞列表 */
	private boolean showingPraises = false;

	/** 最近的评论请求、赞请求 */
	private WYNetBase commentRequest = null;
	/**
	 * Stays null until the first praise request; showPraises uses that to tell the first showing.
	 */
	private WYNetBase praiseRequest = null;

	private TextView viewCountText;
	/** 评论、赞标签（show the counts） */
	private TextView commentsTab;
	private TextView praisesTab;
	private TextView praiseButton;

	/**
	 * Nine picture slots in reading order, three to each row in ROW_IDS.
	 */
	private static final int[] PICTURE_IDS = { R.id.yb_detail_pic1, R.id.yb_detail_pic2, R.id.yb_detail_pic3,
			R.id.yb_detail_pic4, R.id.yb_detail_pic5, R.id.yb_detail_pic6, R.id.yb_detail_pic7,
			R.id.yb_detail_pic8, R.id.yb_detail_pic9 };

	private static final int[] ROW_IDS = { R.id.yb_detail_row1, R.id.yb_detail_row2, R.id.yb_detail_row3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yb_detail_aty);

		// The yb comes from the shared manager; without it the screen closes at once.
		ybData = YlqDataManager.getInstance().getYbData();
		// finishWithAnim does not leave onCreate, so the return keeps the null yb from being used
		// below.
		if (null == ybData) {
			finishWithAnim();
			return;
		}

		((TextView) findViewById(R.id.a_title_text)).setText("鱼博详情");
		ImageView back = (ImageView) findViewById(R.id.a_left_image);
		back.setImageResource(R.drawable.aty_back_button);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new YbDetailActionListener(this));
		findViewById(R.id.yb_detail_share_btn).setOnClickListener(new YbDetailShareClickListener(this));

		// 作者
		ImageView avatar = (ImageView) findViewById(R.id.yb_detail_avatar);
		SelmeRenUtil.loadImage(this, avatar, SelmeRenUtil.toImageUrl(ybData.avatarUrl), R.drawable.defaultthump);
		YLQUtil.bindHomeClick(this, avatar, ybData.userId);
		((TextView) findViewById(R.id.yb_detail_name)).setText(ybData.getDisplayName());
		((TextView) findViewById(R.id.yb_detail_time)).setText(SelmeRenUtil.formatTime(ybData.createTime));
		((TextView) findViewById(R.id.yb_detail_text)).setText(ybData.content);
		((TextView) findViewById(R.id.yb_detail_place)).setText(ybData.position);

		// 图片：tag i fills slot i; rows without pictures are hidden.
		ArrayList tags = ybData.getImageUrlList();
		for (int i = 0; i < PICTURE_IDS.length; i++) {
			ImageView pic = (ImageView) findViewById(PICTURE_IDS[i]);
			// Tag i fills slot i: with 4 tags, slots 0 to 3 get images and click listeners, and
			// slots 4 to 8 are hidden.
			if (i < tags.size()) {
				pic.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(this, pic, SelmeRenUtil.getImageUrl((String) tags.get(i)), R.drawable.default_image);
				pic.setOnClickListener(new YbImageClickListener(this, ybData, i));
			} else {
				// INVISIBLE rather than GONE keeps an empty slot's space inside a visible row, so
				// the pictures keep their columns.
				pic.setVisibility(View.INVISIBLE);
			}
		}
		for (int r = 0; r < ROW_IDS.length; r++) {
			// Row r is shown only when there are more than 3r pictures: with 4 tags, rows 0 and 1
			// show (4 > 0, 4 > 3) and row 2 is gone (4 > 6 fails).
			findViewById(ROW_IDS[r]).setVisibility(tags.size() > r * 3 ? View.VISIBLE : View.GONE);
		}

		viewCountText = (TextView) findViewById(R.id.yb_detail_view_count);

		commentsTab = (TextView) findViewById(R.id.yb_detail_comments_tab);
		commentsTab.setOnClickListener(new YbDetailCommentsClickListener(this));
		praisesTab = (TextView) findViewById(R.id.yb_detail_praises_tab);
		praisesTab.setOnClickListener(new YbDetailPraisesClickListener(this));

		praiseButton = (TextView) findViewById(R.id.yb_detail_praise_btn);
		praiseButton.setOnClickListener(new YbDetailPraiseButtonListener(this));
		findViewById(R.id.yb_detail_comment_btn).setOnClickListener(new YbDetailCommentClickListener(this));

		// 评论列表
		commentListView = (WYRefreshList) findViewById(R.id.yb_detail_comment_list);
		commentAdapter = new CommentAdapter(this, this);
		commentListView.setAdapter(commentAdapter);
		// The activity listens to both lists; onRefresh and onLoadMore pick the list by
		// showingPraises.
		commentListView.setPullDownListener(this);
		commentListView.setPullUpListener(this);
		commentListView.setOnItemClickListener(new CommentItemClickListener(this));

		// 赞列表
		praiseListView = (WYRefreshList) findViewById(R.id.yb_detail_praise_list);
		praiseAdapter = new PraiseAdapter(this, this);
		praiseListView.setAdapter(praiseAdapter);
		praiseListView.setPullDownListener(this);
		praiseListView.setPullUpListener(this);
		praiseListView.setOnItemClickListener(new PraiseItemClickListener(this));

		// Local rows first; with fewer than 15 the load-more footer stays off.
		commentList = CommentDataSqlD.getInstance().listByTargetId(ybData.ybId);
		praiseList = PraiseDataSqlD.getInstance().listByYbId(ybData.ybId);
		commentAdapter.notifyDataSetChanged();
		praiseAdapter.notifyDataSetChanged();
		commentListView.setFooterEnabled(commentList.size() >= 15);
		praiseListView.setFooterEnabled(praiseList.size() >= 15);

		// Counts, the praise button and the comments tab are set from the handed-over yb before
		// any network reply arrives.
		refreshData();
		updateOwnerBar();
		showComments();

		// A published comment or a login elsewhere comes back through this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.wy.ylq.pbcomments");
		filter.addAction("com.wy.ylq.loginsuccess");
		registerReceiver(receiver, filter);

		// 105 refreshes the comments after onCreate has returned.
		handler.sendEmptyMessageDelayed(105, 10);

		// A view is counted once per user and yb.
		if (!YLQUtil.hasViewedYb(settings, ybData.ybId)) {
			// The reply to this request becomes message 113, and onCancel ignores it when it
			// fails.
			new DataUploadCmd(new ViewYbNb(this, getSettings(), ybData)).startUpload();
		}
	}

	/**
	 * 显示评论列表
	 */
	final void showComments() {
		// Reset here so that pull gestures go to the comment methods.
		showingPraises = false;
		commentListView.setVisibility(View.VISIBLE);
		praiseListView.setVisibility(View.GONE);
		commentsTab.setSelected(true);
		praisesTab.setSelected(false);
	}

	/**
	 * 显示赞列表；the first time it is shown, it is refreshed.
	 */
	final void showPraises() {
		// Read before refreshPraises sets praiseRequest; after that, later showings do not refresh
		// again.
		boolean first = (null == praiseRequest);
		showingPraises = true;
		praiseListView.setVisibility(View.VISIBLE);
		commentListView.setVisibility(View.GONE);
		praisesTab.setSelected(true);
		commentsTab.setSelected(false);
		if (first) {
			// If refreshPraises stops early on a null sync record, praiseRequest stays null and
			// the next showing tries again.
			refreshPraises();
		}
	}

	/**
	 * 刷新评论
	 */
	final void refreshComments() {
		TSData tsData = SelmeRenUtil.obtainTSData(513, ybData.ybId, 0);
		// Without a sync record nothing is sent and no refreshing indicator is shown.
		if (null == tsData) {
			return;
		}
		// Only the newest request reaches the handler.
		if (null != commentRequest) {
			commentRequest.useFlag = true;
		}
		// The pull-down indicator starts before the request; load-more does not call it.
		commentListView.setRefreshing();
		// The fourth argument is 0 for a refresh and 1 for load-more; onResult and onCancel tell
		// the two apart by it.
		commentRequest = new GetCommentNb(this, getSettings(), tsData.syncCount, 0, 0L, ybData);
		new DataUploadCmd(commentRequest).startUpload();
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreComments() {
		TSData tsData = SelmeRenUtil.obtainTSData(513, ybData.ybId, 1);
		// With nothing loaded there is nothing to continue from, so load-more stops here.
		if (null == tsData || !SelmeRenUtil.hasItems(commentList)) {
			return;
		}
		CommentDataShow last = (CommentDataShow) commentList.get(commentList.size() - 1);
		if (null != commentRequest) {
			commentRequest.useFlag = true;
		}
		// The last loaded row's lastModifiedLong goes into nextSyncCount, and the current size is
		// passed along: with 15 comments loaded, 15.
		commentRequest = new GetCommentNb(this, getSettings(), SelmeRenUtil.nextSyncCount(tsData, last.lastModifiedLong), 1, commentList.size(), ybData);
		new DataUploadCmd(commentRequest).startUpload();
	}

	/**
	 * 刷新赞
	 */
	final void refreshPraises() {
		// Follows refreshComments, with 515 and GetPraiseNb in place of 513 and GetCommentNb.
		TSData tsData = SelmeRenUtil.obtainTSData(515, ybData.ybId, 0);
		if (null == tsData) {
			return;
		}
		if (null != praiseRequest) {
			praiseRequest.useFlag = true;
		}
		praiseListView.setRefreshing();
		praiseRequest = new GetPraiseNb(this, getSettings(), tsData.syncCount, 0, 0L, ybData);
		new DataUploadCmd(praiseRequest).startUpload();
	}

	/**
	 * 加载更多赞
	 */
	private void loadMorePraises() {
		TSData tsData = SelmeRenUtil.obtainTSData(515, ybData.ybId, 1);
		// Like loadMoreComments: no sync record or an empty praise list sends nothing.
		if (null == tsData || !SelmeRenUtil.hasItems(praiseList)) {
			return;
		}
		PraiseDataShow last = (PraiseDataShow) praiseList.get(praiseList.size() - 1);
		if (null != praiseRequest) {
			praiseRequest.useFlag = true;
		}
		// Continues after the last loaded praise, with the praise list size passed along in the
		// same way.
		praiseRequest = new GetPraiseNb(this, getSettings(), SelmeRenUtil.nextSyncCount(tsData, last.lastModifiedLong), 1, praiseList.size(), ybData);
		new DataUploadCmd(praiseRequest).startUpload();
	}

	@Override
	public void onRefresh() {
		// The pull goes to whichever list is visible.
		if (showingPraises) {
			refreshPraises();
		} else {
			refreshComments();
		}
	}

	@Override
	public void onLoadMore() {
		if (showingPraises) {
			loadMorePraises();
		} else {
			loadMoreComments();
		}
	}

	/**
	 * 点赞：needs a login, and a yb is praised once.
	 */
	final void praiseClick() {
		if (!YLQUtil.checkLoginForLike(this, settings)) {
			return;
		}
		// The progress dialog goes up only after the login, busy and already-praised checks have
		// all passed.
		if (rejectIfBusy()) {
			return;
		}
		if (YLQUtil.hasPraisedYb(settings, ybData)) {
			showToast("已经赞过了");
			return;
		}
		showDefaultProgress();
		new DataUploadCmd(new PbPraiseNb(this, getSettings(), ybData)).startUpload();
	}

	/**
	 * 评论：needs a login; opens the comment screen for this yb.
	 */
	final void commentClick() {
		// Clears any comment held in the shared manager and stores this yb, so the screen opened
		// after the login check reads them from YlqDataManager.
		YlqDataManager.getInstance().setCommentData((CommentDataShow) null);
		YlqDataManager.getInstance().setYbData(ybData);
		YLQUtil.checkLoginForComment(this, settings);
	}

	/**
	 * 分享：hands the yb's text to the system share sheet.
	 */
	final void shareYb() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only the text is shared; the pictures are not attached.
		intent.putExtra(Intent.EXTRA_TEXT, ybData.content);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 刷新计数：viewCount, commentCount and praiseCount.
	 */
	final void refreshData() {
		// Only the yb object is read, so a handler that has changed its counts calls this to show
		// them.
		viewCountText.setText("浏览 " + SelmeRenUtil.formatCount(ybData.viewCount));
		commentsTab.setText("评论 " + SelmeRenUtil.formatCount(ybData.commentCount));
		praisesTab.setText("赞 " + SelmeRenUtil.formatCount(ybData.praiseCount));
	}

	/**
	 * 更新赞按钮
	 */
	final void updateFavState() {
		boolean praised = YLQUtil.hasPraisedYb(settings, ybData);
		praiseButton.setSelected(praised);
		praiseButton.setText(praised ? "已赞" : "赞");
	}

	/**
	 * 更新底部操作栏（登录状态可能已变）
	 */
	final void updateOwnerBar() {
		// Of the bottom bar, only the praise button depends on the login here.
		updateFavState();
	}

	/**
	 * After a praise the praise list is stale; reload it.
	 */
	final void sendYLQPush(Object code) {
		// The code argument is not used.
		refreshPraises();
	}

	@Override
	public void onBegin(WYNetBase base, Object aItem) {
	}

	@Override
	public void onEnd(WYNetBase base, Object aItem) {
	}

	@Override
	public void onFail(WYNetBase base, Object aItem) {
	}

	@Override
	public void onResult(WYNetBase base, Object aItem) {
		// Superseded requests are dropped; retryCount carries the direction of the list requests.
		if (base.useFlag) {
			// A reply from a replaced request reports nothing, even when it succeeded.
			return;
		}
		if (base instanceof GetCommentNb) {
			// A refresh result becomes 101 and a load-more result 102; praise lists map the same
			// way to 110 and 111.
			handler.obtainMessage(base.retryCount == 0 ? 101 : 102, aItem).sendToTarget();
		} else if (base instanceof GetPraiseNb) {
			handler.obtainMessage(base.retryCount == 0 ? 110 : 111, aItem).sendToTarget();
		} else if (base instanceof PbPraiseNb) {
			handler.obtainMessage(107, aItem).sendToTarget();
		} else if (base instanceof ViewYbNb) {
			handler.sendEmptyMessage(113);
		}
	}

	@Override
	public void onCancel(WYNetBase base, Object aItem) {
		// A failed view count stays silent; a failed list refresh ends as failed (no HasMoreState).
		if (base.useFlag || base instanceof ViewYbNb) {
			return;
		}
		if (base instanceof GetCommentNb) {
			// A failed refresh uses 101, the same code as a successful refresh, while a failed
			// load-more has its own 103; praises follow with 110 and 112.
			handler.sendEmptyMessage(base.retryCount == 0 ? 101 : 103);
		} else if (base instanceof GetPraiseNb) {
			handler.sendEmptyMessage(base.retryCount == 0 ? 110 : 112);
		} else if (base instanceof PbPraiseNb) {
			handler.sendEmptyMessage(108);
		} else {
			// Any other request type that is cancelled ends as 104.
			handler.sendEmptyMessage(104);
		}
	}

	@Override
	protected void onDestroy() {
		// onCreate skips registration when there is no yb, so this may throw.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		// super.onDestroy runs only after the receiver has been unregistered.
		super.onDestroy();
	}
}
