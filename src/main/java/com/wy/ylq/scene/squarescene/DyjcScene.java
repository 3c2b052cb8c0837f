/*
 * Shows the square's course list, with the same flow as the activity list. Rows come from
 * CourseDataSqlD; pull-down resets the store and fetches from the start, and pull-up fetches after
 * the last row. GetCoursesNb callbacks are turned into message codes for DyjcSceneHandler on the
 * main looper. The direction field of the finished request decides whether its result is handled
 * as a refresh or as a load-more.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wy.ylq.R;
import com.wy.ylq.SquareAty;
import com.wy.ylq.data.CourseData;
import com.wy.ylq.net.GetCoursesNb;
import com.wy.ylq.wysql.CourseDataSqlD;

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

//广场的---动扬精彩 场景
public class DyjcScene extends SquareSceneBase implements NetBusinessListener,
        WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {
    ArrayList items = new ArrayList();
    WYRefreshList refreshList = null;
    DyjcAdapter adapter = null;
    /**
     * Ensures a shown instance starts its initial sync at most once. show() sets it back to true.
     */
    private boolean needsLoad = true;
    /**
     * Main-looper handler, so the list is only touched by DyjcSceneHandler, on the main thread,
     * whatever thread posts to it.
     */
    private Handler handler3 = new DyjcSceneHandler(this, Looper.getMainLooper());

    public DyjcScene(BaseAty act, ViewGroup pView, Handler hd) {
        super(act, pView, hd);
    }

    // 加载数据
    private void loadData(TSData param) {
        if (param != null) {
            refreshList.setRefreshing();
            GetCoursesNb netRequest = new GetCoursesNb(this,
                    activity.getSettings(), param.syncCount, 0, 0L);
            DataUploadCmd cmd = new DataUploadCmd(netRequest);
            cmd.startUpload();
        }
    }

    //第一次显示时，加载自己初始化数据
    final synchronized void startInitialLoad() {
        if (needsLoad) {
            needsLoad = false;
            // start sync initial 获取更新的数据
            TSData param = SelmeRenUtil.getInitialSyncData(501L, -1L, 0L);
            if (param != null) {
                CourseDataSqlD.getInstance().reset();
                // After the store is reset, the first request always starts from count 0, whatever
                // getInitialSyncData returned.
                param.syncCount = 0L;
                this.loadData(param);
            }
        }
    }

    //加载更多数据
    private void loadMore() {
        TSData param = SelmeRenUtil.getSyncData(501L, -1L, 1L);
        // At least one cached row is needed, because the last row's lastModifiedLong keys the next
        // page; for example, 30 rows means items.get(29).
        if (param != null && SelmeRenUtil.isNotEmpty(items)) {
            CourseData item = (CourseData) items.get(items.size() - 1);
            long temp = SelmeRenUtil.getSyncCount(param, item.lastModifiedLong);
            GetCoursesNb netRequest = new GetCoursesNb(this,
                    activity.getSettings(), temp, 1, items.size());
            DataUploadCmd cmd = new DataUploadCmd(netRequest);
            cmd.startUpload();
        }
    }

    @Override
    public void show() {
        super.show();

        if (activity instanceof SquareAty) {
            SquareAty temp = (SquareAty) this.activity;
            temp.bannerImage.setVisibility(View.GONE);
        }
        this.needsLoad = true;

        sceneView = (ViewGroup) inflater.inflate(
                R.layout.ylq_square_aty_dyjc_inc, null);
        sceneView.setClickable(true);
        parentView.addView(sceneView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshList = (WYRefreshList) sceneView
                .findViewById(R.id.ylq_square_rl_refresh_list);

        // Rows are read from the store before the adapter is built, so the footer check below sees
        // the cached count.
        items = CourseDataSqlD.getInstance().listCourses();
        adapter = new DyjcAdapter(this, this.activity);
        refreshList.setAdapter(adapter);
        refreshList.setPullDownListener((WYRefreshList$PullDownRefreshListener) this);
        refreshList.setPullUpListener((WYRefreshList$PullUpRefreshListener) this);
        refreshList.setOnItemClickListener(new DyjcItemClickListener(this));

        // The footer starts enabled only with 15 or more cached rows.
        if (items.size() >= 15) {
            refreshList.setFooterEnabled(true);
        } else {
            refreshList.setFooterEnabled(false);
        }
        // Code 103, posted 10 ms later, runs startInitialLoad on the handler after show() returns.
        handler3.sendEmptyMessageDelayed(103, 10L);
    }

    @Override
    public void onBegin(WYNetBase param, Object result) {
    }

    @Override
    public void onLoadMore() {
        this.loadMore();
    }

    @Override
    public void onEnd(WYNetBase param, Object result) {
    }

    @Override
    public void onRefresh() {
        // A null list means show() has not run yet, so the pull-down is ignored.
        if (refreshList == null) {
            return;
        }
        CourseDataSqlD.getInstance().reset();
        TSData param = SelmeRenUtil.getSyncData(
                501L, -1L, 0L);
        this.loadData(param);
    }

    @Override
    public void onFail(WYNetBase param, Object result) {
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onResult(WYNetBase netBase, Object result) {
        String name = netBase.getName();
        if (name.equals("GetCoursesNb")) {
            // Direction 0 is posted as 101 (refresh finished) and 1 as 102 (load-more finished).
            // Other directions, and results of other request types, post nothing.
            if (((GetCoursesNb) netBase).direction == 0) {
                Message.obtain(handler3,
                        101, result)
                        .sendToTarget();
            } else if (1 == ((GetCoursesNb) netBase).direction) {
                Message.obtain(handler3,
                        102, result)
                        .sendToTarget();
            }
        }
    }

    @Override
    public void onCancel(WYNetBase netBase, Object result) {
        String name = netBase.getName();
        // Direction 0 marks the refresh as a network error (100), and 1 removes the footer with a
        // toast (104). Any other direction, or a request that is not a course request, only shows
        // a toast (105).
        if (name.equals("GetCoursesNb")) {
            if (((GetCoursesNb) netBase).direction == 0) {
                handler3.sendEmptyMessage(100);
            } else if (1 == ((GetCoursesNb) netBase).direction) {
                handler3.sendEmptyMessage(104);
            } else {
                handler3.sendEmptyMessage(105);
            }
        } else {
            handler3.sendEmptyMessage(105);
        }
    }

}
