/*
 * Click listener that closes the search screen through its finishWithAnim, whichever view it is
 * attached to.
 */
package com.wy.ylq;

import android.view.View;
import android.view.View.OnClickListener;

class SearchShopSubmitClickListener implements OnClickListener{
	final SearchShopAty activity;
	SearchShopSubmitClickListener(SearchShopAty activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finishWithAnim();
	}
	
}
