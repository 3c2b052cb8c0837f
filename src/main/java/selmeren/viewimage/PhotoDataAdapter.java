package selmeren.viewimage;

import android.graphics.Bitmap;

import selmeren.imgloader.ImgLoadNotifier;
import selmeren.imgloader.ImgLoader;
import selmeren.imgloader.ImgTask;
import selmeren.util.SelmeRenUtil;

/**
 * Model of the photo view: loads the picture at the current index of the media set through
 * ImgLoader (the path made a URL with SelmeRenUtil.getImageUrl) and hands it to the view as the
 * full image, with a preview of at most 2048 pixels a side.
 */
class PhotoDataAdapter extends TileImageViewAdapter implements ImgLoadNotifier {
    private static final int PREVIEW_MAX_SIZE = 2048;

    private final ViewImageAty activity;
    private final PhotoView photoView;
    private MediaSet mediaSet;
    private int currentIndex;
    private MediaItem currentItem = null;
    private volatile String url = null;
    private DataListener dataListener = null;
    private volatile boolean released = false;

    PhotoDataAdapter(ViewImageAty activity, PhotoView photoView, MediaSet mediaSet, String itemPath, int index) {
        this.activity = activity;
        this.photoView = photoView;
        this.mediaSet = mediaSet;
        this.currentIndex = index;
    }

    void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    void setMediaSet(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    MediaItem getCurrentMediaItem() {
        return currentItem;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    int getCount() {
        return mediaSet.getMediaItemCount();
    }

    void resume() {
        if (!isLoadingDone()) {
            load(currentIndex);
        }
    }

    /**
     * The pictures are kept, so the view shows them again at once on resume.
     */
    void pause() {
        ImgLoader.getInstance().removeNotifier(this);
    }

    void release() {
        released = true;
        ImgLoader.getInstance().removeNotifier(this);
        clearBitmaps();
    }

    void moveTo(int index) {
        if (index == currentIndex && currentItem != null) return;
        clearBitmaps();
        photoView.refreshModel();
        load(index);
    }

    private void load(int index) {
        LargeImgMedia item = (LargeImgMedia) mediaSet.getMediaItem(index, 1).get(0);
        currentIndex = index;
        currentItem = item;
        url = SelmeRenUtil.getImageUrl(item.path);
        if (dataListener != null) {
            dataListener.onPhotoChanged(index, item);
        }
        // Registered before the request, so a download that finishes at once is not missed.
        ImgLoader.getInstance().addNotifier(this);
        Bitmap bitmap = ImgLoader.getInstance().getBitmapOrNotify(url, this);
        if (bitmap != null) {
            ImgLoader.getInstance().removeNotifier(this);
            show(bitmap);
        }
    }

    /**
     * UI thread. A picture larger than the preview limit gets a preview scaled down by 2, 4 or 8,
     * and the view cuts its tiles from the full bitmap.
     */
    private void show(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int level = 0;
        while (level < 3 && Math.max(width, height) > PREVIEW_MAX_SIZE << level) {
            level++;
        }
        Bitmap preview = bitmap;
        if (level > 0) {
            int scale = 1 << level;
            preview = Bitmap.createScaledBitmap(bitmap, (width + scale - 1) / scale, (height + scale - 1) / scale, true);
        }
        setPreview(preview, width, height);
        setFullImage(url, bitmap);
        markLoaded();
        photoView.notifyImageChange();
    }

    /**
     * Called on a loader thread for every finished download.
     */
    @Override
    public void onLoaded(ImgTask task) {
        String loadedUrl = task.getUrl();
        if (!loadedUrl.equals(url)) {
            return;
        }
        ImgLoader.getInstance().removeNotifier(this);
        activity.runOnUiThread(new PhotoShowRunnable(this, loadedUrl));
    }

    /**
     * Run by PhotoShowRunnable on the UI thread: shows the loaded picture if it is still the current one.
     */
    void showLoaded(String loadedUrl) {
        if (released || !loadedUrl.equals(url)) {
            return;
        }
        Bitmap bitmap = ImgLoader.getInstance().getBitmap(loadedUrl);
        if (bitmap != null) {
            show(bitmap);
        }
    }

    @Override
    public void onError(ImgTask task, String error) {
        if (task == null || !task.getUrl().equals(url)) {
            return;
        }
        ImgLoader.getInstance().removeNotifier(this);
        activity.showToast("图片加载失败");
    }
}
