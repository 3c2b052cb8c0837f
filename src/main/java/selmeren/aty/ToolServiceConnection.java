package selmeren.aty;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import selmeren.SelmeRenService;

class ToolServiceConnection implements ServiceConnection
{
   final RecommendAty activity;
   
   ToolServiceConnection(RecommendAty activity)
   {
      this.activity = activity;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder service)
   {
      // The cast holds only for a binder from SelmeRenService; this runs on the main thread after
      // binding.
      activity.toolService = ((SelmeRenService.MyBinder)service).getService();
   }
   
   @Override
   public void onServiceDisconnected(ComponentName name)
   {
      
   }
   
}
