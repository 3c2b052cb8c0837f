/*
 * Row click handler that starts a download for the tapped recommendation, but only when
 * WYTouchSlotUtil allows a touch at that moment.
 */
package selmeren.aty;

import android.view.View;
import android.widget.AdapterView;

import selmeren.data.RecommendData;
import selmeren.util.WYTouchSlotUtil;

//点击下载其它软件
class RecommendItemClickListener implements AdapterView.OnItemClickListener
{
   final RecommendAty activity;
   
   
   RecommendItemClickListener(RecommendAty activity)
   {
      this.activity = activity;
   }
   
   @Override
   public void onItemClick(AdapterView<?> ad, View v, int position, long id)
   {
      if (WYTouchSlotUtil.isTouchAllowed())
      {
         try
         {
            // Any exception from the lookup, cast or download call is swallowed, so a tap cannot
            // crash the screen.
            this.activity.startDownload((RecommendData)this.activity.recommendations.get(position));
         }
         catch(Exception e) { /* ignore */ }
      }
   }
}
