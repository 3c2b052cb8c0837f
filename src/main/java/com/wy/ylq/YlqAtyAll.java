/*
 * Activity that shows the full activity list. onCreate sets the title and an add icon wired to
 * YlqAtyAllClickListener. It then has SquareSceneBase.showActivityScene build a scene inside the
 * frame container and keeps the scene it returns. onResume forwards to that scene when one is
 * held.
 */
package com.wy.ylq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wy.ylq.scene.SceneBasic;
import com.wy.ylq.scene.squarescene.SquareSceneBase;

import selmeren.aty.BaseAty;

public class YlqAtyAll extends BaseAty
{
    private FrameLayout sceneContainer = null;

    private SceneBasic scene = null;

    /**
     * Bound to the main looper and handed to the scene, so the messages it handles run on the UI
     * thread.
     */
    private Handler handler = new YlqAtyAllHandler(this,Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_scene);

        TextView tv = (TextView) this.findViewById(R.id.tv_title);
        tv.setText("全部活动");

        ImageView iv = (ImageView) this.findViewById(R.id.iv_title);
        iv.setImageResource(R.drawable.wy_ab_add);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new YlqAtyAllClickListener(this));

        sceneContainer = (FrameLayout) this.findViewById(R.id.fl_scene_container);

        // The scene is still null on this first call; whatever showActivityScene returns becomes
        // the held scene.
        this.scene = SquareSceneBase.showActivityScene(this, sceneContainer, this.scene, handler);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Skips the forward when no scene is held.
        if (scene != null)
        {
            scene.onResume();
        }
    }
}
