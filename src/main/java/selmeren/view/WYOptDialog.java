/*
 * Full-width dialog created from an Activity. The constructor applies a theme and
 * cancel-on-outside-touch. onCreate sets the selmeren_optPackAnimStyle window animations,
 * center-horizontal top gravity, the display width, x 0 and a y offset equal to the display
 * height.
 */
package selmeren.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 滑动选择菜单
 *
 */
public class WYOptDialog extends Dialog 
{
	private Activity activity = null;			//所需的Activity
	
	public WYOptDialog(Activity activity) 
	{
		super(activity, 2131296260);
		this.activity = activity;
		this.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Set before super.onCreate runs.
		this.getWindow().setWindowAnimations(R.style.selmeren_optPackAnimStyle);
		super.onCreate(savedInstanceState);
		
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP); 
        
        // 设置对话框的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width and height come from the deprecated Display getters, in pixels.
        wl.width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        wl.x = 0;
        wl.y = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        
        // 设置完成后，重新装载到对话框
        window.setAttributes(wl);
	}
}
