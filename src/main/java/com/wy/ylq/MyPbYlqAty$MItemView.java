/*
 * Builds one row of the "my published activities" list. The constructor inflates the row layout
 * once, keeps its image and text views, and wraps them with small screen-derived padding.
 * bind(index) refills those views from owner.items. MyPbYlqAty$MainAdapter reuses rows, so bind
 * must overwrite every view and the delete listener on each call.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.YlqAtyData;

import selmeren.util.WYScreenUtil;
import selmeren.util.WYTimeUtil;
import selmeren.util.SelmeRenUtil;

public class MyPbYlqAty$MItemView extends FrameLayout {
	final MyPbYlqAty owner;
	private ImageView cover,btnDelete;
	private TextView name, intro, time;

	public MyPbYlqAty$MItemView(MyPbYlqAty aty, Context context) {
		super(context);
		this.owner = aty;
		// 加载布局
		ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ylqaty_mine, null);
		cover = (ImageView) v.findViewById(R.id.iv_ylqaty_mine_favs_icon);
		btnDelete = (ImageView)v.findViewById(R.id.iv_ylqaty_mine_delete);
		btnDelete.setVisibility(View.VISIBLE);
		name = (TextView) v.findViewById(R.id.tv_ylqaty_mine_favs_name);
		intro = (TextView) v.findViewById(R.id.tv_ylqaty_mine_favs_intro);
		// The view found by the address id shows the formatted start time in bind, while intro
		// shows the address.
		time = (TextView) v.findViewById(R.id.tv_ylqaty_mine_favs_address);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.setPadding(WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny());
		addView(v, p);
	}

	public void bind(int index) {
		// index must be valid for owner.items.
		final YlqAtyData d = owner.items.get(index);
		// owner.adapter is passed along with the placeholder drawable touxiang, which the helper
		// receives for list image loading.
		SelmeRenUtil.displayListImage(owner, cover, SelmeRenUtil.toImageUrl(d.imageUrl), R.drawable.touxiang, owner.adapter);
		name.setText(d.title);
		intro.setText(d.address);
		time.setText(WYTimeUtil.formatTimestamp(d.startTime));
		// A fresh listener is set on every bind because a reused row would otherwise delete the
		// item it showed before.
		btnDelete.setOnClickListener(new MyPbYlqAtyDeleteClickListener(this, d));
	}
}
