/*
 * Builds a share URI from the caller's text, a fixed signature chosen by locale, and the package
 * name. It then starts a send intent with that URI.
 */
package jp.obdeTia;

import android.content.Intent;
import android.net.Uri;

class ShareKakaoTask implements Runnable {
    final NewAppIconManager owner;
    private final String shareText;

    ShareKakaoTask(NewAppIconManager o, String shareText) {
        this.owner=o;
        this.shareText = shareText;
    }

    public void run() {
        String signature = "";
        if (AdHost.isJapanese) {
            // Both signatures are already percent-encoded and are placed right after shareText.
            signature = "SAMPLE%20STUDIO%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9e%e7%84%a1%e6%96%99%e3%82%b2%e3%83%bc%e3%83%a0%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fstudio%2eexample";
        } else {
            signature = "SAMPLE%20STUDIO%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fstudio%2eexample%2fe";

        }
        // shareText is joined without encoding, so it must already be valid inside a URI query.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("kakaolink://sendurl?msg=" + shareText
                + signature
                + "&appid=[" + owner.app.packageName + "]" + "&appver=[" + 1 + "]"));
        owner.app.activity.startActivity(intent);

    }
}
