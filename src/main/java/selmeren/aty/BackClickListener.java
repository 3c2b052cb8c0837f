/*
 * Back-button click handler for FeedbackAty that closes the screen through finishWithAnim, so the
 * configured transition plays.
 */
package selmeren.aty;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
   final FeedbackAty feedback;
   
   BackClickListener(FeedbackAty feedback)
   {
      this.feedback = feedback;
   }
   
   @Override
   public void onClick(View v)
   {
      this.feedback.finishWithAnim();
   }
}
