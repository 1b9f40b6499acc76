/*
 * Applies a banner's hidden flag to its ad view, making it invisible or visible, and clears any
 * running animation. It does nothing while adView is null.
 */
package jp.obdeTia;

import android.view.View;

class ViewVisibilityTask implements Runnable {

    final AdManager owner;
    private final AdBanner2 target;

    ViewVisibilityTask(AdManager o,AdBanner2 target) {
        this.owner=o;
        this.target = target;
    }

    public void run() {
        if (target.adView != null) {
            if (target.hidden) {
                // INVISIBLE keeps the view's layout space, unlike GONE.
                target.adView.setVisibility(View.INVISIBLE);
            } else {
                target.adView.setVisibility(View.VISIBLE);
            }
            target.adView.clearAnimation();
        }
    }
}
