/*
 * Callback that receives the position and text of a tapped popup row.
 */
package selmeren.view;

/**
 * item点击事件
 * 
 *
 */
public interface TitleRightPopupWindow$ItemClickListener {
	public void onItemClick(int pos, String title);
}
