/*
 * List adapter that reads RecommendAty.recommendations directly on every call and keeps no copy,
 * so the activity must call notifyDataSetChanged after replacing or changing that list. Rows are
 * RecommendItemView instances, recycled when the list passes one back and rebound to the item at
 * each position.
 */
package selmeren.aty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import selmeren.data.RecommendData;

/**
 * 软件推荐适配器
 */
class RecommendAdapter extends BaseAdapter
{
   final RecommendAty activity;
   private Context context;
   
   public RecommendAdapter(RecommendAty activity, Context context)
   {
      this.activity = activity;
      this.context = context;
   }
   
   @Override
   public int getCount()
   {
      return this.activity.recommendations.size();
   }
   
   @Override
   public Object getItem(int position)
   {
      return this.activity.recommendations.get(position);
   }
   
   @Override
   public long getItemId(int position)
   {
      // The position doubles as the id; rows have no stable ids.
      return position;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      RecommendItemView view;
      
      if(convertView == null)
         view = new RecommendItemView(activity, context);
      else
         view = (RecommendItemView)convertView;
      
      view.bind((RecommendData)activity.recommendations.get(position));
      return view;
   }
}
