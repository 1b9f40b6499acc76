/*
 * Handles a dialog's positive button by tracking the configured click event and then running the
 * dialog spec's positive action.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener{

    final ShowDialogTask owner;
    private final DialogSpec dialogSpec;

    PositiveClickListener(ShowDialogTask o,DialogSpec dialogSpec){
        super();
        this.owner=o;
        this.dialogSpec = dialogSpec;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.app.tracker.track(owner.owner.app.settings.clickEvent);
        dialogSpec.onPositiveClick();
        // The dirty flag is cleared only after the action has run, and stays set when keepShowing
        // is true.
        if (!dialogSpec.keepShowing) {
            owner.owner.dirty = false;
        }
    }
}
