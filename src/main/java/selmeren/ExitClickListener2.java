/*
 * Click handler for the exit dialog: it dismisses the dialog first, then ends the whole process
 * with System.exit(0).
 */
package selmeren;

import android.view.View;

import selmeren.view.WYDialog;

/**
 * 退出应用对话框的点击事件
 */
class ExitClickListener2 implements View.OnClickListener
{
   final SelmeRenService service;
   final WYDialog dialog;
   
   ExitClickListener2(SelmeRenService service, WYDialog dialog)
   {
      this.service = service;
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v)
   {
      dialog.dismiss();
      System.exit(0);
   }
}
