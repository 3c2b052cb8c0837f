/*
 * Opens a tapped course in WebViewAty, passing the course's webUrl under the "url" extra. The
 * screen opens with the push_right_in and push_left_out transitions.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.R;
import com.wy.ylq.WebViewAty;
import com.wy.ylq.data.CourseData;

class DyjcItemClickListener implements AdapterView.OnItemClickListener {
    final DyjcScene scene;

    DyjcItemClickListener(DyjcScene scene) {
        this.scene = scene;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object obj = parent.getItemAtPosition(position);
        // The position is resolved through the list's own getItemAtPosition; items that are not
        // CourseData, or null, are ignored.
        if ((obj instanceof CourseData)) {
            CourseData item = (CourseData) obj;
            Intent intent = new Intent(scene.activity, WebViewAty.class);
            intent.putExtra("url", item.webUrl);

            scene.activity.startActivity(intent);
            scene.activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }
}
