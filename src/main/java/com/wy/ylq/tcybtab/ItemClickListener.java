/*
 * Opens the detail screen when a list row is tapped. The row's YbDataShow is stored in the
 * YlqDataManager singleton before YbDetailAty starts, so the record goes through shared state
 * rather than Intent extras.
 */
package com.wy.ylq.tcybtab;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.R;
import com.wy.ylq.YbDetailAty;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.util.YlqDataManager;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final TcybTabBase tab;

	ItemClickListener(TcybTabBase tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// A null item or any item that is not a YbDataShow makes the tap do nothing.
		if (obj instanceof YbDataShow) {
			YbDataShow ybData = (YbDataShow) obj;
			YlqDataManager.getInstance().setYbData(ybData);
			Intent intent = new Intent(tab.aty, YbDetailAty.class);
			tab.aty.startActivity(intent);
			tab.aty.overridePendingTransition(R.anim.page_in, R.anim.page_out);
		}
	}
}
