/*
 * Recycled list row for one post. The constructor inflates the row layout once, caches its child
 * views and attaches touch feedback listeners to the avatar and the nine picture slots. bind fills
 * those cached views from tab.items at a given position: it loads the avatar and up to nine
 * pictures and attaches a PicClickListener to each shown picture. The adapter reuses rows, so bind
 * sets each optional view's visibility in both branches of its check.
 */
package com.wy.ylq.tcybtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class TcybTabBase$MItemView extends FrameLayout {
	/**
	 * The owning tab; bind reads its items list, activity and adapter on every call.
	 */
	final TcybTabBase tab;
	private ImageView thumbnail;
	private ImageView flagIcon;
	private TextView titleText;
	private TextView subtitleText;
	private TextView noteText;
	private TextView dateText;
	private TextView likeCountText;
	private TextView shareCountText;
	private TextView commentCountText;
	/**
	 * Each row container holds three picture holders. A row is GONE when the post has no picture
	 * for it, so it takes no space.
	 */
	private View firstRow;
	private View secondRow;
	private View thirdRow;
	/**
	 * Within a shown row, an unused holder is INVISIBLE rather than GONE, so its slot still takes
	 * up its space in the row.
	 */
	private View firstPicHolder;
	private View secondPicHolder;
	private View thirdPicHolder;
	private View fourthPicHolder;
	private View fifthPicHolder;
	private View sixthPicHolder;
	private View seventhPicHolder;
	private View eighthPicHolder;
	private View ninthPicHolder;
	private ImageView firstPic;
	private ImageView secondPic;
	private ImageView thirdPic;
	private ImageView fourthPic;
	private ImageView fifthPic;
	private ImageView sixthPic;
	private ImageView seventhPic;
	private ImageView eighthPic;
	private ImageView ninthPic;

	public TcybTabBase$MItemView(final TcybTabBase tab, Context context) {
		super(context);
		this.tab = tab;
		// Inflating with a null parent drops the layout root's size attributes, which is why
		// addView below passes explicit match-parent width and wrap-content height.
		final ViewGroup itemview = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tcyb_item_view, null);
		thumbnail = (ImageView) itemview.findViewById(R.id.thumbnail);
		flagIcon = (ImageView) itemview.findViewById(R.id.item_flag);
		titleText = (TextView) itemview.findViewById(R.id.item_lalbel);
		subtitleText = (TextView) itemview.findViewById(R.id.item_user);
		noteText = (TextView) itemview.findViewById(R.id.content);
		dateText = (TextView) itemview.findViewById(R.id.item_date);
		likeCountText = (TextView) itemview.findViewById(R.id.item_like_count);
		shareCountText = (TextView) itemview.findViewById(R.id.item_share_count);
		commentCountText = (TextView) itemview.findViewById(R.id.item_comment_count);
		firstRow = itemview.findViewById(R.id.line1);
		secondRow = itemview.findViewById(R.id.line2);
		thirdRow = itemview.findViewById(R.id.line3);
		firstPicHolder = itemview.findViewById(R.id.pic1);
		secondPicHolder = itemview.findViewById(R.id.pic2);
		thirdPicHolder = itemview.findViewById(R.id.pic3);
		fourthPicHolder = itemview.findViewById(R.id.pic4);
		fifthPicHolder = itemview.findViewById(R.id.pic5);
		sixthPicHolder = itemview.findViewById(R.id.pic6);
		seventhPicHolder = itemview.findViewById(R.id.pic7);
		eighthPicHolder = itemview.findViewById(R.id.pic8);
		ninthPicHolder = itemview.findViewById(R.id.pic9);
		firstPic = (ImageView) itemview.findViewById(R.id.pic_content1);
		// Each touch listener is created once per row and kept across binds. Click listeners, in
		// contrast, are replaced on every bind through bindPicClick.
		firstPic.setOnTouchListener(new FirstPicTouchListener(this, tab));
		secondPic = (ImageView) itemview.findViewById(R.id.pic_content2);
		secondPic.setOnTouchListener(new SecondPicTouchListener(this, tab));
		thirdPic = (ImageView) itemview.findViewById(R.id.pic_content3);
		thirdPic.setOnTouchListener(new ThirdPicTouchListener(this, tab));
		fourthPic = (ImageView) itemview.findViewById(R.id.pic_content4);
		fourthPic.setOnTouchListener(new FourthPicTouchListener(this, tab));
		fifthPic = (ImageView) itemview.findViewById(R.id.pic_content5);
		fifthPic.setOnTouchListener(new FifthPicTouchListener(this, tab));
		sixthPic = (ImageView) itemview.findViewById(R.id.pic_content6);
		sixthPic.setOnTouchListener(new SixthPicTouchListener(this, tab));
		seventhPic = (ImageView) itemview.findViewById(R.id.pic_content7);
		seventhPic.setOnTouchListener(new TabItemTouchListener(this, tab));
		eighthPic = (ImageView) itemview.findViewById(R.id.pic_content8);
		eighthPic.setOnTouchListener(new TabBarTouchListener(this, tab));
		ninthPic = (ImageView) itemview.findViewById(R.id.pic_content9);
		ninthPic.setOnTouchListener(new TabHeaderTouchListener(this, tab));
		// The avatar gets only touch feedback here; its click handling is set on each bind through
		// YLQUtil.bindHomeClick with the post's userId.
		thumbnail.setOnTouchListener(new AvatarTouchListener(this, tab));
		final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny(), WYScreenUtil.getInstance()
				.getMarginSmall(), WYScreenUtil.getInstance().getMarginTiny());
		addView(itemview, params);
	}

	/**
	 * Replaces the slot's click listener with one tied to this post and picture index; with a null
	 * view or post, the current listener is left as is.
	 */
	private void bindPicClick(ImageView picView, YbDataShow ybData, int pos) {
		if (picView != null && ybData != null) {
			picView.setOnClickListener(new PicClickListener(this, ybData, pos));
		}
	}

	/**
	 * pos must be a valid index into tab.items, the list the adapter's getCount sizes. Unlike the
	 * adapter's getItem, an out-of-range pos throws here, and the cast needs every item to be a
	 * YbDataShow.
	 */
	public void bind(int pos) {
		final YbDataShow data = (YbDataShow) tab.items.get(pos);
		// The flag shows for any non-zero isVip.
		if (data.isVip == 0) {
			flagIcon.setVisibility(View.GONE);
		} else {
			flagIcon.setVisibility(View.VISIBLE);
		}
		WYImgUtil.loadImageBackground(tab.aty, thumbnail, SelmeRenUtil.toImageUrl(data.avatarUrl), WYScreenUtil.getInstance().getButtonHeight(),
				R.drawable.defaultthump, tab.adapter);
		YLQUtil.bindHomeClick(tab.aty, thumbnail, data.userId);
		titleText.setText(data.getDisplayName());
		subtitleText.setText(data.position);
		// Count fields map by the data, not the view names: viewCount, commentCount and praiseCount.
		likeCountText.setText(SelmeRenUtil.formatCount(data.viewCount));
		shareCountText.setText(SelmeRenUtil.formatCount(data.commentCount));
		commentCountText.setText(SelmeRenUtil.formatCount(data.praiseCount));
		// When isNotEmpty rejects the content, the note is GONE so the row has no blank gap.
		if (SelmeRenUtil.isNotEmpty(data.content)) {
			noteText.setVisibility(View.VISIBLE);
			noteText.setText(data.content);
		} else {
			noteText.setVisibility(View.GONE);
		}
		dateText.setText(SelmeRenUtil.formatTime(data.createTime));
		// up to nine pictures laid out in three rows of three
		if (data.getImageUrlList().size() > 0) {
			firstRow.setVisibility(View.VISIBLE);
			// This test repeats the outer one, so the first holder is shown whenever its row is;
			// the fourth and seventh holders work the same way.
			if (data.getImageUrlList().size() > 0) {
				firstPicHolder.setVisibility(View.VISIBLE);
				// Slot i shows getImageUrlList().get(i), and its click opens the viewer at index
				// i, so slot and index must stay aligned.
				SelmeRenUtil.loadImage(tab.aty, firstPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(0)), R.drawable.default_image, tab.adapter);
				bindPicClick(firstPic, data, 0);
			} else {
				firstPicHolder.setVisibility(View.INVISIBLE);
			}
			if (data.getImageUrlList().size() > 1) {
				secondPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, secondPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(1)), R.drawable.default_image, tab.adapter);
				bindPicClick(secondPic, data, 1);
			} else {
				secondPicHolder.setVisibility(View.INVISIBLE);
			}
			if (data.getImageUrlList().size() > 2) {
				thirdPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, thirdPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(2)), R.drawable.default_image, tab.adapter);
				bindPicClick(thirdPic, data, 2);
			} else {
				thirdPicHolder.setVisibility(View.INVISIBLE);
			}
		} else {
			// Each row's visibility depends only on the list size, so a post with no pictures
			// hides all three rows.
			firstRow.setVisibility(View.GONE);
		}
		// Example with 5 URLs: the first row shows holders 1 to 3. Since 5 > 3, the second row
		// shows holders 4 and 5 with the sixth INVISIBLE. Since 5 is not above 6, the third row is
		// GONE.
		if (data.getImageUrlList().size() > 3) {
			secondRow.setVisibility(View.VISIBLE);
			if (data.getImageUrlList().size() > 3) {
				fourthPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, fourthPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(3)), R.drawable.default_image, tab.adapter);
				bindPicClick(fourthPic, data, 3);
			} else {
				fourthPicHolder.setVisibility(View.INVISIBLE);
			}
			if (data.getImageUrlList().size() > 4) {
				fifthPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, fifthPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(4)), R.drawable.default_image, tab.adapter);
				bindPicClick(fifthPic, data, 4);
			} else {
				fifthPicHolder.setVisibility(View.INVISIBLE);
			}
			if (data.getImageUrlList().size() > 5) {
				sixthPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, sixthPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(5)), R.drawable.default_image, tab.adapter);
				bindPicClick(sixthPic, data, 5);
			} else {
				sixthPicHolder.setVisibility(View.INVISIBLE);
			}
		} else {
			secondRow.setVisibility(View.GONE);
		}
		if (data.getImageUrlList().size() > 6) {
			thirdRow.setVisibility(View.VISIBLE);
			if (data.getImageUrlList().size() > 6) {
				seventhPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, seventhPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(6)), R.drawable.default_image, tab.adapter);
				bindPicClick(seventhPic, data, 6);
			} else {
				seventhPicHolder.setVisibility(View.INVISIBLE);
			}
			if (data.getImageUrlList().size() > 7) {
				eighthPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, eighthPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(7)), R.drawable.default_image, tab.adapter);
				bindPicClick(eighthPic, data, 7);
			} else {
				eighthPicHolder.setVisibility(View.INVISIBLE);
			}
			// A post with more than nine URLs shows only the first nine, but a tap still gives the
			// viewer the whole list.
			if (data.getImageUrlList().size() > 8) {
				ninthPicHolder.setVisibility(View.VISIBLE);
				SelmeRenUtil.loadImage(tab.aty, ninthPic, SelmeRenUtil.toImageUrl((String) data.getImageUrlList().get(8)), R.drawable.default_image, tab.adapter);
				bindPicClick(ninthPic, data, 8);
			} else {
				ninthPicHolder.setVisibility(View.INVISIBLE);
			}
		} else {
			thirdRow.setVisibility(View.GONE);
		}
	}
}
