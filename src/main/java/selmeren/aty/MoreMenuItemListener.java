/*
 * Handles choices in the feedback popup menu through the parent listener's activity. Position 0
 * opens RecommendAty with the same transition as the direct path, position 1 shows the support
 * dialog, and other positions do nothing.
 */
package selmeren.aty;

import android.content.Intent;

import selmeren.view.TitleRightPopupWindow$ItemClickListener;

   class MoreMenuItemListener implements TitleRightPopupWindow$ItemClickListener
   {
      final MoreMenuClickListener parentListener;
      
      MoreMenuItemListener(MoreMenuClickListener parentListener)
      {
         this.parentListener = parentListener;
      }
      
      @Override
      public void onItemClick(int pos, String text)
      {
         // Positions follow the order passed to setItems in MoreMenuClickListener, so reordering
         // the items there must be matched here.
         switch (pos)
         {
            case 0:
               parentListener.feedback.startActivity(new Intent(parentListener.feedback, RecommendAty.class));
               parentListener.feedback.overridePendingTransition(R.anim.wy_bottom, 2130968577);
               break;
            case 1:
               FeedbackAty.showSupportDialog(parentListener.feedback);
               break;
            default: break;
         }
      }
   }
