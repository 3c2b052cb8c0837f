/*
 * List row for one of the user's own blogs. The constructor inflates the row layout once, caches
 * its text views, three picture rows and nine picture slots, and gives each picture a touch
 * listener. bind(pos) then fills the row from tab.blogList, so the adapter can call it again
 * whenever it reuses the view. Each bind replaces the click listeners of the pictures it shows and
 * of the more button with listeners tied to the new blog.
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
import com.wy.ylq.data.YbDataShow;

import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class MineBlogTab$MItemView extends FrameLayout {
	/**
	 * Owning tab; bind takes blogList, aty and adapter from it.
	 */
	final MineBlogTab tab;
	private TextView titleView;
	private TextView subtitleView;
	private TextView dateView;
	private TextView viewCountView;
	private TextView commentCountView;
	private TextView praiseCountView;

	/**
	 * Picture rows 1 to 3. bind sets a row to GONE when the blog has too few pictures to reach it,
	 * so row 3, for example, needs at least seven.
	 */
	private View row1;
	private View row2;
	private View row3;

	/**
	 * Containers around each picture slot. In a shown row, the containers past the last picture
	 * become INVISIBLE.
	 */
	private View row1Pictures;
	private View row1Pictures2;
	private View row1Pictures3;

	private View row2Pictures1;
	private View row2Pictures2;
	private View row2Pictures3;

	private View row3Pictures1;
	private View row3Pictures2;
	private View row3Pictures3;

	/**
	 * Nine picture slots in reading order; pictureN shows the URL at index N-1 of the blog's image
	 * list.
	 */
	private ImageView picture1;
	private ImageView picture2;
	private ImageView picture3;

	private ImageView picture4;
	private ImageView picture5;
	private ImageView picture6;

	private ImageView picture7;
	private ImageView picture8;
	private ImageView picture9;

	/**
	 * Made visible in the constructor and given a listener for the bound blog on every bind.
	 */
	private ImageView moreButton;

	/**
	 * Does all view lookup once, so bind only touches cached references when the adapter reuses
	 * this row.
	 */
	public MineBlogTab$MItemView(final MineBlogTab tab, Context context) {
		super(context);
		this.tab = tab;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root's layout_ attributes from the XML are not
		// applied; the params built below decide its size when it is added.
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.mine_blog_item,
				null);

		this.titleView = (TextView) v.findViewById(R.id.title);
		this.subtitleView = (TextView) v.findViewById(R.id.subTitle);
		this.dateView = (TextView) v.findViewById(R.id.time);

		this.viewCountView = (TextView) v.findViewById(R.id.bottomBrowseCount);
		this.commentCountView = (TextView) v
				.findViewById(R.id.bottomCommentCount);
		this.praiseCountView = (TextView) v.findViewById(R.id.bottomPraiseCount);

		this.row1 = v.findViewById(R.id.row1);
		this.row2 = v.findViewById(R.id.row2);
		this.row3 = v.findViewById(R.id.row3);

		this.row1Pictures = v.findViewById(R.id.row1Pictures);
		this.row1Pictures2 = v.findViewById(R.id.row1Pictures2);
		this.row1Pictures3 = v.findViewById(R.id.row1Pictures3);

		this.row2Pictures1 = v.findViewById(R.id.row2Pictures1);
		this.row2Pictures2 = v.findViewById(R.id.row2Pictures2);
		this.row2Pictures3 = v.findViewById(R.id.row2Pictures3);

		this.row3Pictures1 = v.findViewById(R.id.row3Pictures1);
		this.row3Pictures2 = v.findViewById(R.id.row3Pictures2);
		this.row3Pictures3 = v.findViewById(R.id.row3Pictures3);

		// Each of the nine pictures gets its own touch listener class, and each one receives this
		// view and the tab. These are set once here, while the click listeners come from bind.
		this.picture1 = (ImageView) v.findViewById(R.id.picture1);
		this.picture1.setOnTouchListener(new MineBlogItemTouchListener(this,
				tab));
		this.picture2 = (ImageView) v.findViewById(R.id.picture2);
		this.picture2.setOnTouchListener(new MineBlogItemPanelTouchListener(
				this, tab));
		this.picture3 = (ImageView) v.findViewById(R.id.picture3);
		this.picture3.setOnTouchListener(new MineBlogItemRowTouchListener(this,
				tab));

		this.picture4 = (ImageView) v.findViewById(R.id.picture4);
		this.picture4.setOnTouchListener(new MineBlogItemCardTouchListener(
				this, tab));
		this.picture5 = (ImageView) v.findViewById(R.id.picture5);
		this.picture5.setOnTouchListener(new MineBlogItemViewTouchListener(
				this, tab));
		this.picture6 = (ImageView) v.findViewById(R.id.picture6);
		this.picture6.setOnTouchListener(new MineBlogItemTouchListener1(this,
				tab));

		this.picture7 = (ImageView) v.findViewById(R.id.picture7);
		this.picture7.setOnTouchListener(new MineBlogItemTouchListener2(this,
				tab));
		this.picture8 = (ImageView) v.findViewById(R.id.picture8);
		this.picture8.setOnTouchListener(new MineBlogItemTouchListener3(this,
				tab));
		this.picture9 = (ImageView) v.findViewById(R.id.picture9);
		this.picture9.setOnTouchListener(new MineBlogItemTouchListener4(this,
				tab));

		this.moreButton = (ImageView) v.findViewById(R.id.moreButton);

		this.moreButton.setVisibility(View.VISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pads the row with the small margin left and right and the tiny margin top and bottom,
		// both taken from WYScreenUtil.
		this.setPadding(WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny(),
				WYScreenUtil.getInstance().getMarginSmall(),
				WYScreenUtil.getInstance().getMarginTiny());
		this.addView(v, lp);
	}

	/**
	 * Skips a null image or blog. Otherwise the new listener replaces the old one and carries the
	 * blog and the picture's index in its image list, for example 4 for picture5.
	 */
	private void bindPictureClick(ImageView img, YbDataShow blog, int pos) {
		if (img != null && blog != null) {
			img.setOnClickListener(new MineBlogImageClickListener(this, blog,
					pos));
		}
	}

	/**
	 * Rebinds this row to the blog at pos in tab.blogList, and an out-of-range pos throws from
	 * get. Each text field is rewritten or hidden on every call, so a reused row keeps none of the
	 * previous blog's text.
	 */
	public void bind(int pos) {
		final YbDataShow blog = (YbDataShow) this.tab.blogList
				.get(pos);
		this.titleView.setText(blog.position);
		// When hasText rejects the content, the subtitle is set to GONE, so the row shrinks
		// instead of leaving a blank line.
		if (SelmeRenUtil.hasText(blog.content)) {
			this.subtitleView.setVisibility(View.VISIBLE);
			this.subtitleView.setText(blog.content);
		} else {
			this.subtitleView.setVisibility(View.GONE);
		}
		this.dateView.setText(SelmeRenUtil.formatTime(blog.createTime));
		this.viewCountView.setText(SelmeRenUtil.formatCount(blog.viewCount));
		this.commentCountView.setText(SelmeRenUtil.formatCount(blog.commentCount));
		this.praiseCountView.setText(SelmeRenUtil.formatCount(blog.praiseCount));
		// Picture i fills image slot i. A row with no pictures is GONE. Unused slots in a shown row are
		// INVISIBLE, keeping their space for alignment. With 4 pictures: row1 is full, row2 shows slot
		// 4 with slots 5 and 6 invisible, and row3 is gone.
		if (blog.getImageUrlList().size() > 0) {
			this.row1.setVisibility(View.VISIBLE);
			if (blog.getImageUrlList().size() > 0) {
				this.row1Pictures.setVisibility(View.VISIBLE);
				// Each shown slot loads its URL through getImageUrl, passing default_image and the
				// tab's adapter to loadImage, and then rebinds its click to the same index.
				SelmeRenUtil.loadImage(tab.aty, this.picture1, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(0)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture1, blog, 0);
			} else {
				this.row1Pictures.setVisibility(View.INVISIBLE);
			}
			// Slot 2 needs two URLs. With exactly two, slot 3 below turns INVISIBLE and rows 2 and
			// 3 go GONE.
			if (blog.getImageUrlList().size() > 1) {
				this.row1Pictures2.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture2, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(1)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture2, blog, 1);
			} else {
				this.row1Pictures2.setVisibility(View.INVISIBLE);
			}
			if (blog.getImageUrlList().size() > 2) {
				this.row1Pictures3.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture3, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(2)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture3, blog, 2);
			} else {
				this.row1Pictures3.setVisibility(View.INVISIBLE);
			}
		} else {
			this.row1.setVisibility(View.GONE);
		}
		// Row 2 appears from the fourth picture on; with five pictures it shows slots 4 and 5 and
		// leaves slot 6 INVISIBLE.
		if (blog.getImageUrlList().size() > 3) {
			this.row2.setVisibility(View.VISIBLE);
			if (blog.getImageUrlList().size() > 3) {
				this.row2Pictures1.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture4, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(3)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture4, blog, 3);
			} else {
				this.row2Pictures1.setVisibility(View.INVISIBLE);
			}
			if (blog.getImageUrlList().size() > 4) {
				this.row2Pictures2.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture5, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(4)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture5, blog, 4);
			} else {
				this.row2Pictures2.setVisibility(View.INVISIBLE);
			}
			if (blog.getImageUrlList().size() > 5) {
				this.row2Pictures3.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture6, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(5)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture6, blog, 5);
			} else {
				this.row2Pictures3.setVisibility(View.INVISIBLE);
			}

		} else {
			this.row2.setVisibility(View.GONE);
		}

		// Row 3 holds indexes 6 to 8, so at most nine pictures are shown, and a tenth URL is never
		// loaded.
		if (blog.getImageUrlList().size() > 6) {
			this.row3.setVisibility(View.VISIBLE);
			if (blog.getImageUrlList().size() > 6) {
				this.row3Pictures1.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture7, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(6)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture7, blog, 6);
			} else {
				this.row3Pictures1.setVisibility(View.INVISIBLE);
			}
			if (blog.getImageUrlList().size() > 7) {
				this.row3Pictures2.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture8, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(7)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture8, blog, 7);
			} else {
				this.row3Pictures2.setVisibility(View.INVISIBLE);
			}
			if (blog.getImageUrlList().size() > 8) {
				this.row3Pictures3.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, this.picture9, SelmeRenUtil
						.getImageUrl((String) blog.getImageUrlList().get(8)),
						R.drawable.default_image, tab.adapter);
				bindPictureClick(this.picture9, blog, 8);
			} else {
				this.row3Pictures3.setVisibility(View.INVISIBLE);
			}
		} else {
			this.row3.setVisibility(View.GONE);
		}

		// A new listener on every bind ties the button to the blog now shown, not to the one a
		// reused row held before.
		this.moreButton.setOnClickListener(new MineBlogItemMenuClickListener(
				this, blog));

	}
}
