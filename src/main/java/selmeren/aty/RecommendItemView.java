/*
 * One row of the recommendation list. It inflates wy_recommend_item into itself, and bind fills
 * the title, size in megabytes, description and icon from a RecommendData. When the icon is not
 * yet available it waits for an ImgLoader callback. On load it asks the list to rebind so the
 * bitmap shows, and it unregisters from the loader on both success and error.
 */
package selmeren.aty;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import selmeren.data.RecommendData;
import selmeren.imgloader.ImgLoadNotifier;
import selmeren.imgloader.ImgLoader;
import selmeren.imgloader.ImgTask;

class RecommendItemView extends FrameLayout implements ImgLoadNotifier
{
   final RecommendAty activity;
   TextView titleView;
   TextView descriptionView;
   TextView sizeView;
   ImageView iconView;
   
   public RecommendItemView(RecommendAty activity, Context context)
   {
      super(context);
      
      this.activity = activity;
      ViewGroup rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.wy_recommend_item, null);
      titleView = (TextView)rootView.findViewById(R.id.wyri_tv_title);
      descriptionView = (TextView)rootView.findViewById(R.id.wyri_tv_description);
      sizeView = (TextView)rootView.findViewById(R.id.wyri_tv_size);
      iconView = (ImageView)rootView.findViewById(R.id.wyri_iv_icon);
      
      ViewGroup.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT);
      addView(rootView, lp);
   }

   public void bind(RecommendData rd)
   {
      // Converts bytes to megabytes, rounded half up to two places: 5,767,168 bytes gives 5.5, so
      // the label reads 5.5M; 1,000,000 bytes gives 0.95M.
      BigDecimal big = new BigDecimal(1D * rd.size / 1024D / 1024D);
      float sizeFloat = big.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
      
      // rd.iconUrl is the ImgLoader key.
      titleView.setText(rd.aliasName);
      sizeView.setText(sizeFloat + "M");
      descriptionView.setText(rd.description);
      
      // A null result shows a placeholder; when the image later loads, onLoaded triggers a rebind
      // that calls this lookup again.
      Bitmap logo = ImgLoader.getInstance().getBitmapOrNotify(rd.iconUrl, this);
      if (logo == null)
         iconView.setImageResource(R.drawable.wy_recommend_default_icon);
      else
         iconView.setImageBitmap(logo);
   }
   
   @Override
   public void onLoaded(ImgTask task)
   {
     // The adapter refresh goes through runOnUiThread, because list changes must happen on the
     // main thread.
     this.activity.runOnUiThread(new NotifyAdapterTask(this));
     ImgLoader.getInstance().removeNotifier(this);
   }
   
   @Override
   public void onError(ImgTask task, String info)
   {
      ImgLoader.getInstance().removeNotifier(this);
   }
}
