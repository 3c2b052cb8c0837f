/*
 * Handles a click in the app-update dialog. It asks the shared SelmeRenService to update using the
 * stored AppUpdate, then dismisses the dialog that holds the button.
 */
package selmeren;

import android.view.View;

import selmeren.data.AppUpdate;
import selmeren.view.WYDialog;

/**
 * 应用更新点击事件
 */
class AppUpdateClickListener implements View.OnClickListener
{
   final SelmeRenService service;
   final AppUpdate update;
   final WYDialog dialog;
   
   AppUpdateClickListener(SelmeRenService service, AppUpdate update, WYDialog dialog)
   {
      this.service = service;
      this.update = update;
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v)
   {
      this.service.updateApp(this.update);
      this.dialog.dismiss();
   }
}
