/*
 * Two-button confirm prompt built by init from a dialog that SelmeRenUtil.createDialog returns.
 * init finds the title, the message and both buttons. It then attaches SureDialogConfirmListener,
 * SureDialogAltConfirmListener and SureDialogCancelListener, each built on this instance, for the
 * confirm button, the other button and dialog cancellation. setMessage and setOnSureListener
 * return this, so they can be chained before show().
 */
package selmeren.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import selmeren.util.SelmeRenUtil;

public class WYSureDialog 
{
	WYDialog dialog = null;			//对话框
	Object data = null;				//数据
	private TextView titleView;	//标题
	private TextView messageView;
	private Button sureButton, cancelButton;
	
	/**
	 * Field initialisers run before the constructor calls init, so init sees Type_Normal and uses
	 * selmeren_sure_dialog.
	 */
	private WYDialog.WYInfoDialogType type = WYDialog.WYInfoDialogType.Type_Normal;

	OnWYSureListener sureListener = null;
	WYSureDialog$OnWYCancelListener cancelListener = null;
	
	public WYSureDialog(Context context)
	{
		this.init(context, R.style.selmeren_submitDialogStyle);
	}

	@SuppressWarnings("deprecation")
	private WYSureDialog init(Context context, int style)
	{
		// init is private and runs only from the constructor, so dialog is null here on that call.
		if (null != this.dialog)
		{
			return this;
		}
		
		if (WYDialog.WYInfoDialogType.Type_Scroll == this.type)
		{
			this.dialog = SelmeRenUtil.createDialog(context, R.layout.selmeren_sure_dialog2, style);
		}
		else
		{
			this.dialog = SelmeRenUtil.createDialog(context, R.layout.selmeren_sure_dialog, style);
		}
		
		//标题
		this.titleView = (TextView)this.dialog.findViewById(R.id.selmeren_title);
		this.titleView.setText("信息提示");

		//消息
		this.messageView = (TextView)this.dialog.findViewById(R.id.selmeren_message);
		
		//确定按钮
		this.sureButton = (Button)this.dialog.findViewById(R.id.selmeren_sureBtn);
		this.sureButton.setOnClickListener(new SureDialogConfirmListener(this));
		
		//取消按钮
		this.cancelButton = (Button)this.dialog.findViewById(R.id.selmeren_cancelBtn);
		this.cancelButton.setOnClickListener(new SureDialogAltConfirmListener(this));
		
		//装载关闭事件处理函数
		this.dialog.setOnCancelListener(new SureDialogCancelListener(this));
		
		return this;
	}
	
	public WYSureDialog show()
	{
		this.dialog.show();
		return this;
	}

	/**
	 * 设置消息文本
	 * @param message 消息文本
	 * @return WYSureDialog
	 */
	public WYSureDialog setMessage(String message)
	{
		// A null message leaves the message view unchanged.
		if (null != message)
		{
			this.messageView.setText(message);
		}
		
		return this;
	}
	
	/**
	 * 设置确定点击事件
	 * @param listener 事件监听器
	 * @return WYSureDialog
	 */
	public WYSureDialog setOnSureListener(OnWYSureListener listener)
	{
		this.sureListener = listener;
		return this;
	}

	/**
	 * 提示信息确认按钮
	 *
	 */
	public interface OnWYSureListener 
	{
		public void onSure(Object data);
	}
}
