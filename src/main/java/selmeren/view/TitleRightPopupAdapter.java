/*
 * List adapter that shows the popup window's items list as rows, using each row's position as its
 * id. Each row is a PopupItemView; recycled views are reused and only their text is replaced.
 */
package selmeren.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class TitleRightPopupAdapter extends BaseAdapter {

	final TitleRightPopupWindow popupWindow;

	private Context context;

	public TitleRightPopupAdapter(TitleRightPopupWindow window, Context context) {
		popupWindow = window;
		this.context = context;
	}

	@Override
	public int getCount() {
		return popupWindow.items.size();
	}

	@Override
	public Object getItem(int position) {
		return popupWindow.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopupItemView itemView;
		if (convertView == null) {
			itemView = new PopupItemView(popupWindow, context);
		} else {
			// The cast requires every recycled view to come from this adapter, and each item must
			// be a String because it is cast before display.
			itemView = (PopupItemView) convertView;
		}
		itemView.setItemText((String) popupWindow.items.get(position));
		return itemView;
	}

}
