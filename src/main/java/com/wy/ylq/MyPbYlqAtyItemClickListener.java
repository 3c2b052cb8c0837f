/*
 * Opens YlqAtyDetail for a tapped list row. The intent carries no extras, so the selected
 * YlqAtyData is first stored in the YlqDataManager singleton. Items that are not YlqAtyData are
 * ignored.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.util.YlqDataManager;

class MyPbYlqAtyItemClickListener implements AdapterView.OnItemClickListener {

    final MyPbYlqAty aty;

    MyPbYlqAtyItemClickListener(MyPbYlqAty aty) {
        this.aty = aty;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object tag = parent.getItemAtPosition(position);
        if (tag instanceof YlqAtyData) {
            YlqAtyData data = (YlqAtyData) tag;
            YlqDataManager.getInstance().setAtyData(data);
            Intent intent = new Intent(aty, YlqAtyDetail.class);
            aty.startActivity(intent);
            aty.overridePendingTransition(2130968584, 2130968577);
        }
    }

}
