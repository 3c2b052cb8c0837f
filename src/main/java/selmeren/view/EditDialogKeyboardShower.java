/*
 * Runnable that asks InputMethodManager to force the soft keyboard open for the edit dialog's
 * input field.
 */
package selmeren.view;

import android.view.inputmethod.InputMethodManager;

class EditDialogKeyboardShower implements Runnable {

	final WYEditDialog editDialog;
	
	EditDialogKeyboardShower(WYEditDialog dialog) {
		editDialog = dialog;
	}
	
	@Override
	public void run() {
		editDialog.inputMethodManager.showSoftInput(editDialog.inputView, InputMethodManager.SHOW_FORCED);
	}
	
}
