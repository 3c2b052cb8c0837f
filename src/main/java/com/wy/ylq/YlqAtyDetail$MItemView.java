/*
 * List row for one participant of an activity. The constructor inflates the row layout, keeps its
 * avatar, mark, name and info views, pads the row with screen-util margins and puts a touch
 * listener on the avatar. bind(seq) then fills those views from detail.joinedList.
 * YlqAtyDetail$MainAdapter reuses rows, so bind must reset every piece of view state on each call.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.data.JoinAtyDataShow;
import com.wy.ylq.util.YLQUtil;

import selmeren.util.WYImgUtil;
import selmeren.util.WYScreenUtil;
import selmeren.util.SelmeRenUtil;

    public class YlqAtyDetail$MItemView extends FrameLayout
    {
        // 头像
        private ImageView avatarView;
        // 标记图标
        private ImageView joinedMark;
        // 名称
        private TextView nameText;
        // 信息
        private TextView infoText;
        /**
         * Owning detail screen; bind reads its joinedList and passes its mainAdapter to the image
         * loader.
         */
        final YlqAtyDetail detail;

        public YlqAtyDetail$MItemView(YlqAtyDetail detail, Context c)
        {
            super(c);
            this.detail = detail;

            LayoutInflater inflater = LayoutInflater.from(c);
            // Inflated with no parent, so the root's layout params from the XML are not applied;
            // the match-parent width and wrap-content height below are used when the row is added.
            ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.aty_joinpersion_listitem, null);

            this.avatarView = (ImageView) vg.findViewById(R.id.jpi_aiv);
            this.joinedMark = (ImageView) vg.findViewById(R.id.jpi_iv_join);
            this.nameText = (TextView) vg.findViewById(R.id.jpi_tv_title);
            this.infoText = (TextView) vg.findViewById(R.id.jpi_tv_info);

            FrameLayout.LayoutParams flp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Set once in the constructor and kept when the row is recycled, because the listener
            // holds the row and screen rather than any row's data.
            this.avatarView.setOnTouchListener(new YlqAtyDetailTouchListener(this, detail));

            this.setPadding(WYScreenUtil.getInstance().getMarginSmall(), WYScreenUtil
                    .getInstance().getMarginTiny(), WYScreenUtil.getInstance().getMarginSmall(),
                    WYScreenUtil.getInstance().getMarginTiny());

            this.addView(vg, flp);
        }

        public void bind(int seq)
        {
            // seq must be a valid index into joinedList and the element must be a JoinAtyDataShow;
            // otherwise get or the cast throws.
            JoinAtyDataShow data = (JoinAtyDataShow) detail.joinedList.get(seq);

            // The avatar URL goes through SelmeRenUtil.getImageUrl and loads at button height,
            // with the default avatar drawable as fallback.
            WYImgUtil.loadImageBackground(
                    detail,
                    this.avatarView,
                    SelmeRenUtil.getImageUrl(data.avatarUrl),
                    WYScreenUtil.getInstance().getButtonHeight(),
                    R.drawable.wy_ab_defavatar,
                    detail.mainAdapter);

            // 名称
            this.nameText.setText(data.getDisplayName());
            this.infoText.setText(data.getLocationText());

            // The mark is hidden only for isVip 0 and shown for any other value.
            if (data.isVip == 0)
            {
                this.joinedMark.setVisibility(View.GONE);
            }
            else
            {
                this.joinedMark.setVisibility(View.VISIBLE);
            }

            // 绑定用户头像
            YLQUtil.bindHomeClick(detail, this.avatarView, data.userId);
        }
    }
