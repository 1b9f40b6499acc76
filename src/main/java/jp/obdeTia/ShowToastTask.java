/*
 * Shows a short toast with the given text. It cancels the manager's previous toast first, so
 * toasts replace each other instead of queuing.
 */
package jp.obdeTia;

import android.widget.Toast;

class ShowToastTask implements Runnable {
    final NewAppIconManager owner;
    private final String text;

    ShowToastTask(NewAppIconManager o,String text) {
        this.owner=o;
        this.text = text;
    }

    public void run() {
        if (owner.toast != null) {
            owner.toast.cancel();
        }
        owner.toast = Toast.makeText(owner.app.activity.getApplicationContext(), text, Toast.LENGTH_SHORT);

        owner.toast.show();
    }
}
