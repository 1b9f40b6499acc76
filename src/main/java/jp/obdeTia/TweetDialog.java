/*
 * Run on the UI thread by TweetPoster.post. It fills an EditText with the host's tweetText and
 * shows it in a dialog whose two button listeners both receive this object.
 */
package jp.obdeTia;

import android.app.AlertDialog;
import android.widget.EditText;

/**
 * The tweet dialog: the text to edit, Tweet, or Cancel, which keeps the edited text.
 */
class TweetDialog implements Runnable
{
	final TweetPoster poster;
	EditText editText;

	TweetDialog(TweetPoster poster)
	{
		this.poster = poster;
	}

	@Override
	public void run()
	{
		// Kept in a field so the button listeners can read the edited text when a button is
		// pressed.
		editText = new EditText(poster.game.activity);
		editText.setText(poster.game.tweetText);
		new AlertDialog.Builder(poster.game.activity)
			.setTitle("Twitter")
			.setView(editText)
			.setPositiveButton("Tweet", new TweetClickListener(this))
			.setNegativeButton(AdHost.isJapanese ? "キャンセル" : "Cancel", new StatusTextListener(this))
			.show();
	}
}
