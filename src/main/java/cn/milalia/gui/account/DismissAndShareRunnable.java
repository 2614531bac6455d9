package cn.milalia.gui.account;

// Hides the loading view, uploads the video, then shares it
class DismissAndShareRunnable implements Runnable {
    final VideoSharePage page;
    final String title;

    DismissAndShareRunnable(VideoSharePage page, String title) {
        this.page = page;
        this.title = title;
    }

    @Override
    public void run() {
        // The loading view is cleared first so it does not cover the share flow.
        page.loadingView.setShowing(false);
        page.video.upload(false);
        page.shareToPlatforms(title);
    }
}
