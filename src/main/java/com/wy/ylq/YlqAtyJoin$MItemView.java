/*
 * List row for one activity the user has joined. The constructor inflates the row layout, keeps
 * its image, more button, title, info and time views, shows the more button and pads the row.
 * bind(seq) fills those views from join.joinedData. It also gives the more button a new
 * YlqAtyJoinMoreClickListener for that row's data.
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

    public class YlqAtyJoin$MItemView extends FrameLayout
    {
        // 头像
        private ImageView avatarView;
        // 更多操作
        private ImageView cancelButton;
        // 标题
        private TextView titleText;
        // 信息
        private TextView infoText;
        // 时间
        private TextView timeText;
        /**
         * Owning screen; bind reads its joinedData and passes its mainAdapter to the image loader.
         */
        final YlqAtyJoin join;

        public YlqAtyJoin$MItemView(YlqAtyJoin j, Context c)
        {
            super(c);
            this.join = j;

            LayoutInflater inflater = LayoutInflater.from(c);
            // Inflated with no parent, so the match-parent width and wrap-content height below
            // decide the row's size when it is added.
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.aty_joinlist_listitem, null);

            // Looked up by a raw numeric id rather than an R constant, like the title and info
            // views below.
            this.avatarView = (ImageView) vg.findViewById(2131361826);

            this.cancelButton = (ImageView) vg.findViewById(R.id.jli_more);
            // Shown once here and never hidden, so every row shows the more button.
            this.cancelButton.setVisibility(View.VISIBLE);

            this.titleText = (TextView) vg.findViewById(2131361835);
            this.infoText = (TextView) vg.findViewById(2131361836);
            this.timeText = (TextView) vg.findViewById(R.id.jli_tv_time);

            FrameLayout.LayoutParams flp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            this.setPadding(WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil
                    .getInstance().getMarginTiny(), WYScreenUtil.getInstance().getMarginSmall(),
                    WYScreenUtil.getInstance().getMarginTiny());

            this.addView(vg, flp);

        }

        public void bind(int seq)
        {
            // seq must be a valid index into joinedData and the element must be a YlqAtyData;
            // otherwise get or the cast throws.
            YlqAtyData data = (YlqAtyData) join.joinedData.get(seq);

            // The image URL goes through SelmeRenUtil.getImageUrl, with the add icon as fallback
            // drawable.
            SelmeRenUtil.loadImage(
                    join,
                    this.avatarView,
                    SelmeRenUtil.getImageUrl(data.imageUrl),
                    R.drawable.wy_ab_add_01,
                    join.mainAdapter);

            // 标题
            this.titleText.setText(data.title);
            // 信息
            this.infoText.setText(data.address);

            // startTime is turned into display text by WYTimeUtil.formatTimestamp.
            this.timeText.setText(WYTimeUtil.formatTimestamp(data.startTime));
            
            // A new listener is set on each bind, because recycled rows would otherwise act on the
            // previous row's data.
            this.cancelButton.setOnClickListener(new YlqAtyJoinMoreClickListener(this, data));
        }
    }
