/*
 * Shows a toast at a given gravity and offset, replacing any toast the manager is currently
 * showing.
 */
package jp.obdeTia;

import android.widget.Toast;

class ShowToastGravityTask implements Runnable {

    final NewAppIconManager owner;
    private final String text;
    private final int duration;
    private final int gravity;
    private final int xOffset;
    private final int yOffset;


    ShowToastGravityTask(NewAppIconManager o,String text, int duration, int gravity, int xOffset, int yOffset) {
        this.owner=o;
        this.text = text;
        this.duration = duration;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void run() {
        // owner.toast is shared with ShowToastTask, so cancelling it first keeps only the newest
        // toast visible.
        if (owner.toast != null) {
            owner.toast.cancel();
        }
        // The application context is used to create the toast.
        owner.toast = Toast.makeText(owner.app.activity.getApplicationContext(), text, duration);
        owner.toast.setGravity(gravity, xOffset, yOffset);
        owner.toast.show();
    }
}
