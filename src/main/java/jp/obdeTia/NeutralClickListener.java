/*
 * Handles the neutral button of a dialog built by ShowDialogTask. It records a click event, runs
 * the spec's neutral hook, then clears the manager's dirty flag unless keepShowing is set.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener{

    final ShowDialogTask owner;
    private final DialogSpec dialogSpec;

    NeutralClickListener(ShowDialogTask o,DialogSpec dialogSpec){
        super();
        this.owner=o;
        this.dialogSpec = dialogSpec;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.app.tracker.track(owner.owner.app.settings.clickEvent);
        dialogSpec.onNeutralClick();
        if (!dialogSpec.keepShowing) {
            owner.owner.dirty = false;
        }
    }
}
