/*
 * Builds one list row for the activity list. The constructor inflates the row layout once and
 * keeps its thumbnail and three text views. bind() then fills them from the scene's item list, so
 * one view can be reused for any position.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.YlqAtyData;

import selmeren.util.WYScreenUtil;
import selmeren.util.WYTimeUtil;
import selmeren.util.SelmeRenUtil;

public class DyhdScene$MItemView extends FrameLayout {
	private ImageView thumbImage = null;
	private TextView titleView;
	private TextView subtitleView;
	private TextView timeView;
	final DyhdScene scene;

	public DyhdScene$MItemView(DyhdScene scene, Context context) {
		super(context);
		this.scene = scene;
		// Inflated without a parent, so addView below supplies the params: full width and content
		// height.
		ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ylq_square_aty_dyhd_item_inc,null);
		this.thumbImage = (ImageView) group.findViewById(R.id.ylq_square_rliid_thumb_iv);
		this.titleView = (TextView) group.findViewById(R.id.ylq_square_rliid_title_tv);
		this.subtitleView = (TextView) group.findViewById(R.id.ylq_square_rliid_subtitle_tv);
		this.timeView = (TextView) group.findViewById(R.id.ylq_square_rliid_time_tv);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(WYScreenUtil.getInstance().getMarginSmall(),WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(),WYScreenUtil.getInstance().getMarginTiny());
		addView(group, params);
	}

	public void bind(int position) {
		// Reads the scene's current list directly, so position must be below scene.items.size().
		// The cast assumes every element is a YlqAtyData.
		YlqAtyData item = (YlqAtyData) scene.items.get(position);
		String str = SelmeRenUtil.getImageUrl(item.imageUrl);

        // The URL is first built from item.imageUrl by getImageUrl. portrait2 is passed as the
        // placeholder drawable, together with the scene's adapter.
        SelmeRenUtil.loadImage(scene.activity, this.thumbImage, str,
				R.drawable.portrait2,scene.adapter);

		this.titleView.setText(item.title);
		this.subtitleView.setText(item.address);
		this.timeView.setText(WYTimeUtil.formatTimestamp(item.startTime));
	}
}
