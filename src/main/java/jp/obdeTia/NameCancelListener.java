/*
 * Click handler for the name dialog's Cancel button that does nothing, so the dialog simply closes
 * and userName keeps its previous value.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameCancelListener implements DialogInterface.OnClickListener {
	final NameInputDialog dialog;

	NameCancelListener(NameInputDialog inputDialog) {
		dialog = inputDialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}
}
