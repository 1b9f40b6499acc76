/*
 * Posts the edited text through the TweetPoster after showing a localized progress toast.
 */
package jp.obdeTia;

import android.content.DialogInterface;

/**
 * Tweet実行リスナ
 */

class TweetClickListener implements DialogInterface.OnClickListener
{
	final TweetDialog dialog;
	
	TweetClickListener(TweetDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String text = "now tweeting...";
		if (AdHost.isJapanese) text = "tweetしています...";
		else if (AdHost.isKorean) text = "now tweeting...";
		// The toast is offset by half the view height, scaled to pixels; with viewHeight 800 and
		// scale 1 that is 400.
		this.dialog.poster.game.iconManager.showToastAt(text, 0, 0, 0, (int)((AdHost.viewHeight / 2) * this.dialog.poster.game.renderer.scale));
		this.dialog.poster.tweet(this.dialog.editText.getText().toString());
	}
}
