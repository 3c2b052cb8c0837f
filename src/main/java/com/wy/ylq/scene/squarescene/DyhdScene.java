/*
 * Shows the square's activity list. show() builds the list from rows cached in YlqAtyDataSqlD,
 * then a delayed message starts the first network sync. Pull-down resets the store and fetches
 * from the start; pull-up asks for the page after the last cached row. Each GetYlqAtyNb request
 * runs through DataUploadCmd and reports back to this listener, which only posts message codes to
 * DyhdSceneHandler for the UI work. Starting a new request sets useFlag on the previous one, so
 * that request's late callbacks are dropped.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wy.ylq.R;
import com.wy.ylq.SquareAty;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.GetYlqAtyNb;
import com.wy.ylq.util.YLQUtil;
import com.wy.ylq.wysql.YlqAtyDataSqlD;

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

//广场的---动扬活动场景
public class DyhdScene extends SquareSceneBase implements NetBusinessListener,
        WYRefreshList$PullDownRefreshListener, WYRefreshList$PullUpRefreshListener {
    /**
     * Raw list shared with the adapter, the row views and the handler. refreshAdapter replaces it
     * with the store's full contents rather than appending to it.
     */
    ArrayList items = new ArrayList();
    WYRefreshList refreshList = null;
    DyhdScene$MainAdapter adapter = null;
    private WYNetBase netRequest = null;
    /**
     * Bound to the main looper, so list updates triggered by network callbacks run on the main
     * thread.
     */
    private Handler handler2 = new DyhdSceneHandler(this, Looper.getMainLooper());

    public DyhdScene(BaseAty act, ViewGroup pView, Handler hd) {
        super(act, pView, hd);
    }

    //加载数据
    private void loadData(TSData param) {
        // A null sync parameter means no request is made and the refresh indicator is not shown.
        // Because setRefreshing is called, this only works after show() has created refreshList.
        if (param != null) {
            // Once netRequest is replaced, the older request is flagged so that onResult and
            // onCancel ignore it.
            if (netRequest != null) {
                netRequest.useFlag = true;
            }
            refreshList.setRefreshing();
            netRequest = new GetYlqAtyNb(this, activity.getSettings(),
                    param.syncCount, 0, 0L, YLQUtil.getAreaId());
            DataUploadCmd cmd = new DataUploadCmd(netRequest);
            cmd.startUpload();
        }
    }

    //加载更多数据
    private void loadMore() {
        TSData param = SelmeRenUtil.getSyncData(511L,
                -1L, 1L);
        // Needs at least one cached item, because the next page is keyed off the last item's
        // lastModifiedLong.
        if (param != null && SelmeRenUtil.isNotEmpty(items)) {
            if (netRequest != null) {
                netRequest.useFlag = true;
            }
            // For example, with 20 cached rows the row at index 19 supplies the lastModifiedLong
            // that getSyncCount uses.
            YlqAtyData item = (YlqAtyData) items.get(items.size() - 1);
            long temp = SelmeRenUtil.getSyncCount(param, item.lastModifiedLong);
            netRequest = new GetYlqAtyNb(this, activity.getSettings(),
                    temp, 1, YlqAtyDataSqlD.getInstance().countUndeleted(), YLQUtil.getAreaId());
            DataUploadCmd cmd = new DataUploadCmd(netRequest);
            cmd.startUpload();
        }
    }

    @Override
    public void show() {
        super.show();
        if (activity instanceof SquareAty) {
            SquareAty temp = (SquareAty) this.activity;
            temp.bannerImage.setVisibility(View.VISIBLE);
        }

        sceneView = (ViewGroup) inflater.inflate(
                R.layout.ylq_square_aty_dyhd_inc, null);
        sceneView.setClickable(true);
        parentView.addView(sceneView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshList = (WYRefreshList) sceneView
                .findViewById(R.id.ylq_square_rl_refresh_list);
        adapter = new DyhdScene$MainAdapter(this, this.activity);
        refreshList.setAdapter(adapter);
        refreshList.setPullDownListener((WYRefreshList$PullDownRefreshListener) this);
        refreshList.setPullUpListener((WYRefreshList$PullUpRefreshListener) this);
        refreshList.setOnItemClickListener(new DyhdItemClickListener(this));
        refreshAdapter();
        // The footer starts enabled only when at least 15 rows are cached. With 14 rows it stays
        // off until a result reports more.
        if (items.size() >= 15) {
            refreshList.setFooterEnabled(true);
        } else {
            refreshList.setFooterEnabled(false);
        }
        // Posting code 103 with a 10 ms delay runs startInitialLoad on the handler after show()
        // has returned.
        handler2.sendEmptyMessageDelayed(103, 10L);
    }

    @Override
    public void onBegin(WYNetBase netBase, Object result) {
    }

    @Override
    public void onLoadMore() {
        this.loadMore();
    }

    @Override
    public void onEnd(WYNetBase netBase, Object result) {
    }

    @Override
    public void onRefresh() {
        if (refreshList == null) {
            return;
        }
        YlqAtyDataSqlD.getInstance().reset();
        TSData param = SelmeRenUtil.getSyncData(
                511L, -1L, 0L);
        this.loadData(param);
    }

    @Override
    public void onFail(WYNetBase netBase, Object result) {
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onResult(WYNetBase netBase, Object result) {
        // Results from a superseded request are dropped.
        if (netBase.useFlag) {
            return;
        }
        String name = netBase.getName();
        if (!name.equals("GetYlqAtyNb")) {
            return;
        }

        // A retryCount of 0 is posted as 101, which the handler treats as a finished refresh. A
        // value of 1 is posted as 102, a finished load-more. Any other value posts nothing.
        if (netBase.retryCount == 0) {
            Message.obtain(handler2,
                    101, result)
                    .sendToTarget();
        } else if (1 == netBase.retryCount) {
            Message.obtain(handler2,
                    102, result)
                    .sendToTarget();
        }
    }

    @Override
    public void onCancel(WYNetBase netBase, Object result) {
        if (netBase.useFlag) {
            return;
        }
        String name = netBase.getName();
        if (!name.equals("GetYlqAtyNb")) {
            handler2.sendEmptyMessage(105);
            return;
        }

        // Failures are mapped by the same field. 0 becomes 100, a network error on the refresh
        // header. 1 becomes 104, a toast plus footer removal. Anything else becomes 105, a toast
        // only.
        if (netBase.retryCount == 0) {
            handler2.sendEmptyMessage(100);
        } else if (1 == netBase.retryCount) {
            handler2.sendEmptyMessage(104);
        } else {
            handler2.sendEmptyMessage(105);
        }
    }

    public void reloadFirstPage() {
        this.onRefresh();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // Reloads every row from the store, so the list shows the store's contents rather than
            // only the last response. It does nothing before show() has created the adapter.
            items = YlqAtyDataSqlD.getInstance().loadAll();
            adapter.notifyDataSetChanged();
        }
    }

    protected void startInitialLoad() {
        // start sync initial 获取更新的数据
        TSData param = SelmeRenUtil.getInitialSyncData(511L, -1L, 0L);
        // The initial sync always starts from count 0 after the store is reset, whatever count
        // getInitialSyncData returned.
        if (param != null) {
            YlqAtyDataSqlD.getInstance().reset();
            param.syncCount = 0L;
            this.loadData(param);
        }
    }

}
