/*
 * Base for screen sections that live inside a parent container. The constructor caches the
 * activity, its inflater and a handler. Subclasses inflate sceneView in show() and attach it to
 * parentView, and hide() detaches it again. The activity must be non-null because its inflater is
 * read at construction.
 */
package com.wy.ylq.scene;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import selmeren.aty.BaseAty;

/**
 * 场景基类
 */
public abstract class SceneBasic {
    protected LayoutInflater inflater;//场景使用的view inflater，来自activity
    public BaseAty activity;//保存activity的指针，方便UI操作
    protected Handler handler;//view消息响应对象
    protected ViewGroup sceneView = null; //自身view容器
    protected ViewGroup parentView = null;//父view容器，用来存放本Scene相关view

    public SceneBasic(BaseAty act, ViewGroup pView, Handler hd) {
        activity = act;
        handler = hd;
        inflater = activity.getLayoutInflater();
        parentView = pView;
    }

    /**
     * 显示
     **/
    public void show() {
    }

    /**
     * 关闭
     **/
    public void hide() {
        // Setting sceneView to null makes a second hide(), or a hide() before show(), do nothing.
        if (sceneView != null) {
            sceneView.removeAllViews();
            parentView.removeView(sceneView);
            sceneView = null;
        }
    }

    /**
     * 事件传递相关函数
     */
    public void onResume() {
    }
}
