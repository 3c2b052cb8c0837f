/*
 * Screen showing one activity's details above a pull-to-refresh list of its participants. onCreate
 * takes the activity from YlqDataManager and closes at once when none is stored. Otherwise it
 * fills a header view, loads participants from the local JoinAtyDataSqlD store and registers a
 * receiver for the join-success action. Requests are built with this object and run through
 * DataUploadCmd. The onResult and onCancel callbacks become messages for YlqAtyDetailHandler on
 * the main looper, and onDestroy clears the shared activity data.
 */
package com.wy.ylq;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.GetUserInfoNb;
import com.wy.ylq.net.GetYlqAtyDetailNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.JoinAtyDataSqlD;
import com.wy.ylq.wysql.YlqUserDataSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.command.DataUploadCmd;
import selmeren.data.WYUserData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYRefreshList;
import selmeren.view.WYYlqAtyImageView;

public class YlqAtyDetail extends BaseAty implements NetBusinessListener, selmeren.view.WYRefreshList$PullDownRefreshListener
{
    // 活动图片
    private WYYlqAtyImageView coverImage;
    // 活动标题
    private TextView titleText;
    // 活动地址
    private TextView addressText;
    // 活动时间
    private TextView timeText;
    /**
     * Shown or hidden together with the join button and author row by updateStateViews.
     */
    private TextView stateText;
    // 作者区域
    private View actionRow;
    // 作者头像
    private ImageView userAvatar;
    // 作者性别
    private ImageView genderIcon;

    // 活动描述
    private TextView organizerText;
    // 当前报名人数
    private TextView joinCountText;

    // 加入活动按钮
    private Button joinButton;
    // 没有用户信息时的报名按钮
    private Button signUpButton;

    /**
     * Pull-down list with the info header above the participant rows; a pull calls onRefresh,
     * which starts requestDetail.
     */
    WYRefreshList refreshList = null;

    /**
     * Participant rows by index for the adapter and item views; refreshJoinList replaces the whole
     * list, which must happen on the UI thread and be followed by notifyDataSetChanged.
     */
    ArrayList joinedList = new ArrayList();

    /**
     * Registered in onCreate for the join-success action only when activity data exists, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new YlqAtyDetailReceiver(this);

    /**
     * Null until onCreate builds it; refreshJoinList does nothing while it is null, which covers
     * the early-finish path where no views were set up.
     */
    YlqAtyDetail$MainAdapter mainAdapter = null;

    /**
     * 活动传递数据
     */
    YlqAtyData activityData = null;

    /**
     * 网络对象
     */
    private WYNetBase netRequest = null;

    /**
     * 客户数据
     */
    WYUserData userData = null;

    /**
     * Bound to the main looper, so messages posted from network callbacks are handled on the UI
     * thread.
     */
    protected Handler handler = new YlqAtyDetailHandler(this, Looper.getMainLooper());

    /**
     * 获取详情接口
     */
    private void requestDetail()
    {
        // Marks the previous request as superseded; onResult and onCancel drop callbacks whose
        // useFlag is true, so only the newest request reaches the handler.
        if (netRequest != null)
        {
            netRequest.useFlag = true;
        }
        // The refresh indicator appears before the new request is even built.
        this.refreshList.setRefreshing();

        // 初始化数据
        netRequest = new GetYlqAtyDetailNb(this, this.getSettings(), this.activityData.id,
                this.activityData);

        // Starts the upload; its outcome arrives through onResult or onCancel rather than as a
        // return value.
        new DataUploadCmd(netRequest).startUpload();
    }

