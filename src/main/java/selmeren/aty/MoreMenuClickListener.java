/*
 * Handler for the feedback title bar's right button. With moreRecommend set, it opens RecommendAty
 * with a custom transition. Otherwise it drops a two-item TitleRightPopupWindow below the button,
 * and MoreMenuItemListener handles the choice.
 */
package selmeren.aty;

import android.content.Intent;
import android.view.View;

import selmeren.util.WYScreenUtil;
import selmeren.view.TitleRightPopupWindow;

class MoreMenuClickListener implements View.OnClickListener
{
   final FeedbackAty feedback;
   
   MoreMenuClickListener(FeedbackAty feedback)
   {
      this.feedback = feedback;
   }
   
   @Override
   public void onClick(View v)
   {
      if (this.feedback.moreRecommend)
      {
         feedback.startActivity(new Intent(feedback, RecommendAty.class));
         feedback.overridePendingTransition(R.anim.wy_bottom, 2130968577);
      }
      else
      {
         TitleRightPopupWindow trpw = new TitleRightPopupWindow(feedback, new MoreMenuItemListener(this));
         trpw.setItems("软件推荐", "关于我们");
         // The vertical offset is 8 density-independent pixels scaled by screen density; at
         // density 2.0 that is 16 px.
         trpw.showAsDropDown(v, 0, (int)(8.0F * WYScreenUtil.getInstance().getDensity()));
      }
   }
}
