/*
 * Forwards cancellation of BaseAty's progress dialog to the activity's onProgressCancelled hook,
 * which does nothing unless a subclass overrides it.
 */
package selmeren.aty;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener
{
   final BaseAty activity;
   
   ProgressCancelListener(BaseAty activity)
   {
      this.activity = activity;
   }
   
   @Override
   public void onCancel(DialogInterface dialog)
   {
      this.activity.onProgressCancelled();
   }
}