    /**
     * 获取当前参与的人
     */
    public void refreshJoinList()
    {
        // Skipped until onCreate has built the adapter, which also keeps the header views from
        // being touched before they exist.
        if (mainAdapter != null)
        {
            // Fresher shared data, when present, replaces activityData and updates the count
            // label; a joinCount of 12, for example, shows as "12人".
            if (YlqDataManager.getInstance().getAtyData() != null)
            {
                this.activityData = YlqDataManager.getInstance().getAtyData();

                this.joinCountText.setText(this.activityData.joinCount + "人");
            }

            // The participant list is always reread from the local store by activity id,
            // independent of any network result.
            this.joinedList = JoinAtyDataSqlD.getInstance().listByAtyId(this.activityData.id);

            mainAdapter.notifyDataSetChanged();
        }
    }

    protected void reloadIfStale() 
    {
        // checkRefresh gets the constant 525L, the activity id and -1L; a non-null result means a
        // refresh is due and starts requestDetail.
        if (SelmeRenUtil.checkRefresh(525L, this.activityData.id, -1L) != null)
        {
            // 获取服务器详情
            requestDetail();
        }
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo()
    {
        // 获取信息
        DataUploadCmd tmp = new DataUploadCmd(new GetUserInfoNb(this, this.getSettings(),
                this.activityData.userId));

        // The result comes back through onResult as message 105, or through onCancel as message
        // 104.
        tmp.startUpload();

    }

    @Override
    public void onEnd(WYNetBase base, Object extra)
    {
    }

    @Override
    public void onFail(WYNetBase base, Object extra)
    {
    }

    @Override
    public void onResult(WYNetBase base, Object extra)
    {
        // Callbacks from a superseded request are dropped. Requests are told apart by getName:
        // user-info results become message 105 and detail results become message 108, both
        // carrying extra. Any other name is ignored.
        if (base.useFlag == false)
        {
            if (base.getName().equals("GetUserInfoNb"))
            {
                this.handler.obtainMessage(105, extra)
                        .sendToTarget();
            }
            else if (base.getName().equals("GetYlqAtyDetailNb"))
            {
                this.handler.obtainMessage(108, extra)
                        .sendToTarget();
            }
        }

    }

    @Override
    public void onBegin(WYNetBase base, Object extra)
    {
    }

    @Override
    public void onCancel(WYNetBase base, Object extra)
    {
        // Cancels become message 104 for user info, 107 for details and 103 for any other request
        // name, with no payload, and only when the request has not been superseded.
        if (base.useFlag == false)
        {
            if (base.getName().equals("GetUserInfoNb"))
            {
                this.handler.sendEmptyMessage(104);
            }
            else if (base.getName().equals("GetYlqAtyDetailNb"))
            {
                this.handler.sendEmptyMessage(107);
            }
            else
            {
                this.handler.sendEmptyMessage(103);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // A pull-down always sends a new detail request, superseding any request still in flight.
        this.requestDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        // The caller must place the activity in YlqDataManager before this screen starts.
        this.activityData = YlqDataManager.getInstance().getAtyData();

        if (this.activityData == null)
        {
            // Without data none of the views, the adapter or the receiver are set up; onResume and
            // onDestroy cope with those gaps.
            this.finishWithAnim();
        }
        else
        {
            TextView tv = (TextView) this.findViewById(R.id.tv_title);
            tv.setText("活动详情");

            ImageView iv = (ImageView) this.findViewById(R.id.iv_title);
            iv.setImageResource(R.drawable.wy_ab_add);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new YlqAtyDetailActionListener(this));

            LayoutInflater inf = LayoutInflater.from(this);
            // The detail header is inflated on its own and added to the list as a header below, so
            // it scrolls with the participants.
            View vg = inf.inflate(R.layout.aty_ylq_infos, null);
            this.coverImage = (WYYlqAtyImageView) vg.findViewById(R.id.ylqalli_iv_cvr);
            this.titleText = (TextView) vg.findViewById(R.id.ylqalli_tv_name);
            this.addressText = (TextView) vg.findViewById(R.id.ylqalli_tv_add);
            this.timeText = (TextView) vg.findViewById(R.id.ylqalli_tv_time);
            this.stateText = (TextView) vg.findViewById(R.id.ylqalli_tv_state);
            this.organizerText = (TextView) vg.findViewById(R.id.ylqalli_tv_hostess);
            this.joinCountText = (TextView) vg.findViewById(R.id.ylqalli_tv_joined_count);

            // The bottom area gets its own click listener, separate from the two buttons set up
            // below.
            vg.findViewById(R.id.ylqalli_rl_buttom).setOnClickListener(
                    new YlqAtyDetailLClickListener(this));

            this.actionRow = vg.findViewById(R.id.ylqalli_ll_user);
            this.userAvatar = (ImageView) vg.findViewById(R.id.ylqalli_iv_userimage);
            this.genderIcon = (ImageView) vg.findViewById(R.id.ylqalli_iv_userimage_sex);

            // 绑定用户头像
            YLQUtil.bindHomeClick(this, this.userAvatar, this.activityData.userId);

            this.joinButton = (Button) vg.findViewById(R.id.ylqalli_bt_join);
            this.signUpButton = (Button) vg.findViewById(R.id.ylqalli_bt_signup);
            // 设置事件增听器
            this.joinButton.setOnClickListener(new YlqAtyDetailNClickListener(this));
            // The two buttons get separate listeners; updateStateViews shows only one of them at a
            // time.
            this.signUpButton.setOnClickListener(new YlqAtyDetailNClickListener2(this));

            // 下拉刷新列表
            this.refreshList = (WYRefreshList) this.findViewById(R.id.rl_lv_main);
            // A false isSelectable keeps the header from acting as a clickable list item; it is
            // added before setAdapter, which older ListView versions require.
            this.refreshList.addHeaderView(vg, null, false);

            this.mainAdapter = new YlqAtyDetail$MainAdapter(this, this);

            this.refreshList.setAdapter(this.mainAdapter);

            this.refreshList.setPullDownListener(this);

            this.refreshList.setOnItemClickListener(new YlqAtyDetailItemClickListener(this));

            // The adapter is passed along with the cover URL to the cover loader.
            SelmeRenUtil.loadAtyCover(this, this.coverImage, this.activityData.imageUrl, this.mainAdapter);
            this.titleText.setText(this.activityData.title);
            this.addressText.setText(this.activityData.address);
            this.timeText.setText(YLQUtil.formatTimeRange(this.activityData));
            this.organizerText.setText(this.activityData.content);
            this.joinCountText.setText(this.activityData.joinCount + "人");

            // The author's data is read from the local store first, and only a miss starts
            // requestUserInfo.
            this.userData = YlqUserDataSqlD.getInstance2().load(this.activityData.userId);

            // 如果没有用户信息
            if (this.userData == null)
            {
                // 获取用户信息
                requestUserInfo();
            }

            // Runs once userData is known, null or not, so the right button is visible from the
            // start; refreshDetailView calls it again.
            this.updateStateViews();

            // 报名成功时调用
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.wy.ylq.joinylqatyok");
            // Registered only on this branch; on the early-finish path the receiver is never
            // registered.
            this.registerReceiver(this.receiver, filter);

            // 获取服务器详情
            this.handler.sendEmptyMessageDelayed(102, 10);
        }
    }

    @Override
    protected void onResume()
    {
        // The join list is refreshed before super.onResume every time the screen returns, for
        // example after JoinYlqAty closes.
        this.refreshJoinList();
        super.onResume();
    }

    /**
     * Opens the join form only when the user is logged in, the screen is not busy and the user has
     * not already joined. In every other case the tap does nothing here.
     */
    void joinActivity()
    {
        if (YLQUtil.checkLoginForJoin(this, this.getSettings()))
        {
            // rejectIfBusy is checked only after the login check passes.
            if (this.rejectIfBusy())
            {
                // 在忙，先不管
            }
            else if (YLQUtil.hasJoined(this.getSettings(), this.activityData))
            {
                // 已经报名
            }
            else
            {
                // Shares the current activity with JoinYlqAty through YlqDataManager before
                // starting it.
                YlqDataManager.getInstance().setAtyData(this.activityData);

                // 跳转
                Intent it = new Intent(this, JoinYlqAty.class);
                this.startActivity(it);
                this.overridePendingTransition(R.anim.wy_aty_in, R.anim.wy_aty_out);
            }
        }
    }

    /**
     * 打开参与活动人的列表
     */
    void openJoinPersionList()
    {
        // Shares the current activity with JoinPersionAty through YlqDataManager, with no login or
        // busy check.
        YlqDataManager.getInstance().setAtyData(this.activityData);

        // 跳转
        Intent it = new Intent(this, JoinPersionAty.class);
        this.startActivity(it);
        this.overridePendingTransition(R.anim.wy_aty_in, R.anim.wy_aty_out);
    }

    /**
     * 更新状态
     */
    void updateStateViews()
    {
        // Chooses between two layouts. With author data, the join button, author row and state
        // label are shown and the sign-up button is hidden; without it, the reverse. In both,
        // hasJoined chooses between a disabled gray "已报名" and an enabled blue "报名参加".
        if (this.userData != null)
        {
            this.signUpButton.setVisibility(View.GONE);
            this.joinButton.setVisibility(View.VISIBLE);
            this.actionRow.setVisibility(View.VISIBLE);
            this.stateText.setVisibility(View.VISIBLE);

            // The gender icon is shown only when isVip equals 1.
            if (1 == this.userData.isVip)
            {
                this.genderIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                this.genderIcon.setVisibility(View.GONE);
            }

            // The author's avatar URL goes through SelmeRenUtil.getImageUrl, with the default
            // avatar drawable as fallback.
            WYImgUtil
                    .loadImageBackground(
                            this,
                            userAvatar,
                            SelmeRenUtil.getImageUrl(userData.avatarUrl),
                            WYScreenUtil.getInstance().getButtonHeight(),
                            R.drawable.wy_ab_defavatar,
                            mainAdapter);

            if (YLQUtil.hasJoined(this.getSettings(), this.activityData))
            {
                // 已报名
                this.joinButton.setText("已报名");
                this.joinButton.setBackgroundResource(R.drawable.wy_button_gray);
                this.joinButton.setEnabled(false);
            }
            else
            {
                this.joinButton.setText("报名参加");
                this.joinButton.setBackgroundResource(R.drawable.wy_button_blue);
                this.joinButton.setEnabled(true);
            }
        }
        else
        {
            this.signUpButton.setVisibility(View.VISIBLE);
            this.joinButton.setVisibility(View.GONE);
            this.actionRow.setVisibility(View.GONE);
            this.stateText.setVisibility(View.GONE);

            if (YLQUtil.hasJoined(this.getSettings(), this.activityData))
            {
                // 已报名
                this.signUpButton.setText("已报名");
                this.signUpButton.setBackgroundResource(R.drawable.wy_button_gray);
                this.signUpButton.setEnabled(false);
            }
            else
            {
                this.signUpButton.setText("报名参加");
                this.signUpButton.setBackgroundResource(R.drawable.wy_button_blue);
                this.signUpButton.setEnabled(true);
            }
        }
    }

    /**
     * Clears the shared activity data on exit, so a later reader of YlqDataManager.getAtyData gets
     * null until a caller sets it again.
     */
    @Override
    protected void onDestroy()
    {
        // 设置数据
        YlqDataManager.getInstance().setAtyData((YlqAtyData) null);

        if (this.receiver != null)
        {
            // On the early-finish path the receiver was never registered, so unregisterReceiver
            // throws and the exception is swallowed here.
            try
            {
                this.unregisterReceiver(this.receiver);
            }
            catch (Exception ex)
            {
            }
        }

        // super.onDestroy runs last, after the shared data and receiver are cleaned up.
        super.onDestroy();
    }

    /**
     * 刷新当前的用户活动信息
     */
    void refreshDetailView()
    {
        // 更新状态
        this.updateStateViews();
        // 更新活动状态
        this.requestDetail();
    }
}
