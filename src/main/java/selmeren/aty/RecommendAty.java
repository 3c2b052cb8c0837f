/*
 * Recommendation screen. It shows stored RecommendData records from RecommendDataSqlD in a list,
 * binds to SelmeRenService for downloads, and queues a RecommendNb refresh job on the
 * application's secondary limiter. The network callbacks post messages 100, 101 and 102 to
 * RecommendHandler, which on the main thread shows the loading bar, reloads the list from the
 * store, or hides the bar. Tapping a row asks the bound service to download that entry.
 */
package selmeren.aty;

import android.content.ContextWrapper;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import selmeren.SelmeRenApp;
import selmeren.SelmeRenJob;
import selmeren.SelmeRenService;
import selmeren.data.RecommendData;
import selmeren.data.TSData;
import selmeren.net.NetBusinessListener;
import selmeren.net.RecommendNb;
import selmeren.net.WYNetBase;
import selmeren.util.SelmeRenUtil;
import selmeren.wysql.RecommendDataSqlD;

/**
 * 本应用其它软件推荐Activity
 */
public class RecommendAty extends BaseAty implements NetBusinessListener
{

   ProgressBar progressBar = null;
   /**
    * Shared with RecommendAdapter, which reads it on each call; refreshList swaps in a new list
    * from the store.
    */
   ArrayList recommendations = new ArrayList(5);
   RecommendAdapter adapter = null;
   /**
    * Set by ToolServiceConnection when the bind completes; stays null until then.
    */
   SelmeRenService toolService = null;
   /**
    * The context returned by SelmeRenUtil.bindService, kept so onDestroy can unbind with the same
    * connection.
    */
   private ContextWrapper boundContext = null;
   private ServiceConnection serviceConnection = new ToolServiceConnection(this);
   private Handler handler = new RecommendHandler(this);
   private ListView listView;   

   
   final void startDownload(RecommendData rd)
   {
      // Does nothing while the service is not connected; the getToolService call may start a bind.
      if (this.getToolService() != null)
         this.getToolService().downloadRecommend(rd);
   }
   
   final void showLoading()
   {
      progressBar.setVisibility(View.VISIBLE);
   }
   
   final void refreshList()
   {
      progressBar.setVisibility(View.GONE);
      
      // Replacing the field is enough, because the adapter reads it on every call.
      recommendations = RecommendDataSqlD.getInstance().loadAll();
      adapter.notifyDataSetChanged();
   }
   
   final void hideLoading()
   {
      progressBar.setVisibility(View.GONE);
   }
   
   @Override
   public void finishWithAnim()
   {
      finish();
      // Fixed transitions that ignore any animations passed in the Intent extras.
      overridePendingTransition(R.anim.wy_left, R.anim.wy_right);
   }
   
   @Override
   public void onBegin(WYNetBase nb, Object obj)
   {
      handler.sendEmptyMessage(100);
   }
   
   public SelmeRenService getToolService()
   {
      // Returns the connected service if there is one. Otherwise it starts a bind and returns the
      // current field, which stays null until onServiceConnected sets it.
      if (toolService != null)
         return toolService;
      
      boundContext = SelmeRenUtil.bindService(this, serviceConnection, SelmeRenService.class);
      return toolService;
   }
   
   @Override
   public void onEnd(WYNetBase nb, Object obj)
   {
      
   }
   
   @Override
   public void onResult(WYNetBase nb, Object obj)
   {
      handler.sendEmptyMessage(101);
   }
   
   @Override
   public void onFail(WYNetBase nb, Object obj)
   {
      
   }
   
   @Override
   public void onCancel(WYNetBase nb, Object obj)
   {
      handler.sendEmptyMessage(102);
   }   
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {   
      super.onCreate(savedInstanceState);
      setContentView(R.layout.wy_recommend);
      
      
      ((TextView)findViewById(R.id.wy_a_title)).setText("软件推荐");
      this.progressBar = (ProgressBar)findViewById(R.id.wy_a_loading);
      this.progressBar.setVisibility(View.GONE);
         
      TextView cancelLoadingTV = (TextView)findViewById(R.id.wyr_tv_cancelLoading);
      cancelLoadingTV.setOnClickListener(new CancelLoadingListener(this));
         
      this.listView = (ListView)findViewById(R.id.wyr_list);

      this.recommendations = RecommendDataSqlD.getInstance().loadAll();
      
      this.adapter = new RecommendAdapter(this, this);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new RecommendItemClickListener(this));
      
      // Starts the service bind during setup, before any row can be tapped.
      this.getToolService();
      // The refresh job is queued only when getTSData returns a record. Its syncCount goes into
      // the request together with the stored user id, which is -1 when none is saved.
      TSData ts = SelmeRenUtil.getTSData(499L, -1L, -1L);
      if (ts != null)
      {
         SharedPreferences settings = getSharedPreferences("MSet", MODE_PRIVATE);
         RecommendNb nb = new RecommendNb(this, settings.getLong("MUserMId", -1L), ts.syncCount);
         
         SelmeRenApp app = (SelmeRenApp)this.getApplication();
         app.getSecondaryLimiter().addJob(new SelmeRenJob(nb));
      }
   }
   
   @Override
   protected void onDestroy()
   {
      try
      {
         // Unbinds only if a bind was started. Both fields are cleared so a repeat call skips
         // this, and any exception from unbinding is swallowed so destruction completes.
         if (serviceConnection != null && boundContext != null)
         {
            boundContext.unbindService(serviceConnection);
            serviceConnection = null;
            boundContext = null;
         }
      }
      catch (Exception e) 
      { 
      }
      
      super.onDestroy();
   
   }

}
