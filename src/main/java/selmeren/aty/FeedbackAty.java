/*
 * Feedback screen. On create it loads stored feedback entries and answers from their SQL stores
 * and lays them out in a scrolling container, each entry followed by its answer when that answer
 * has text. Submitting goes through SubmitClickListener, which queues a network job with this
 * activity as listener. onResult and onCancel touch no views; they post messages 0 and 1 to
 * FeedbackHandler, which updates the list and the progress bar. The title bar's right button is
 * set up but hidden.
 */
package selmeren.aty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import selmeren.data.FeedBackAnswerData;
import selmeren.data.FeedBackData;
import selmeren.net.NetBusinessListener;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;
import selmeren.wysql.FeedBackAnswerDataSqlD;
import selmeren.wysql.FeedBackDataSqlD;

/**
 * 用户反馈Activity
 */
public class FeedbackAty extends BaseAty implements NetBusinessListener
{
   /**
    * Read from the "MoreRecommend" extra. When true, the right button opens RecommendAty directly;
    * when false, it shows a popup menu.
    */
   boolean moreRecommend = true;
   ProgressBar progressBar = null;
   EditText inputEdit = null;
   /**
    * Opens the same "MSet" store as BaseAty.settings through a separate handle;
    * SubmitClickListener reads the user id from it.
    */
   SharedPreferences settings2 = null;
   LinearLayout answerContainer = null;
   ScrollView scrollView = null;
   /**
    * Raw lists of FeedBackData and FeedBackAnswerData; onCreate replaces both with the stored
    * records, and FeedbackHandler appends new submissions to feedbacks.
    */
   ArrayList feedbacks = new ArrayList(3);
   private ArrayList answers = new ArrayList(3);
   
   /**
    * Created during activity construction on the main thread, so its messages and posted runnables
    * run there.
    */
   Handler handler = new FeedbackHandler(this);
   
   Runnable scrollRunnable = new ScrollToAnswerTask(this);

   /**
    * Linear scan returning the first answer whose feedBackId equals the entry's. It returns null
    * for a null entry or when nothing matches, so building the list costs entries times answers
    * comparisons.
    */
   private FeedBackAnswerData findAnswer(FeedBackData feedback)
   {
      if (feedback != null)
      {
         Iterator it = answers.iterator();
         FeedBackAnswerData fa;
         while (it.hasNext())
         {
            fa = (FeedBackAnswerData)it.next();
            if (fa.feedBackId == feedback.feedBackId)
               return fa;
         }
      }
      return null;
   }
   /**
    * 技术支持
    */
   public static void showSupportDialog(Context context)
   {
      // Builds a one-button dialog from wy_dialog with a support title and contact text; a null
      // context shows nothing.
      if (context != null)
      {
         WYDialog dialog = SelmeRenUtil.createDialog(context, R.layout.wy_dialog);
         
         ((TextView)dialog.findViewById(R.id.wy_d_title)).setText("技术支持");
         ((TextView)dialog.findViewById(R.id.wy_d_text1)).setText("QQ：123456789\n\nEmail：support@support.example\n");
         ((Button)dialog.findViewById(R.id.wy_d_ensure)).setOnClickListener(new DismissClickListener(dialog));
         
         dialog.show();
      }
   }
   
   /** 显示反馈列表 */
   private void showFeedbackList()
   {
      FeedBackData fb;
      Iterator it = feedbacks.iterator();
      View rootView;
      ViewGroup.LayoutParams layout;
      FeedBackAnswerData answer;
      while (it.hasNext()) 
      {
         // A fresh LayoutParams per row: full width, wrapping height.
         layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      
         fb = (FeedBackData)it.next();
         rootView = getLayoutInflater().inflate(R.layout.wy_feedback_content, null);
         ((TextView)rootView.findViewById(R.id.wy_feedback_content_value)).setText(fb.content);
         
         this.answerContainer.addView(rootView, layout);
         
         answer = findAnswer(fb);
         // Answers with null or empty content are skipped, so the entry shows alone.
         if (answer != null && answer.content != null && answer.content.length() > 0)
         {
            rootView = getLayoutInflater().inflate(R.layout.wy_feedback_answer, null);
            ((TextView)rootView.findViewById(R.id.wy_feedback_answer_value)).setText(answer.content);
            
            this.answerContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); 
         }
      }
      
      // Deferred through the handler so ScrollToAnswerTask runs after the current work returns; it
      // scrolls only when the container is taller than the viewport.
      handler.post(scrollRunnable);
   }
   
   @Override
   public void onBegin(WYNetBase nb, Object obj)
   {
      
   }
   
   @Override
   public void onEnd(WYNetBase nb, Object obj)
   {
      
   }
   
   @Override
   public void onResult(WYNetBase nb, Object obj)
   {
      // Carries the result object in message 0; the handler adds it to the list only when it is a
      // FeedBackData.
      Message message = handler.obtainMessage(0, obj);
      message.sendToTarget();
   }
   
   @Override
   public void onFail(WYNetBase nb, Object obj)
   {
      
   }
   
   @Override
   public void onCancel(WYNetBase nb, Object obj)
   {
      // Message 1 hides the progress bar and shows a network-error toast.
      handler.sendEmptyMessage(1);
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      TextView tv;
      
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wy_uc_feedback);
      
      Intent i = this.getIntent();
      // moreRecommend stays true when the Intent, its extras or the key are absent.
      if (i != null)
      {
         Bundle b = i.getExtras();
         if (b != null)
            this.moreRecommend = b.getBoolean("MoreRecommend", true);
      }
      
      this.settings2 = getSharedPreferences("MSet", MODE_PRIVATE);
      
      
      tv = (TextView)findViewById(R.id.wy_a_title);
      tv.setText("用户反馈");

      this.progressBar = (ProgressBar)findViewById(R.id.wy_a_loading);
      this.inputEdit = (EditText)findViewById(R.id.feedback_et_content);
      
      ImageView v = (ImageView)findViewById(R.id.wy_a_back);
      v.setImageResource(R.drawable.wy_back);
      v.setVisibility(View.VISIBLE);
      v.setOnClickListener(new BackClickListener(this));
      
      v = (ImageView)findViewById(R.id.wy_a_right);
      if (this.moreRecommend)
         v.setImageResource(R.drawable.wy_recommend);
      else
         v.setImageResource(R.drawable.wy_more);
      // Hidden regardless of moreRecommend; the image and listener are already set, so making it
      // visible is all that is needed.
      v.setVisibility(View.GONE);
      v.setOnClickListener(new MoreMenuClickListener(this));
      
      tv = (TextView)findViewById(R.id.feedback_tv_submit);
      tv.setOnClickListener(new SubmitClickListener(this));
      
      this.scrollView = (ScrollView)findViewById(R.id.feedback_contentScrollView);
      this.answerContainer = (LinearLayout)findViewById(R.id.feedback_ll_container);
      
      // Both stored lists must be loaded before showFeedbackList, which reads both of them.
      this.feedbacks = FeedBackDataSqlD.getInstance().loadAll();
      this.answers = FeedBackAnswerDataSqlD.getInstance().loadAll();
      
      this.showFeedbackList();
   }
   
}
