/*
 * Opens a URL in any activity that can view it. If no activity resolves the view intent, it shows
 * a localized error dialog through the manager instead.
 */
package jp.obdeTia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class OpenUrlTask implements Runnable {

    final NewAppIconManager owner;

    private final String url;

    OpenUrlTask(NewAppIconManager o, String url) {
        this.owner=o;
        this.url = url;
    }

    public void run() {
        PackageManager pm = owner.app.activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The new-task flag starts the target activity in its own task.
        intent
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for resolvers first avoids the ActivityNotFoundException that startActivity
        // throws when nothing can handle the intent.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list.size() > 0) {
            owner.app.activity.startActivity(intent);
        } else {
            if (AdHost.isJapanese) {
                owner.showDialog("ウェブサイトを開けませんでした",
                        "しばらくしてから再度お試しください");
            } else if (AdHost.isKorean) {
                owner.showDialog("cannot conect web site",
                        "sorry,please try again later");
            } else {
                owner.showDialog("cannot conect web site",
                        "sorry,please try again later");
            }

        }
    }
}
