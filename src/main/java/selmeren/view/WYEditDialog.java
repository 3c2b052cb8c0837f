/*
 * Wraps a dialog built by SelmeRenUtil.createDialog from selmeren_edit_dialog into a text-input
 * prompt. The constructor runs init, which finds the title, input and both buttons and attaches
 * listener objects, each built on this instance, for confirm, cancel and dialog cancellation. The
 * setters return this so they can be chained before show(), and each one skips a null argument.
 * show() focuses the input and schedules an EditDialogKeyboardShower 800 ms later on the main
 * looper, while hideKeyboard lowers the soft keyboard from the input's window.
 */
package selmeren.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import selmeren.util.SelmeRenUtil;

public class WYEditDialog 
{
	WYDialog dialog = null;				//对话框
	private TextView titleView = null;	//标题
	EditText inputView = null;			//输入框
	Context context = null;
	Object data = null;
	InputMethodManager inputMethodManager = null;

	private Handler handler = null;
	private Button sureButton = null;
	WYEditDialog$OnSureListener sureListener = null;
	
	public WYEditDialog(Context context)
	{
		this.init(context, R.style.selmeren_submitDialogStyle);
	}

	@SuppressWarnings("deprecation")
	private WYEditDialog init(Context context, int style)
	{
		this.context = context;
		// A repeat call keeps the existing dialog; only the context assigned above is replaced.
		if (null != this.dialog)
		{
			return this;
		}
		
		this.dialog = SelmeRenUtil.createDialog(context, R.layout.selmeren_edit_dialog, style);
		
		//标题
		this.titleView = (TextView)this.dialog.findViewById(R.id.selmeren_title);
		this.titleView.setText("用户编辑");

		//输入框
		this.inputView = (EditText)this.dialog.findViewById(R.id.selmeren_inputView);

		//确认按钮
		this.sureButton = (Button)this.dialog.findViewById(R.id.selmeren_sureBtn);
		this.sureButton.setOnClickListener(new EditDialogConfirmListener(this));
		
		//取消按钮
		Button cancelBtn = (Button)this.dialog.findViewById(R.id.selmeren_cancelBtn);
		cancelBtn.setOnClickListener(new EditDialogCancelListener(this));
		
		//装载关闭事件处理函数
		this.dialog.setOnCancelListener(new EditDialogDismissListener(this));
		
		return this;
	}

	/** 隐藏输入键盘*/
	final void hideKeyboard()
	{
		if (null == this.inputMethodManager)
		{
			this.inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		// Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
		this.inputMethodManager.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
	}
	
	public WYEditDialog show()
	{
		this.dialog.show();
		this.inputView.requestFocus();
		
		// Fetched here too, so the field is already set when the delayed task built on this dialog
		// runs.
		if (null == this.inputMethodManager)
		{
			this.inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		if (null == this.handler)
		{
			this.handler = new Handler(Looper.getMainLooper());
		}
		
		// Each show() posts a new task, and nothing cancels an earlier one that is still pending.
		this.handler.postDelayed(new EditDialogKeyboardShower(this), 800);
		return this;
	}

	/**
	 * 设置最大输入长度
	 * @param maxLength 最大长度
	 * @return WYEditDialog
	 */
	public WYEditDialog setMaxLength(int maxLength)
	{
		// Replaces every filter on the input with this one length filter, so a second call drops
		// the earlier limit.
		this.inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		return this;
	}
	
	/**
	 * 设置提示标题
	 * @param title 提示标题
	 * @return WYEditDialog
	 */
	public WYEditDialog setTitle(String title)
	{
		if (null != title)
		{
			this.titleView.setText(title);
		}
		
		return this;
	}
	
	/**
	 * 设置确定点击事件
	 * @param listener 事件监听器
	 * @return WYEditDialog
	 */
	public WYEditDialog setOnSureListener(WYEditDialog$OnSureListener listener)
	{
		this.sureListener = listener;
		return this;
	}

	/**
	 * 设置确认按钮文本
	 * @param sureText 确认按钮文本
	 * @return WYEditDialog
	 */
	public WYEditDialog setSureText(String sureText)
	{
		if (null != sureText)
		{
			this.sureButton.setText(sureText);
		}
		
		return this;
	}
	
	/**
	 * 设置输入提示文本
	 * @param hint 输入提示文本
	 * @return  WYEditDialog
	 */
	public WYEditDialog setHint(String hint)
	{
		if (null != hint)
		{
			this.inputView.setHint(hint);
		}
		
		return this;
	}
}
