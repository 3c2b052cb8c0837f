/*
 * Runs on the UI thread to show a short toast for BaseAty. It reuses the activity's single Toast
 * by resetting its text and duration, or creates that Toast from the application context when none
 * exists, then shows it.
 */
package selmeren.aty;

import android.view.View;
import android.widget.Toast;

class ShowToastTask implements Runnable
{
   final BaseAty activity;
   final String message;
   
   ShowToastTask(BaseAty activity, String message)
   {
      this.activity = activity;
      this.message = message;
   }

   @Override
   public void run()
   {
      if (activity.toast != null)
      {
         activity.toast.setText(message);
         activity.toast.setDuration(Toast.LENGTH_SHORT);
      }
      else
      {
         activity.toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
         activity.toast.show();
      }
       
      View v = activity.toast.getView();
      activity.toast.show(); 
      activity.toast.setView(v);
   }
}
