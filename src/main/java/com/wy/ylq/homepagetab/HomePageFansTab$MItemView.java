/*
 * Builds and fills one row of the fans list: the constructor inflates the row layout once and
 * keeps its avatar, badge and text views, and bind copies the CareDataShow at a position of the
 * tab's dataList into them each time the adapter reuses the row.
 */
package com.wy.ylq.homepagetab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.CareDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class HomePageFansTab$MItemView extends FrameLayout {
    private ImageView avatar;
    private ImageView badge;
    private TextView name;
    private TextView description;

    public HomePageFansTab$MItemView(HomePageFansTab homepagefanstab, Context context) {
        super(context);
        tab = homepagefanstab;
        // Inflated without a parent, then added to this frame below with MATCH_PARENT width and
        // WRAP_CONTENT height.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(
                2130903063, null);
        avatar = (ImageView) vg.findViewById(R.id.ci_fi_avatar);
        badge = (ImageView) vg.findViewById(R.id.iv_badge);
        name = (TextView) vg.findViewById(R.id.tv_name);
        description = (TextView) vg.findViewById(R.id.tv_bi_title);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        avatar.setOnTouchListener(new FansTouchListener(this, homepagefanstab));
        // The horizontal value pads left and right and the vertical value pads top and bottom of
        // this outer frame.
        int pv = WYScreenUtil.getInstance().getHorizontalPadding();
        int ph = WYScreenUtil.getInstance().getVerticalPadding();
        setPadding(pv, ph, pv, ph);
        addView(vg, lp);
    }

    public void bind(int i) {
        // The cast relies on dataList holding CareDataShow entries, as HomePageFansTab declares
        // it.
        CareDataShow caredatashow = (CareDataShow) tab.dataList.get(i);
        // The avatar is loaded from avatarUrl with a placeholder, then passed with userId to
        // bindUserAvatar.
        WYImgUtil.loadImage(tab.aty, avatar, SelmeRenUtil.getImageUrl(caredatashow.avatarUrl), WYScreenUtil
                .getInstance().getImageSize(), 2130837607, tab.adapter);
        name.setText(caredatashow.getDisplayName());
        description.setText(caredatashow.getLocationText());
        // The badge shows only when isVip is exactly 1. Every bind resets it for recycled views.
        if (1 == caredatashow.isVip) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }

        YLQUtil.bindHomeClick(tab.aty, avatar, caredatashow.userId);
    }

    final HomePageFansTab tab;
}
