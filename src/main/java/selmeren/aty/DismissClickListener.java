/*
 * Button handler that closes the given WYDialog; showSupportDialog attaches it to the confirm
 * button.
 */
package selmeren.aty;

import android.view.View;

import selmeren.view.WYDialog;

final class DismissClickListener implements View.OnClickListener
{
   final WYDialog dialog;
   
   DismissClickListener(WYDialog dialog)
   {
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(View v)
   {
      dialog.dismiss();
   }
}
