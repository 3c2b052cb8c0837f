/*
 * Progress dialog with a message and no cancel: the constructor sets selmeren_prg_dialog and keeps
 * its message view, and setMessage writes into that view, skipping null.
 */
package selmeren.view;

import android.content.Context;
import android.widget.TextView;

/**
 * 进度框（不带进度条）
 *
 */
public class WYPrgDialog extends WYDialog
{
	private TextView messageView;		//消息
	
	public WYPrgDialog(Context context)
	{
		super(context, 2131296260);
		this.setContentView(R.layout.selmeren_prg_dialog);
		
		//消息
		this.messageView = (TextView)this.findViewById(2131361820);
		// The back key cannot close it, so calling code has to dismiss it.
		this.setCancelable(false);
	}
	
	/**
	 * 设置进度条说明文字
	 * @param message 说明文字
	 */
	public void setMessage(String message)
	{
		if (null != message)
		{
			this.messageView.setText(message);
		}
	}
}
