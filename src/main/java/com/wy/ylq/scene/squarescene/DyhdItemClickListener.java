/*
 * Opens the detail screen for a tapped activity row. The row's YlqAtyData is handed over through
 * the YlqDataManager singleton rather than through the intent. The detail activity then starts
 * with the push_right_in and push_left_out transitions.
 */
package com.wy.ylq.scene.squarescene;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.R;
import com.wy.ylq.YlqAtyDetail;
import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YlqDataManager;

class DyhdItemClickListener implements AdapterView.OnItemClickListener {
    final DyhdScene scene;

    DyhdItemClickListener(DyhdScene scene) {
        this.scene = scene;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object obj = parent.getItemAtPosition(position);
        // Rows whose item is not YlqAtyData are ignored, including the null that the adapter's
        // getItem returns on failure.
        if ((obj instanceof YlqAtyData)) {
            YlqAtyData data = (YlqAtyData) obj;
            YlqDataManager.getInstance().setAtyData(data);
            Intent intent = new Intent(scene.activity, YlqAtyDetail.class);
            scene.activity.startActivity(intent);
            scene.activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_left_out);
        }
    }
}
