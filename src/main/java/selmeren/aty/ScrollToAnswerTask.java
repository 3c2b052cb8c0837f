/*
 * Scrolls the feedback ScrollView to the bottom. The offset is the container height minus the
 * viewport height, so 1200 minus 800 gives 400; nothing happens when the content fits.
 */
package selmeren.aty;

/**
 * 滚动到最新消息
 */
class ScrollToAnswerTask implements Runnable
{
   final FeedbackAty feedback;
   
   ScrollToAnswerTask(FeedbackAty feedback)
   {
      this.feedback = feedback;
   }
   
   @Override
   public void run()
   {
      int scrollHeight = this.feedback.answerContainer.getMeasuredHeight() - 
            this.feedback.scrollView.getHeight();
      if (scrollHeight > 0)
         this.feedback.scrollView.scrollTo(0, scrollHeight);
   }
}
