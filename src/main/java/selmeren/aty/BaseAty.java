/*
 * Base Activity holding behaviour shared by the screens: a lazily opened "MSet" preferences store,
 * one reusable progress dialog with a showing flag, toast display marshalled to the UI thread, and
 * a finish that plays enter and exit transitions. onCreate lets the launching Intent override the
 * two animations through the "WYEnterAnim" and "WYExitAnim" extras, and Back key presses go
 * through finishWithAnim. Pause and resume are reported to WYMobclickAgent.
 */
package selmeren.aty;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import selmeren.util.WYMobclickAgent;
import selmeren.view.WYPrgDialog;

public class BaseAty extends Activity
{
   /**
    * Animation resources passed to overridePendingTransition on finish; the defaults apply unless
    * Intent extras replace them in onCreate.
    */
   protected int enterAnim = R.anim.wy_left;
   protected int exitAnim = R.anim.wy_right;

   
   /**
    * Reused by ShowToastTask, so later messages update this one Toast instead of creating a new
    * one.
    */
   Toast toast = null;
   
   /**
    * 轻量数据
    */
   public SharedPreferences settings = null;
   
   /**
    * 进度对话框
    */
   protected WYPrgDialog progressDialog = null;
   
   
   /**
    * 是否显示了进度对话框
    */
   protected boolean progressShowing = false;
   
   
   public void finishWithAnim()
   {
      this.finish();
      this.overridePendingTransition(enterAnim, exitAnim);
   }
   
   /**
    * 显示进度提示框
    * @param message 对话框信息
    * @param cancelable 是否可取消
    */
   public void showProgress(String message, boolean cancelable)
   {
      // The dialog is created on first use and again after each hideProgress, because hideProgress
      // drops the reference.
      if(progressDialog == null)
      {
         progressDialog = new WYPrgDialog(this);
      }
      progressDialog.setCancelable(cancelable);
      // Cancelling the dialog calls onProgressCancelled, which subclasses may override; the flag
      // is set before show, so rejectIfBusy sees it at once.
      progressDialog.setOnCancelListener(new ProgressCancelListener(this));
      progressShowing = true;
      
      if(message != null)
         progressDialog.setMessage(message);
      progressDialog.show();
   }
   
   /**
    * 显示提示框
    * @param message 对话框信息
    */
   public void showToast(String message)
   {
      this.runOnUiThread(new ShowToastTask(this, message));
   }
   
   public SharedPreferences getSettings()
   {
      if (settings == null)
         settings = getSharedPreferences("MSet", MODE_PRIVATE);
      
      return settings;
   }
   
   public SharedPreferences getContext()
   {
      return getSettings();
   }
   
   /**
    * 进度提示框被取消时调用
    */
   protected void onProgressCancelled()
   {
      
   }
   
   public void showDefaultProgress()
   {
      showProgress(null, true);
   }
   
   public void hideProgress()
   {
      // Clearing the reference makes the next showProgress build a fresh dialog; the flag is reset
      // even when no dialog existed.
      if(progressDialog != null)
      {
         if(progressDialog.isShowing())
            progressDialog.dismiss();
         progressDialog = null;
      }
      progressShowing = false;
   }
   
   public boolean isProgressShowing()
   {
      return progressShowing;
   }
   
   
   /**
    * 如果正在加载progress，不动作（对按钮点击事件无响应)
    */
   public boolean rejectIfBusy()
   {
      // Returns true and shows a wait toast while the progress flag is set, so the caller can skip
      // its action; otherwise it returns false.
      if (isProgressShowing())
      {
         showToast("请稍后...");
         return true;
      }
      return false;
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {      
      super.onCreate(savedInstanceState);
      
      if (settings == null)
         this.settings = getSharedPreferences("MSet", MODE_PRIVATE);
      
      // Extras that lack these keys keep the default animations.
      Bundle b = this.getIntent().getExtras();
      if (b != null)
      {
         this.enterAnim = b.getInt("WYEnterAnim", R.anim.wy_left);
         this.exitAnim = b.getInt("WYExitAnim", R.anim.wy_right);
      }
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // Back is consumed here so finishWithAnim runs instead of the default finish; other keys go
      // to the framework.
      switch (event.getKeyCode())
      {
         case KeyEvent.KEYCODE_BACK:
            finishWithAnim();
            return true;
         default:
            return super.onKeyDown(keyCode, event);
      }
   }
   
   @Override
   protected void onPause()
   {
      super.onPause();
      WYMobclickAgent.getInstance().onPause(this);
   }
   
   @Override
   protected void onResume()
   {
      super.onResume();
      WYMobclickAgent.getInstance().onResume(this);
   }
}
