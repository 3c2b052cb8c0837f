/*
 * Click handler on RecommendAty's cancel label: it hides the loading bar, then closes the screen
 * with that activity's fixed transition.
 */
package selmeren.aty;

import android.view.View;

/**
 * 取消列表加载并关闭页面
 */
class CancelLoadingListener implements View.OnClickListener
{
   final RecommendAty activity;
   
   CancelLoadingListener(RecommendAty activity)
   {
      this.activity = activity;
   }
   
   @Override
   public void onClick(View v)
   {
      this.activity.progressBar.setVisibility(View.GONE);
      this.activity.finishWithAnim();
   }
}
