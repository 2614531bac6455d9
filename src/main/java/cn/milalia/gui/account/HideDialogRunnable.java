package cn.milalia.gui.account;

// Hides the loading view of the share page, then uploads the published video
class HideDialogRunnable implements Runnable {
    final VideoSharePage page;

    HideDialogRunnable(VideoSharePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.loadingView.setShowing(false);
        page.video.upload(false);
    }
}
