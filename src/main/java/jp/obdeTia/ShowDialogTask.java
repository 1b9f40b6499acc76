/*
 * Builds an AlertDialog from a DialogSpec on the app activity and shows it. Each button is added
 * only when its label is non-null, with a listener that calls the matching spec hook. Label slots
 * 0, 1 and 2 become the positive, neutral and negative buttons.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.app.Dialog;

class ShowDialogTask implements Runnable {

    final NewAppIconManager owner;

    private final DialogSpec dialogSpec;

    ShowDialogTask(NewAppIconManager o, DialogSpec dialogSpec) {
        this.owner=o;
        this.dialogSpec = dialogSpec;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.app.activity);
        if (dialogSpec.buttonLabels[0] != null) {
            builder.setPositiveButton(dialogSpec.buttonLabels[0],new PositiveClickListener(this,dialogSpec));
        }
        if (dialogSpec.buttonLabels[1] != null) {
            builder.setNeutralButton(dialogSpec.buttonLabels[1],new NeutralClickListener(this,dialogSpec));
        }
        if (dialogSpec.buttonLabels[2] != null) {
            builder.setNegativeButton(dialogSpec.buttonLabels[2],new NegativeClickListener(this,dialogSpec));
        }
        // Because it is not cancelable, the back key and outside taps do not dismiss the dialog;
        // only its buttons close it.
        Dialog dialog = builder.setTitle(dialogSpec.title).setMessage(dialogSpec.message).setCancelable(false).create();
        dialog.show();
    }
}
