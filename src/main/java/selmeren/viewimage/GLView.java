package selmeren.viewimage;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Stand-in for the OpenGL view node of the renderer host (not rebuilt here). It is a plain object
 * tree under a GLRootView: it keeps bounds and children, lays children out at full size, renders
 * them through a GLCanvas and passes touches top-most first.
 */
public class GLView {
    GLRootView mRoot;
    private final ArrayList<GLView> mComponents = new ArrayList<GLView>();
    private int mWidth;
    private int mHeight;

    public GLView() {
    }

    public void addComponent(GLView component) {
        mComponents.add(component);
        if (mRoot != null) {
            component.attach(mRoot);
        }
    }

    void attach(GLRootView root) {
        mRoot = root;
        for (GLView component : mComponents) {
            component.attach(root);
        }
    }

    void layout(int left, int top, int right, int bottom) {
        boolean changeSize = right - left != mWidth || bottom - top != mHeight;
        mWidth = right - left;
        mHeight = bottom - top;
        onLayout(changeSize, left, top, right, bottom);
    }

    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        for (GLView component : mComponents) {
            component.layout(0, 0, right - left, bottom - top);
        }
    }

    protected void render(GLCanvas canvas) {
        for (GLView component : mComponents) {
            component.render(canvas);
        }
    }

    boolean dispatchTouch(MotionEvent event) {
        for (int i = mComponents.size() - 1; i >= 0; i--) {
            if (mComponents.get(i).dispatchTouch(event)) return true;
        }
        return onTouch(event);
    }

    protected boolean onTouch(MotionEvent event) {
        return false;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * May be called from any thread, and before the view is attached.
     */
    public void invalidate() {
        GLRootView root = mRoot;
        if (root != null) {
            root.postInvalidate();
        }
    }

    public GLRootView getGLRoot() {
        return mRoot;
    }
}
