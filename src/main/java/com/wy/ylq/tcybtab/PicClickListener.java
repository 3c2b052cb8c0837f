/*
 * Opens the full-screen image viewer for one picture of a post. The post's whole image URL list
 * and the tapped index go into the ViewImgDataManager singleton, then ViewImageAty starts from the
 * tab's activity with the page animations.
 */
package com.wy.ylq.tcybtab;

import android.content.Intent;
import android.view.View;

import com.wy.ylq.R;
import com.wy.ylq.data.YbDataShow;

import selmeren.viewimage.ViewImageAty;
import selmeren.viewimage.ViewImgDataManager;

class PicClickListener implements View.OnClickListener {
	final TcybTabBase$MItemView itemView;
	final YbDataShow show;
	final int position;

	PicClickListener(TcybTabBase$MItemView itemview, YbDataShow ybData, int pos) {
		itemView = itemview;
		show = ybData;
		position = pos;
	}

	@Override
	public void onClick(View v) {
		// position is the 0-based index into getImageUrlList, set by the slot the item view bound
		// this listener to (0 to 8).
		ViewImgDataManager.getInstance().setData(show.getImageUrlList(), position, true);
		itemView.tab.aty.startActivity(new Intent(itemView.tab.aty, ViewImageAty.class));
		itemView.tab.aty.overridePendingTransition(R.anim.page_in, R.anim.page_out);
	}
}
