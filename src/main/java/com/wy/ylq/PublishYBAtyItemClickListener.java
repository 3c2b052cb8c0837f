/*
 * Opens PublishYBAty's delete dialog for a tapped item whose value is a String; items of any other
 * type are ignored.
 */
package com.wy.ylq;

import android.view.View;
import android.widget.AdapterView;

class PublishYBAtyItemClickListener implements AdapterView.OnItemClickListener {

	final PublishYBAty aty;

	PublishYBAtyItemClickListener(PublishYBAty aty) {
		this.aty = aty;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = parent.getItemAtPosition(position);
		if (tag instanceof String) {
			aty.showDeleteDialog((String) tag);
		}

	}

}
