/*
 * Submit handler for the feedback form. While the progress bar is visible, a submission is running
 * and taps are ignored. Input that is blank after trimming shows a prompt instead. Otherwise it
 * shows the bar and queues a FeedBackNb job with the untrimmed text and the stored user id, which
 * is -1 if unset.
 */
package selmeren.aty;

import android.view.View;
import android.widget.Toast;

import selmeren.SelmeRenApp;
import selmeren.SelmeRenJob;
import selmeren.net.FeedBackNb;

class SubmitClickListener implements View.OnClickListener
{
   final FeedbackAty feedback;
   
   SubmitClickListener(FeedbackAty feedback)
   {
      this.feedback = feedback;
   }
   
   @Override
   public void onClick(View v)
   {
      FeedBackNb nb;

      if (this.feedback.progressBar.getVisibility() != View.VISIBLE)
      {
         if (this.feedback.inputEdit.getText().toString().trim().length() <= 0)
         {
            Toast.makeText(this.feedback, "请输入您的建议", Toast.LENGTH_SHORT).show();
         }
         else
         {
            this.feedback.progressBar.setVisibility(View.VISIBLE);

            nb = new FeedBackNb(this.feedback, this.feedback.inputEdit.getText().toString(),
                                this.feedback.settings2.getLong("MUserMId", -1L));

            SelmeRenApp app = (SelmeRenApp)this.feedback.getApplication();
            app.getSecondaryLimiter().addJob(new SelmeRenJob(nb));
         }
      }
   }
}
