package selmeren.view;

/**
 * 确定按钮点击监听接口
 *
 */
public interface WYEditDialog$OnSureListener 
{
	/**
	 * 点击了确定
	 * @param text 输入的文本
	 * @param data 对话框附带的数据
	 */
	void onSure(String text, Object data);
}
