/*
 * A WebView that starts loading the given path as a URL when built.
 */
package jp.co.obmelin.game.selection.view;

import android.content.Context;
import android.webkit.WebView;

public class GifWebView extends WebView {

	  public GifWebView(Context context, String path) {
	    super(context);

	    loadUrl(path);
	  }
}
