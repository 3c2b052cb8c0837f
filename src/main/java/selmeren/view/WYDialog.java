/*
 * A Dialog that applies a window animation style when it is created: PopupAnimation by default, or
 * the style passed to the three-argument constructor.
 */
package selmeren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class WYDialog extends Dialog {

	private int windowAnimationRes = R.style.PopupAnimation;
	
	public WYDialog(Context context) {
		super(context);
	}

	public WYDialog(Context context, int theme) {
		super(context, theme);
	}

	public WYDialog(Context context, int theme, int animation) {
		super(context, theme);
		windowAnimationRes = animation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The style is applied in onCreate, so the value chosen at construction is the one used.
		getWindow().setWindowAnimations(windowAnimationRes);
		super.onCreate(savedInstanceState);
	}

	public enum WYInfoDialogType {
		Type_Normal,
		Type_Scroll
	}
}
