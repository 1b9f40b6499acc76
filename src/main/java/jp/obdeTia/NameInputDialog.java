/*
 * Runnable that builds a name-entry dialog on the scene's activity, with an EditText prefilled
 * with the current userName when it is not null. OK is handled by NameSaveListener and Cancel by
 * NameCancelListener. Both listeners hold this object and read nameInput, so run must have set it
 * before any click.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.widget.EditText;

class NameInputDialog implements Runnable {
	final RankScene game;
	public EditText nameInput;

	NameInputDialog(RankScene rankingView) {
		game = rankingView;
	}

	public void run() {
		nameInput = new EditText(game.gameContext.activity);
		if (game.gameContext.userName != null) {
			nameInput.setText(game.gameContext.userName);
		}
		new AlertDialog.Builder(game.gameContext.activity)
			.setTitle("your name")
			.setView(nameInput)
			.setPositiveButton("OK",
					new NameSaveListener(this))
			.setNegativeButton("Cancel",
					new NameCancelListener(this))
			.show();
	}
}
