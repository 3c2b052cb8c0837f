/*
 * Exposes MineBlogTab.blogList to the list. Counts and items come straight from the tab's list,
 * and each row is a MineBlogTab$MItemView, reused when the list hands one back and then rebound to
 * the new position.
 */
package com.wy.ylq.minetab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MineBlogTab$MainAdapter extends BaseAdapter {
			final MineBlogTab tab;
			private Context context = null;

			public MineBlogTab$MainAdapter(MineBlogTab aThis, Context context) {
				super();
				this.tab = aThis;
				this.context = context;
			}

			@Override
			public int getCount() {
				return this.tab.blogList.size();
			}

			@Override
			public Object getItem(int position) {
				Object obj = null;
				// An out-of-range position is caught and yields null instead of throwing.
				try {
					obj = this.tab.blogList
							.get(position);
				} catch (Exception e) {
				}
				return obj;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MineBlogTab$MItemView v = null;
				if (convertView == null) {
					v = new MineBlogTab$MItemView(this.tab, this.context);
				} else {
					// The cast assumes every view handed back was created by this adapter.
					v = (MineBlogTab$MItemView)convertView;
				}
				v.bind(position);
				return v;
			}
		}
