/*
 * Copies the dialog's edited text into game.tweetText on click, keeping the draft without posting
 * it.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class StatusTextListener implements DialogInterface.OnClickListener //tweet保存
{
	final TweetDialog dialog;
	
	StatusTextListener(TweetDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		this.dialog.poster.game.tweetText = this.dialog.editText.getText().toString();
	}
}
