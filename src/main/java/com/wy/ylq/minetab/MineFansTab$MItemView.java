/*
 * Draws one row of the fans list and binds it to the CareDataShow at a given index of the owning
 * tab's fansList. The constructor inflates the row once and keeps its child views. bindData runs
 * on every getView, recycled rows included, and loads the avatar, sets the name and description,
 * shows or hides the badge, and attaches the avatar click handler.
 */
package com.wy.ylq.minetab;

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

public class MineFansTab$MItemView extends FrameLayout {
	final MineFansTab owner;

	private ImageView avatar;
	private ImageView badge;

	private TextView nameText;
	private TextView descText;
	
	public MineFansTab$MItemView(MineFansTab tab,Context context) {
		super(context);
		this.owner = tab;
		
		// Inflating with a null parent drops the layout root's params, so the row is added below
		// with explicit MATCH_PARENT width and WRAP_CONTENT height.
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.mine_fans_item_layout, null);
		avatar = (ImageView) rootView
				.findViewById(R.id.mine_item_avatar);
		badge = (ImageView) rootView
				.findViewById(R.id.mine_item_badge);
		nameText = (TextView) rootView
				.findViewById(R.id.mine_item_title_text);
		descText = (TextView) rootView
				.findViewById(R.id.mine_item_subtitle_text);

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		avatar.setOnTouchListener(new MineFansTabItemTouchListener(this, tab));

		setPadding(WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny());
		addView(rootView, lp);
	}

	public void bindData(int index) {
		// index must be inside fansList and its element must be a CareDataShow, or this throws.
		CareDataShow cd = (CareDataShow) owner.fansList.get(index);
		WYImgUtil.loadImageBackground(owner.aty, avatar,
				SelmeRenUtil.toImageUrl(cd.avatarUrl),
				WYScreenUtil.getInstance().getButtonHeight(),
				R.drawable.head_default_img, owner.adapter);

		nameText.setText(cd.getDisplayName());
		descText.setText(cd.getLocationText());
		// Both branches set visibility because a recycled row may still carry the badge of its
		// previous item. Only isVip equal to 1 shows the badge.
		if (1 == cd.isVip) {
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
		// This row uses cd.userId for the avatar click, not careUserId as the care rows do.
		YLQUtil.bindHomeClick(owner.aty, avatar, cd.userId);
	}
}
