/*
 * A drop-down popup holding a list of text rows. setItems fills the items list and refreshes the
 * adapter, which is built around this window, and row taps go through a PopupItemClickListener
 * that also receives this window. Any key press, or any touch that reaches the container,
 * dismisses the popup and is consumed.
 */
package selmeren.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import selmeren.util.WYScreenUtil;

/**
 * 标题栏右侧按钮下拉弹出框
 * 
 *
 */
public class TitleRightPopupWindow extends PopupWindow implements View.OnKeyListener, View.OnTouchListener {

	private Context context = null;
	ArrayList items = new ArrayList(3);
	
	private ListView listView = null;
	private TitleRightPopupAdapter adapter = null;
	
	TitleRightPopupWindow$ItemClickListener itemClickListener = null;
	
	public TitleRightPopupWindow(Context context) {
		this(context, null);
	}

	public TitleRightPopupWindow(Context context, TitleRightPopupWindow$ItemClickListener listener) {
		// The content is a bare FrameLayout that is one third of the screen width wide and wraps
		// its content in height; the final true makes the popup focusable.
		super(new FrameLayout(context), WYScreenUtil.getInstance().getScreenWidth() / 3, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
		
        FrameLayout container = (FrameLayout)this.getContentView();
        // Focusable in touch mode so that the container receives key presses, which onKey turns
        // into a dismiss.
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(this);
        container.setOnTouchListener(this);
        
        this.context = context;
        this.itemClickListener = listener;
        
		View view = LayoutInflater.from(this.context).inflate(R.layout.view_titleright_popup, null);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// 1.0 times the density, truncated to an int, so 2 pixels when the density is 2.0.
		params.rightMargin = (int) (1.0f * WYScreenUtil.getInstance().getDensity());
		container.addView(view, params);
		
		listView = (ListView) view.findViewById(R.id.titlerightpopup_listview);
		adapter = new TitleRightPopupAdapter(this, this.context);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new PopupItemClickListener(this));
	}
	
	public void setItems(String... args) {
		// A null array leaves the rows unchanged, while calling setItems() with no arguments
		// clears them.
		if (null == args) { return; }
		
		items.clear();
		for (String str : args) {
			items.add(str);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		this.dismiss();

		return true;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {

		this.dismiss();

		return true;
	}
}
