/*
 * Switches the square's content area between its three scenes. Each factory hides the current
 * scene if there is one, builds a fresh scene on the same container and handler, shows it and
 * returns it. The caller must keep the returned scene as the new current one, so the next switch
 * can hide it. Scenes are never reused, so each switch inflates a new view.
 */
package com.wy.ylq.scene.squarescene;

import android.os.Handler;
import android.view.ViewGroup;

import com.wy.ylq.scene.SceneBasic;

import selmeren.aty.BaseAty;

public class SquareSceneBase extends SceneBasic {
    public SquareSceneBase(BaseAty act, ViewGroup pView, Handler hd) {
        super(act, pView, hd);
    }

    /**
     * 关闭当前scene，显示动扬精彩scene (静态函数)
     * @param sceneContainer 子scene的容器view
     * @param curScene 当前的scene
     * @return 要显示的scene
     */
    public static SceneBasic showCourseScene(BaseAty activity,
                                             ViewGroup sceneContainer, SceneBasic curScene, Handler handler) {
        if(curScene != null){
            curScene.hide();
        }
        // Hiding first removes the old scene's view from the container before the new scene adds
        // its own.
        SceneBasic scene = new DyjcScene(activity, sceneContainer, handler);
        scene.show();
        return scene;
    }

    /**
     * 关闭当前scene，显示活动scene (静态函数)
     * @param sceneContainer 子scene的容器view
     * @param curScene 当前的scene
     * @return 要显示的scene
     */
    public static SceneBasic showActivityScene(BaseAty activity,
                                               ViewGroup sceneContainer, SceneBasic curScene, Handler handler) {
        if(curScene != null){
            curScene.hide();
        }
        SceneBasic scene = new DyhdScene(activity, sceneContainer, handler);
        scene.show();
        return scene;
    }

    public static SceneBasic showTcybScene(BaseAty activity,
                                           ViewGroup sceneContainer, SceneBasic curScene, Handler handler){
        if(curScene != null){
            curScene.hide();
        }
        SceneBasic scene = new TcybScene(activity, sceneContainer, handler);
        scene.show();
        return scene;
    }


}
