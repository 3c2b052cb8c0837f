/*
 * Click handler that only dismisses the WYDialog it was constructed with, whichever view it is
 * attached to.
 */
package selmeren;

import android.view.View;

import selmeren.view.WYDialog;

/**
 * 对话框消失监听器
 */
class DialogDismissListener implements View.OnClickListener
{
   final SelmeRenService service;
   final WYDialog dialog;
   
   DialogDismissListener(SelmeRenService service, WYDialog dialog)
   {
      this.service = service;
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v)
   {
      this.dialog.dismiss();
   }
}
