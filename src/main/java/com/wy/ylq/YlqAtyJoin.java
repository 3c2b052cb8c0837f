/*
 * Screen listing the activities the user has signed up for. onCreate sets the title and an add
 * icon, then attaches YlqAtyJoin$MainAdapter and an item click listener to the refresh list. It
 * ends with reloadData, which replaces joinedData with every row from YlqAtyDataJoinSqlD and
 * notifies the adapter.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.wysql.YlqAtyDataJoinSqlD;

import java.util.ArrayList;

import selmeren.aty.BaseAty;
import selmeren.view.WYListItemDialog;
import selmeren.view.WYRefreshList;

public class YlqAtyJoin extends BaseAty
{
    // 活动的列表
    ArrayList joinedData = new ArrayList();
    
    WYRefreshList refreshList = null;
    
    YlqAtyJoin$MainAdapter mainAdapter = null;
    
    WYListItemDialog dialog = null;

    public void reloadData()
    {
        // Does nothing until onCreate has created the adapter, so the list is never swapped while
        // no adapter can show it.
        if (mainAdapter != null)
        {
            // The whole list is replaced, not merged, so rows removed from the store vanish from
            // the screen.
            this.joinedData = YlqAtyDataJoinSqlD.getInstance().loadAll();
    
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is given as a raw resource number rather than an R constant.
        this.setContentView(2130903120);

        TextView tv = (TextView) this.findViewById(R.id.tv_title);
        tv.setText("我报名的活动");

        ImageView iv = (ImageView) this.findViewById(R.id.iv_title);
        iv.setImageResource(R.drawable.wy_ab_add);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new YlqAtyJoinClickListener(this));

        this.refreshList = (WYRefreshList) this.findViewById(R.id.rl_lv_main);

        this.mainAdapter = new YlqAtyJoin$MainAdapter(this, this);

        this.refreshList.setAdapter(this.mainAdapter);

        this.refreshList.setOnItemClickListener(new YlqAtyJoinItemClickListener(this));

        // Runs after the adapter is attached, so the first load already passes the null-adapter
        // check.
        this.reloadData();
    }
}
