/*
 * Shows the square's three-tab section with a city selector. show() inflates the layout, wires the
 * tab buttons and the city label to listeners, and fills the pager with new, hot and praise tab
 * objects. Page changes come back through onPageSelected, which keeps currentTab and the button
 * highlights in step. The chosen city is stored under "TcybCity" in the activity settings,
 * defaulting to WYAreaUtil.nationLabel. Every method that touches the tabs, pager or labels needs
 * show() to have run, since they are created there.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wy.ylq.MainActivity;
import com.wy.ylq.R;
import com.wy.ylq.SquareAty;
import com.wy.ylq.tcybtab.TcybHotTab;
import com.wy.ylq.tcybtab.TcybNewTab;
import com.wy.ylq.tcybtab.TcybPraiseTab;
import com.wy.ylq.wysql.YbCityDataSqlD;
import com.wy.ylq.wysql.YbDataHotSqlD;
import com.wy.ylq.wysql.YbDataNewSqlD;
import com.wy.ylq.wysql.YbDataPraiseSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.SWViewPaper;

public class TcybScene extends SquareSceneBase implements ViewPager.OnPageChangeListener {
    /**
     * Index of the selected page: 0 is new, 1 is hot and 2 is praise, matching selectTab.
     */
    private int currentTab = 0 ;
    private TextView tabNewButton;
    private TextView tabHotButton;
    private TextView tabPraiseButton;
    private TabPagerAdapter pagerAdapter = null;
    /**
     * Filled in show() in the order new, hot, praise.
     */
    ArrayList tabs = new ArrayList();
    private SWViewPaper pager = null;
    TextView cityView = null;
    private TcybNewTab newTab = null;
    private TcybHotTab hotTab = null;
    private TcybPraiseTab praiseTab = null;

    public TcybScene(BaseAty act, ViewGroup pView, Handler hd) {
        super(act, pView, hd);
    }
    //设置城市
    void setCity(String city) {
        // Names rejected by hasText are ignored. For any other name the label is updated, even
        // when nothing else changes.
        if (SelmeRenUtil.hasText(city)) {
            cityView.setText(city);
            // Further work happens only when the name differs from the stored one. For example, if
            // the stored value is nationLabel and a located city name is passed, the new name is
            // saved and the three tab stores are reset.
            if (!city.equals(activity.getSettings().getString("TcybCity",
                    WYAreaUtil.nationLabel))) {
                // commit() writes synchronously, so the stored city is updated before the tabs
                // reload below.
                activity.getSettings().edit().putString("TcybCity", city)
                        .commit();
                YbDataNewSqlD.getInstance().reset();
                YbDataHotSqlD.getInstance().reset();
                YbDataPraiseSqlD.getInstance().reset();
                // Each tab's list is redrawn first, and then each tab is asked to refresh.
                this.reloadTabs();
                newTab.onRefresh();
                hotTab.onRefresh();
                praiseTab.onRefresh();
            }
        }
    }
    private void selectTab(int selectType) {
        // Records the index, clears all three highlights, then highlights only the matching
        // button. An index outside 0 to 2 leaves no button highlighted.
        currentTab = selectType;
        tabNewButton.setSelected(false);
        tabHotButton.setSelected(false);
        tabPraiseButton.setSelected(false);
        switch (selectType) {
            case 0:
                tabNewButton.setSelected(true);
                break;
            case 1:
                tabHotButton.setSelected(true);
                break;
            case 2:
                tabPraiseButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    final void selectNewTab() {
        // This only moves the pager. The highlight and currentTab follow when the pager reports
        // the change to onPageSelected; the other two select methods work the same way.
        if (currentTab != 0) {
            pager.setCurrentItem(0);
        }
    }

    final void selectHotTab() {
        if (1 != currentTab) {
            pager.setCurrentItem(1);
        }
    }

    final void selectPraiseTab() {
        if (2 != currentTab) {
            pager.setCurrentItem(2);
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
                R.layout.ylq_square_aty_tcyb_inc, null);
        sceneView.setClickable(true);
        parentView.addView(sceneView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cityView = (TextView) sceneView
                .findViewById(R.id.ylq_square_city_selected_tv);
        // The label starts from the stored city, or from nationLabel if no city is stored.
        cityView.setText(activity.getSettings().getString("TcybCity",
                WYAreaUtil.nationLabel));
        cityView.setOnClickListener(new CitySetClickListener(this));
        tabNewButton = (TextView) sceneView
                .findViewById(R.id.ylq_square_tcyb_tab_new_tv);
        tabHotButton = (TextView) sceneView
                .findViewById(R.id.ylq_square_tcyb_tab_hot_tv);
        tabPraiseButton = (TextView) sceneView
                .findViewById(R.id.ylq_square_tcyb_tab_praise_tv);
        tabNewButton.setOnClickListener(new ActionOneClickListener(this));
        tabHotButton.setOnClickListener(new ActionTwoClickListener(this));
        tabPraiseButton.setOnClickListener(new ActionThreeClickListener(this));

        pager = (SWViewPaper) sceneView
                .findViewById(R.id.ylq_square_tcyb_pager_vp);

        newTab = new TcybNewTab(activity);
        tabs.add(newTab);// 添加最新列表项
        hotTab = new TcybHotTab(activity);
        tabs.add(hotTab);// 添加最热列表项
        praiseTab = new TcybPraiseTab(activity);
        tabs.add(praiseTab);// 添加好评列表项

        pagerAdapter = new TabPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // selectTab is also called directly, so the buttons are highlighted even if selecting page
        // 0 reports no change.
        pager.setCurrentItem(0);
        this.selectTab(pager.getCurrentItem());

    }
    public void locateCity() {
        // Nothing happens until MainActivity.ready is set. The located city is used only if
        // YbCityDataSqlD has it; otherwise nationLabel is passed. Through setCity, either choice
        // can still reset and refresh the tabs.
        if (MainActivity.ready) {
            if (YbCityDataSqlD.getInstance().hasCity(
                    WYLocationUtil.getInstance().getCity())) {
                this.setCity(WYLocationUtil.getInstance().getCity());
            } else {
                this.setCity(WYAreaUtil.nationLabel);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * This method will be invoked when the current page is scrolled, either as
     * part of a programmatically initiated smooth scroll or a user initiated
     * touch scroll.
     *
     * @param position Position index of the first page currently being displayed.
     *             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.selectTab(position);
    }

    public void refreshIfCityChanged() {
        // Reloads only the new tab, and only when the stored city equals the located city or is
        // still nationLabel. A stored city that differs from both leaves the tab untouched.
        if (activity.getSettings().getString("TcybCity",
                WYAreaUtil.nationLabel).equals(
                WYLocationUtil.getInstance().getCity())
                || activity.getSettings().getString("TcybCity",
                WYAreaUtil.nationLabel).equals(WYAreaUtil.nationLabel)) {
            newTab.reload();
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to each tab; the tabs exist only after show().
        newTab.onResume();
        hotTab.onResume();
        praiseTab.onResume();
    }

    public void reloadTabs() {
        // Redraws the three tab lists without resetting their stores; setCity resets the stores
        // before calling this.
        newTab.refreshList();
        hotTab.refreshList();
        praiseTab.refreshList();
    }
}
