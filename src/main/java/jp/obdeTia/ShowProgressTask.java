/*
 * Shows the manager's loading progress dialog with a message chosen by locale.
 */
package jp.obdeTia;

import android.app.ProgressDialog;

class ShowProgressTask implements Runnable {
    final NewAppIconManager owner;

    ShowProgressTask(NewAppIconManager o) {
        this.owner=o;
    }

    public void run() {
        // Returns early if a dialog already exists or loading has stopped since the task was
        // posted, so repeated posts do not stack dialogs.
        if (owner.loadingDialog != null || !owner.loading)
            return;

        owner.loadingDialog = new ProgressDialog(owner.app.activity);
        if (AdHost.isJapanese) {
            owner.loadingDialog.setMessage("通信中・・・");
        }else if(AdHost.isKorean){
            owner.loadingDialog.setMessage("통신중・・・");
        }
        else{
                owner.loadingDialog.setMessage("Now Loading・・・");
        }
        owner.loadingDialog.show();
    }
}
