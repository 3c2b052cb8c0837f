/*
 * Full-screen image viewer screen. It reads the item list and start position from
 * ViewImgDataManager, builds a GL photo view backed by PhotoDataAdapter inside a ControllerView
 * page, and adds a loading layout with a page counter and back button. onResume and onPause switch
 * between browsing and slideshow: browsing resumes or pauses the adapter and photo view, and
 * slideshow builds a SlideshowDataAdapter over the same path set. onDestroy releases the views,
 * removes handler messages 100 and 101, and clears the shared data manager.
 */
package selmeren.viewimage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import selmeren.aty.BaseAty;

public class ViewImageAty extends BaseAty {
    /**
     * Static count, set in onCreate from the data manager. It is used for the page text and to
     * wrap the slideshow index.
     */
    public static int totalCount = 0;
    private GLRootView glRootView = null;
    PhotoView photoView = null;//展示界面
    PhotoDataAdapter photoDataAdapter = null;
    public int currentIndex = 0;
    private MediaItem currentItem = null;
    private boolean isSlideshow = false;
    Handler slideshowHandler = null;
    SlideshowView slideshowView = null;
    private SlideshowModel slideshowModel = null;
    SlideshowDataAdapter.Slide currentSlide = null;
    boolean autoStart = true;
    private ViewImgPathSet pathSet = null;
    View loadingView = null;
    private TextView pageText = null;
    public boolean showingInfo = false;
    public ViewImageController controller = null;//控制层界面
    private GLView pageView = new ControllerView(this);//页面
    private GLView slideshowOverlay = new SlideshowOverlayView(this);//播放模式


    /**
     * 设置当前bean
     */
    final void setCurrentItem(MediaItem item) {
        if (currentItem == item) return;
        currentItem = item;
        if (currentItem == null) return;
    }

    /**
     * Shows a 1-based position; for example, index 0 of 5 items reads "1/5".
     */
    final void updatePageText() {
        int pageIndex = this.currentIndex + 1;
        pageText.setText(pageIndex+"/"+totalCount);
    }

    /**
     * Needs pathSet, currentIndex and glRootView already set, which onCreate does before calling
     * it.
     */
    private void initPhotoView() {
        photoView = new PhotoView(this);
        photoDataAdapter = new PhotoDataAdapter(
                this, photoView, pathSet,"",currentIndex);
        photoView.setModel(photoDataAdapter);
        pageView.addComponent(photoView);//将photoView加到ControllerView
        glRootView.setContentPane(pageView);
        controller = new ViewImageController(this);
        photoView.setListener(new PhotoListener(this));
        photoDataAdapter.setDataListener(new DataListener(this));
    }

    final void updateSlideIndex() {
        // Wraps the slideshow index into range. When it equals totalCount, it is pinned to the
        // last item and no new listener is attached; with 5 items, index 5 becomes 4.
        this.currentIndex = this.slideshowModel.getIndex() % totalCount;
        if(slideshowModel.getIndex() == totalCount){
            currentIndex = totalCount - 1;
        }else{
            slideshowModel.setListener(new SlideChangeListener(this));
        }
    }

    private void showCurrentSlide() {
        SlideshowDataAdapter.Slide currentSlideLoc = currentSlide;
        if (currentSlideLoc != null) {
            Bitmap slideBitmap = currentSlideLoc.bitmap;
            if (slideBitmap != null) {
                slideshowView.next(slideBitmap, 0);
                // Schedules message 100 on slideshowHandler three seconds later.
                slideshowHandler.sendEmptyMessageDelayed(100, 3000L);
                slideBitmap.recycle();
            }
        }
    }

    public GLRootView getGLRootView() {
        return this.glRootView;
    }

    public boolean isCurrentItemVideo() {
        if (photoDataAdapter != null) {
            MediaItem item = photoDataAdapter.getCurrentMediaItem();
            if (item != null) {
                return item.isVideo();
            }
        }
        return false;
    }

    @Override
    public Looper getMainLooper(){
        return super.getMainLooper();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.layout_widget_viewimage);
        // Returns before any views or adapters are built when the shared position is invalid,
        // which is why onDestroy checks each field for null.
        if (!ViewImgDataManager.getInstance().isValidPosition()) {
            finishWithAnim();
            return;
        }
        loadingView = getLayoutInflater().inflate(R.layout.include_loading_node_viewimage_1, null);
        addContentView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pageText = (TextView) loadingView.findViewById(R.id.pageIndex);
        ImageView backImg = (ImageView) loadingView.findViewById(R.id.backImg);
        backImg.setImageResource(R.mipmap.nav_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(new ViewClickListener(this));
        //获取数据
        currentIndex = ViewImgDataManager.getInstance().currentPosition;
        totalCount = ViewImgDataManager.getInstance().items.size();
        glRootView = (GLRootView) findViewById(R.id.content);
        pathSet = new ViewImgPathSet();
        initPhotoView();
        this.slideshowHandler = new SlideshowHandler(this, glRootView);
        this.slideshowView = new SlideshowView();
        this.slideshowOverlay.addComponent(this.slideshowView);
        updatePageText();
    }

    @Override
    protected void onDestroy() {
        if (slideshowView != null) {
            slideshowView.release();
        }
        if (slideshowHandler != null) {
            slideshowHandler.removeMessages(100);
            slideshowHandler.removeMessages(101);
        }
        if (this.photoDataAdapter != null) {
            this.photoDataAdapter.release();
            this.photoDataAdapter = null;
        }
        if (this.photoView != null) {
            this.photoView.stop();
            this.photoView.destroy();
            this.photoView = null;
        }
        this.slideshowModel = null;
        this.currentItem = null;
        ViewImgDataManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving slideshow mode during a pause tears the slideshow down and restores the page
        // view at the current index, so the next onResume takes the browsing branch.
        if (this.isSlideshow) {
            this.slideshowModel.pause();
            slideshowView.release();
            slideshowHandler.removeMessages(100);
            slideshowHandler.removeMessages(101);
            this.isSlideshow = false;
            glRootView.setContentPane(pageView);
            photoView.setCurrentIndex(this.currentIndex);
        } else {
            this.photoDataAdapter.pause();
            photoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.isSlideshow) {
            this.photoDataAdapter.setMediaSet(pathSet);
            this.photoDataAdapter.resume();
            photoView.resume();
            photoView.setPath((String) null);
            currentSlide = null;
            photoView.setCurrentIndex(this.currentIndex);
        } else {
            slideshowModel = null;
            // A new slideshow adapter is built on each resume, starting at currentIndex over the
            // same path set.
            slideshowModel = new SlideshowDataAdapter(this,
                    new PathSetSlideSource(pathSet, true), currentIndex);
            slideshowModel.resume();
            slideshowModel.setIndex(currentIndex);
            if (currentSlide != null) {
                showCurrentSlide();
            } else {
                updateSlideIndex();
            }
            photoView.pause();
            this.photoDataAdapter.pause();
        }
    }
}
