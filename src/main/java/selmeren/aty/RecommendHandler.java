/*
 * Main-thread dispatcher for RecommendAty's network callbacks: 100 shows the loading bar, 101
 * hides it and reloads the list, 102 hides it; other codes are ignored.
 */
package selmeren.aty;

import android.os.Handler;
import android.os.Message;

class RecommendHandler extends Handler
{
   final RecommendAty activity;
   
   RecommendHandler(RecommendAty activity)
   {
      this.activity = activity;
   }
   
   @Override
   public void handleMessage(Message msg)
   {
      switch (msg.what)
      {
         case 100: this.activity.showLoading(); break;
         case 101: this.activity.refreshList(); break;
         case 102: this.activity.hideLoading(); break;
         default: break;
      }
   }
}
