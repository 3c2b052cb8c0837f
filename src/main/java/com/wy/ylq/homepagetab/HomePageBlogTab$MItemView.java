/*
 * Builds and fills one row of the blog list: a title, optional content text, a time, three
 * counters and a three-by-three thumbnail grid. The constructor inflates the row layout once,
 * keeps its views and sets a touch listener on each of the nine thumbnails. bind then copies the
 * YbDataShow at a position of the tab's dataList into those views each time the adapter reuses the
 * row. Images load through SelmeRenUtil.loadImage with the tab's adapter, and each shown thumbnail
 * gets a BlogThumbClickListener carrying its index into the item's image list.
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
import com.wy.ylq.data.YbDataShow;

import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

public class HomePageBlogTab$MItemView extends FrameLayout {
    private TextView time;
    /**
     * row1 to row3 are the grid rows and rowXColY the cells; cell (X, Y) wraps thumb number
     * 3*(X-1)+Y, which shows list entry 3*(X-1)+Y-1, so row2Col3 holds thumb6 and shows entry 5.
     */
    private View row1;
    private View row2;
    private View row3;
    private View row1Col1;
    private View row1Col2;
    private View row1Col3;
    private View row2Col1;
    private View row2Col2;
    private View row2Col3;
    private View row3Col1;
    private View row3Col2;
    private View row3Col3;
    private TextView likeCount;
    private TextView shareCount;
    private TextView commentCount;
    private ImageView thumb1;
    private ImageView thumb2;
    private ImageView thumb3;
    private ImageView thumb4;
    private ImageView thumb5;
    private ImageView thumb6;
    private ImageView thumb7;
    private ImageView thumb8;
    private ImageView thumb9;
    private TextView subtitle;
    private TextView title;

    public HomePageBlogTab$MItemView(HomePageBlogTab homepagebblogtab, Context context) {
        super(context);
        tab = homepagebblogtab;
        // Inflated without a parent, then added to this frame below with MATCH_PARENT width and
        // WRAP_CONTENT height.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(context).inflate(
                2130903078, null);
        title = (TextView) vg.findViewById(R.id.tv_bi_title);
        subtitle = (TextView) vg.findViewById(R.id.tv_bi_content);
        time = (TextView) vg.findViewById(R.id.tv_time);
        likeCount = (TextView) vg.findViewById(R.id.tv_like_count);
        commentCount = (TextView) vg.findViewById(R.id.tv_comment_count);
        shareCount = (TextView) vg.findViewById(R.id.tv_share_count);
        row1 = vg.findViewById(R.id.rl_thumb_1);
        row2 = vg.findViewById(R.id.rl_thumb_2);
        row3 = vg.findViewById(R.id.rl_thumb_3);
        row1Col1 = vg.findViewById(R.id.rl_t1_1);
        row1Col2 = vg.findViewById(R.id.rl_t1_2);
        row1Col3 = vg.findViewById(R.id.rl_t1_3);
        row2Col1 = vg.findViewById(R.id.rl_t2_1);
        row2Col2 = vg.findViewById(R.id.rl_t2_2);
        row2Col3 = vg.findViewById(R.id.rl_t2_3);
        row3Col1 = vg.findViewById(R.id.rl_t3_1);
        row3Col2 = vg.findViewById(R.id.rl_t3_2);
        row3Col3 = vg.findViewById(R.id.rl_t3_3);
        thumb1 = (ImageView) vg.findViewById(R.id.iv_tl1);
        // Touch listeners are set once here; click listeners are set in bind because they need the
        // row's item and index.
        thumb1.setOnTouchListener(new BlogThumbTouchListener(this, homepagebblogtab));
        thumb2 = (ImageView) vg.findViewById(R.id.iv_tl2);
        thumb2.setOnTouchListener(new BlogTabThumbTouchListener(this, homepagebblogtab));
        thumb3 = (ImageView) vg.findViewById(R.id.iv_tl3);
        thumb3.setOnTouchListener(new BlogTouchListener1(this, homepagebblogtab));
        thumb4 = (ImageView) vg.findViewById(R.id.iv_tl4);
        thumb4.setOnTouchListener(new BlogTouchListener2(this, homepagebblogtab));
        thumb5 = (ImageView) vg.findViewById(R.id.iv_tl5);
        thumb5.setOnTouchListener(new BlogTouchListener3(this, homepagebblogtab));
        thumb6 = (ImageView) vg.findViewById(R.id.iv_tl6);
        thumb6.setOnTouchListener(new BlogTouchListener4(this, homepagebblogtab));
        thumb7 = (ImageView) vg.findViewById(R.id.iv_tl7);
        thumb7.setOnTouchListener(new BlogTouchListener5(this, homepagebblogtab));
        thumb8 = (ImageView) vg.findViewById(R.id.iv_tl8);
        thumb8.setOnTouchListener(new BlogTouchListener6(this, homepagebblogtab));
        thumb9 = (ImageView) vg.findViewById(R.id.iv_tl9);
        thumb9.setOnTouchListener(new BlogTouchListener7(this, homepagebblogtab));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The horizontal value pads left and right and the vertical value pads top and bottom of
        // this outer frame.
        int pv = WYScreenUtil.getInstance().getHorizontalPadding();
        int ph = WYScreenUtil.getInstance().getVerticalPadding();
        setPadding(pv, ph, pv, ph);
        addView(vg, lp);
    }

    // Shows up to nine images, three per row; rows without images are hidden.
    public void bind(int i) {
        // The cast relies on dataList holding YbDataShow entries; i is the position passed to the
        // adapter's getView.
        YbDataShow ybdatashow = (YbDataShow) tab.dataList.get(i);
        title.setText(ybdatashow.position);
        // Content shows only when SelmeRenUtil.hasText accepts it, otherwise it is GONE and takes
        // no space; both branches set visibility because rows are recycled.
        if (SelmeRenUtil.hasText(ybdatashow.content)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(ybdatashow.content);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        time.setText(SelmeRenUtil.formatTime(ybdatashow.createTime));
        likeCount.setText(SelmeRenUtil.formatCount(ybdatashow.viewCount));
        commentCount.setText(SelmeRenUtil.formatCount(ybdatashow.commentCount));
        shareCount.setText(SelmeRenUtil.formatCount(ybdatashow.praiseCount));
        // Cells in a shown row past the last image become INVISIBLE rather than GONE, so the
        // remaining cells keep their grid places; for example 2 images show row1Col1 and row1Col2
        // and leave row1Col3 as a blank slot.
        if (ybdatashow.getImageUrlList().size() > 0) {
            row1.setVisibility(View.VISIBLE);
            if (ybdatashow.getImageUrlList().size() > 0) {
                row1Col1.setVisibility(View.VISIBLE);
                // Every thumbnail loads from the URL built by getImageUrl with the same resource
                // id, and the tab's adapter is passed along to loadImage.
                SelmeRenUtil.loadImage(tab.aty, thumb1,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(0)),
                        2130837605, tab.adapter);
                // A new click listener replaces the old one on each bind, so this thumbnail opens
                // the viewer at index 0 of the current item.
                bindThumbClick(thumb1, ybdatashow, 0);
            } else {
                row1Col1.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 1) {
                row1Col2.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb2,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(1)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb2, ybdatashow, 1);
            } else {
                row1Col2.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 2) {
                row1Col3.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb3,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(2)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb3, ybdatashow, 2);
            } else {
                row1Col3.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no images row 1 is GONE and takes no space.
            row1.setVisibility(View.GONE);
        }
        // Row 2 needs more than 3 images; with 5 images it shows thumb4 and thumb5 (entries 3 and
        // 4) and leaves row2Col3 blank.
        if (ybdatashow.getImageUrlList().size() > 3) {
            row2.setVisibility(View.VISIBLE);
            if (ybdatashow.getImageUrlList().size() > 3) {
                row2Col1.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb4,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(3)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb4, ybdatashow, 3);
            } else {
                row2Col1.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 4) {
                row2Col2.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb5,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(4)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb5, ybdatashow, 4);
            } else {
                row2Col2.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 5) {
                row2Col3.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb6,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(5)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb6, ybdatashow, 5);
            } else {
                row2Col3.setVisibility(View.INVISIBLE);
            }
        } else {
            row2.setVisibility(View.GONE);
        }
        // Row 3 needs more than 6 images and covers entries 6 to 8; entries from index 9 on have
        // no cell in this view.
        if (ybdatashow.getImageUrlList().size() > 6) {
            row3.setVisibility(View.VISIBLE);
            if (ybdatashow.getImageUrlList().size() > 6) {
                row3Col1.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb7,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(6)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb7, ybdatashow, 6);
            } else {
                row3Col1.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 7) {
                row3Col2.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb8,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(7)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb8, ybdatashow, 7);
            } else {
                row3Col2.setVisibility(View.INVISIBLE);
            }
            if (ybdatashow.getImageUrlList().size() > 8) {
                row3Col3.setVisibility(View.VISIBLE);
                SelmeRenUtil.loadImage(tab.aty, thumb9,
                        SelmeRenUtil.getImageUrl((String) ybdatashow.getImageUrlList().get(8)),
                        2130837605, tab.adapter);
                bindThumbClick(thumb9, ybdatashow, 8);
            } else {
                row3Col3.setVisibility(View.INVISIBLE);
            }
        } else {
            // With 6 or fewer images the whole row is GONE; its cells keep whatever a previous
            // bind set and are hidden with the row.
            row3.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a fresh BlogThumbClickListener holding this row, the item and the image index; a
     * null view or item leaves any existing listener in place.
     */
    private void bindThumbClick(ImageView imageview, YbDataShow ybdatashow, int i) {
        if (null != imageview && null != ybdatashow) {
            imageview.setOnClickListener(new BlogThumbClickListener(this,
                    ybdatashow, i));
        }
    }

    /**
     * Owning tab, used for dataList, the activity and the adapter.
     */
    final HomePageBlogTab tab;
}
