package selmeren.viewimage;

/**
 * On the UI thread, hands a downloaded picture to the photo model.
 */
class PhotoShowRunnable implements Runnable {
    final PhotoDataAdapter adapter;
    final String url;

    PhotoShowRunnable(PhotoDataAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void run() {
        adapter.showLoaded(url);
    }
}
