/*
 * List adapter over the DyjcScene's items list that produces one DyjcCourseItemView per row.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class DyjcAdapter extends BaseAdapter {

	final DyjcScene scene;
	
	private Context context;
	
	public DyjcAdapter(DyjcScene scene, Context context) {
		this.scene = scene;
		this.context = context;
	}

	@Override
	public int getCount() {
		return scene.items.size();
	}

	@Override
	public Object getItem(int index) {
		Object object = null;
		try{
			object = scene.items.get(index);
		}catch(Exception e){}
		return object;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		DyjcCourseItemView item;
		// A recycled row is cast back to DyjcCourseItemView, so the adapter relies on the list
		// handing back only views it created here.
		if(view == null){
			item = new DyjcCourseItemView(scene, context);
		}else{
			item = (DyjcCourseItemView) view;
		}
		item.bindCourse(index);
		return item;
	}

}
