/*
 * Backs an adapter view with the publish activity's pictures list, producing one
 * PublishYbImageCell per entry and rebinding recycled cells to the requested position.
 */
package com.wy.ylq;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class PublishYbAdapter extends BaseAdapter {
	final PublishYBAty activity;
	PublishYbAdapter(PublishYBAty activity){
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return activity.pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the picture itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublishYbImageCell temp = null;
		// Reusing convertView relies on every view this adapter returns being a
		// PublishYbImageCell, or the cast fails.
		if(convertView == null){
			// The activity serves both as the owner and as the Context used for inflation.
			temp = new PublishYbImageCell(activity,activity);
		}else{
			temp = (PublishYbImageCell) convertView;
		}
		temp.bindImage(position);
		return temp;
	}


}
