package cn.milalia.gui.account;

// Hides the loading view of the share page
class HideDialogRunnable implements Runnable {
    final VideoSharePage page;

    HideDialogRunnable(VideoSharePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        // Only the loading view changes. Nothing else on the page is touched.
        page.loadingView.setShowing(false);
    }
}
