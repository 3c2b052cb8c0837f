/*
 * Callback whose onCancel receives the data object of a confirm dialog.
 */
package selmeren.view;

/**
 * 提示信息取消按钮
 *
 */
public interface WYSureDialog$OnWYCancelListener 
{
	public void onCancel(Object data);
}
