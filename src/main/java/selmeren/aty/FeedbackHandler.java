/*
 * Main-thread message handler for FeedbackAty. Message 0 ends a successful submit: it hides the
 * progress bar and clears the input. When the payload is a FeedBackData, it also appends the entry
 * to the list and the container, then scrolls to the bottom. Message 1 hides the bar and reports a
 * network error; other codes are ignored.
 */
package selmeren.aty;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import selmeren.data.FeedBackData;

class FeedbackHandler extends Handler
{
   final FeedbackAty feedback;
   
   FeedbackHandler(FeedbackAty feedback)
   {
      this.feedback = feedback;
   }
   
   @Override
   public void handleMessage(Message msg)
   {
      ViewGroup.LayoutParams lp;
      View rootView;
      FeedBackData fb;
      
      switch (msg.what)
      {
         case 0:
            this.feedback.progressBar.setVisibility(View.GONE);
            
            Toast.makeText(this.feedback, "反馈成功", Toast.LENGTH_SHORT).show();
            this.feedback.inputEdit.setText("");
            
            // A payload that is not a FeedBackData still shows the success toast and clears the
            // input, but adds no row.
            if (msg.obj instanceof FeedBackData)
            {
               fb = (FeedBackData)msg.obj;
               this.feedback.feedbacks.add(fb);
               lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

               rootView = this.feedback.getLayoutInflater().inflate(R.layout.wy_feedback_content, null);
               ((TextView)rootView.findViewById(R.id.wy_feedback_content_value)).setText(fb.content);
               
               this.feedback.answerContainer.addView(rootView, lp);
               
               // Reuses the activity's scroll task so the new row is brought into view.
               this.feedback.handler.post(this.feedback.scrollRunnable);
            }
            break;
         case 1:
            this.feedback.progressBar.setVisibility(View.GONE);
            Toast.makeText(this.feedback, "网络错误", Toast.LENGTH_SHORT).show();
            break;
         default: break;
      }
   }
}
