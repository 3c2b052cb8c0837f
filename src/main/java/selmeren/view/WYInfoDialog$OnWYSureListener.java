package selmeren.view;

/**
 * 提示信息确认按钮
 *
 */
public interface WYInfoDialog$OnWYSureListener 
{
	/**
	 * data is the dialog's data field, which stays null unless it is set.
	 */
	public void onSure(Object data);
}
