/*
 * Popup list row that puts the inflated selmeren_popup_item layout inside a LinearLayout;
 * setItemText writes the row's label into the text view kept from construction.
 */
package selmeren.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class PopupItemView extends LinearLayout
{
	final TitleRightPopupWindow popup;
	TextView textView = null;
	
	public PopupItemView(TitleRightPopupWindow popup, Context context) 
	{
		super(context);
		this.popup = popup;
		// Inflated with no parent, so the root's own layout attributes are dropped; the params
		// given to addView below set full width and wrapped height instead.
		ViewGroup itemView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.selmeren_popup_item, null);

		//控件初始化
		this.textView = (TextView)itemView.findViewById(R.id.selmeren_itemText);

		this.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public void setItemText(String itemText)
	{
		// textView comes from selmeren_popup_item and is set once in the constructor.
		this.textView.setText(itemText);
	}
}
