/*
 * Adapts the activity's items list to the member list, one JoinPersionAty$MItemView per row. A row
 * is built only when no convertView is offered; otherwise the offered view is reused and bound
 * again to the new position.
 */
package com.wy.ylq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class JoinPersionAty$MainAdapter extends BaseAdapter{
	
	final JoinPersionAty outerActivity;
	
	private Context context;
	
	public JoinPersionAty$MainAdapter( JoinPersionAty aty, Context context){
		outerActivity = aty;
		
		this.context = context;
		
	}
	
	

	@Override
	public int getCount() {
		// Reads outerActivity.items on every call, so the new list that refreshItems assigns is
		// seen after notifyDataSetChanged.
		return outerActivity.items.size();
	}

	@Override
	public Object getItem(int position) {
		
		Object object = null;
		
		// An out-of-range position returns null instead of throwing.
		try {
			object = outerActivity.items.get(position);
		} catch (Exception e) {
			
		}
		
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		
		JoinPersionAty$MItemView mainItemView = null;
		
		if( null == convertView){
			
			mainItemView = new JoinPersionAty$MItemView( outerActivity, context);
			
		}else{
			
			
			// Recycled views are cast straight to the row type, since this adapter only ever
			// creates that type.
			mainItemView = (JoinPersionAty$MItemView) convertView;
		}
		
		mainItemView.bind(position);
		
		return mainItemView;
	}
	
}
