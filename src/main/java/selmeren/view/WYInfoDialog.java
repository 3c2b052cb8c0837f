package selmeren.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import selmeren.util.SelmeRenUtil;

/**
 * One-button message dialog. The type chosen in the constructor selects the layout and cannot
 * change afterwards.
 */
public class WYInfoDialog 
{
	WYDialog dialog = null;			//对话框
	Object data = null;				//数据
	private TextView titleView;	//标题
	private TextView messageView;
	private Button sureButton = null;
	private WYDialog.WYInfoDialogType type = WYDialog.WYInfoDialogType.Type_Scroll;

	OnWYSureListener sureListener = null;
	/**
	 * This class has no setter for cancelListener; it is a package-private field.
	 */
	WYInfoDialog$OnWYCancelListener cancelListener = null;
	
	public WYInfoDialog(Context context, WYDialog.WYInfoDialogType t)
	{
		// type must be set before init, because init reads it to pick the layout. Type_Scroll uses
		// selmeren_info_dialog2; any other value, null included, uses selmeren_info_dialog.
		this.type = t;
		this.init(context, R.style.selmeren_submitDialogStyle);
	}

	@SuppressWarnings("deprecation")
	private WYInfoDialog init(Context context, int style)
	{
		if (null != this.dialog)
		{
			return this;
		}
		
		if (WYDialog.WYInfoDialogType.Type_Scroll == this.type)
		{
			this.dialog = SelmeRenUtil.createDialog(context, R.layout.selmeren_info_dialog2, style);
		}
		else
		{
			this.dialog = SelmeRenUtil.createDialog(context, R.layout.selmeren_info_dialog, style);
		}
		
		//标题
		this.titleView = (TextView)this.dialog.findViewById(R.id.selmeren_title);
		this.titleView.setText("用户提示");

		//消息
		this.messageView = (TextView)this.dialog.findViewById(R.id.selmeren_message);
		
		//确认按钮
		this.sureButton = (Button)this.dialog.findViewById(R.id.selmeren_sureBtn);
		this.sureButton.setOnClickListener(new InfoDialogConfirmListener(this));
		
		//装载关闭事件处理函数
		this.dialog.setOnCancelListener(new InfoDialogCancelListener(this));
		
		return this;
	}
	
	public WYInfoDialog show()
	{
		this.dialog.show();
		return this;
	}

	/**
	 * 设置消息文本
	 * @param message 消息文本
	 * @return WYInfoDialog
	 */
	public WYInfoDialog setMessage(String message)
	{
		// A null message keeps the current text.
		if (null != message)
		{
			this.messageView.setText(message);
		}
		
		return this;
	}
	
	/**
	 * 设置确定点击事件
	 * @param listener 事件监听器
	 * @return WYInfoDialog
	 */
	public WYInfoDialog setOnSureListener(OnWYSureListener listener)
	{
		this.sureListener = listener;
		return this;
	}

	/**
	 * 设置确认按钮文本
	 * @param sureText 确认按钮文本
	 * @return WYInfoDialog
	 */
	public WYInfoDialog setSureText(String sureText)
	{
		if (null != sureText)
		{
			this.sureButton.setText(sureText);
		}
		
		return this;
	}

	/**
	 * 提示信息确认按钮
	 *
	 */
	public interface OnWYSureListener 
	{
		/**
		 * data is the dialog's data field, which stays null unless it is set.
		 */
		public void onSure(Object data);
	}
}
