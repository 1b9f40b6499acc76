/*
 * Handles OK in the name dialog by copying the typed text into the shared userName. Non-empty text
 * has its control characters replaced, is written to the score store's userName file and is sent
 * as player data under three per-language keys; empty text leaves userName as "". The rank list is
 * then refreshed so the highlighted row shows the new name.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NameSaveListener implements DialogInterface.OnClickListener {
	final NameInputDialog dialog;

	NameSaveListener(NameInputDialog inputDialog) {
		dialog = inputDialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.game.gameContext.userName = dialog.nameInput.getText().toString();
		if ((dialog.game.gameContext.userName != null) && !dialog.game.gameContext.userName.equals("")
				&& (dialog.game.gameContext.userName.length() != 0)) {
			// replace control characters with spaces
			char chars[] = dialog.game.gameContext.userName.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// Every char below 0x20 becomes a space, e.g. "A\tB" is stored as "A B", so tabs
				// and newlines cannot break the one-line name views.
				if (chars[i] < 0x20) {
					chars[i] = ' ';
				}
			}
			dialog.game.gameContext.userName = String.valueOf(chars);
			dialog.game.scoreStore.writeStringFile("userName", dialog.game.gameContext.userName);
			dialog.game.scoreStore.updatePlayerData("userNameJP", dialog.game.gameContext.userName,
					"userNameKR", dialog.game.gameContext.userName,
					"userNameEN", dialog.game.gameContext.userName);
		} else {
			// Empty input is neither written nor sent, and userName becomes the empty string
			// rather than null.
			dialog.game.gameContext.userName = "";
		}
		// The adapter may not exist yet; when it does, notifyDataSetChanged makes the list call
		// getView again for the visible rows.
		if (dialog.game.rankAdapter != null) {
			dialog.game.rankAdapter.notifyDataSetChanged();
		}
	}
}
