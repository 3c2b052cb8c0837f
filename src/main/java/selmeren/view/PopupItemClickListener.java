/*
 * Handles a tap on a popup row: dismisses the popup first, then, if the popup has an item
 * listener, passes it the tapped position and the string at that index of the popup's items.
 */
package selmeren.view;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener
{
	final TitleRightPopupWindow popup;
	
	PopupItemClickListener(TitleRightPopupWindow popup)
	{
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		this.popup.dismiss();
		if (null != this.popup.itemClickListener)
		{
			this.popup.itemClickListener.onItemClick(position, (String) this.popup.items.get(position));
		}
	}
}
