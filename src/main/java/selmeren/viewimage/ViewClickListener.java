/*
 * Passes any click it receives to the activity's finishWithAnim, without checking which view was
 * clicked.
 */
package selmeren.viewimage;

import android.view.View;

/**
 * The back button closes the viewer.
 */
class ViewClickListener implements View.OnClickListener {
    private final ViewImageAty activity;

    ViewClickListener(ViewImageAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithAnim();
    }
}
