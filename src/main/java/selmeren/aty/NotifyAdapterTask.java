/*
 * Runnable run on the UI thread that tells the recommendation adapter its data changed, so the
 * visible rows are rebound.
 */
package selmeren.aty;

/**
 * 刷新Adapter
 */
class NotifyAdapterTask implements Runnable
{
   final RecommendItemView itemView;
   
   NotifyAdapterTask(RecommendItemView itemView)
   {
      this.itemView = itemView;
   }
   
   @Override
   public void run()
   {
      this.itemView.activity.adapter.notifyDataSetChanged();
   }
}
