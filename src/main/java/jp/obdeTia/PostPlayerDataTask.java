/*
 * Posts the app name, the UUID and extra key/value pairs to the player-data creation endpoint. It
 * starts a HandlerThread for the callback's looper, and the callback quits that looper when the
 * reply arrives.
 */
package jp.obdeTia;

import android.os.HandlerThread;

import jp.obdeTia.http.AsyncHttpRequest;
import jp.obdeTia.http.ResponseCallback;

class PostPlayerDataTask implements Runnable {
    final NewAppIconManager owner;
    private final String[] params;

    PostPlayerDataTask(NewAppIconManager o, String[] params) {
        this.owner=o;
        this.params = params;
    }

    public void run() {

        // A new thread is made for each run, because the callback quits its looper and the thread
        // cannot be reused.
        final HandlerThread thread = new HandlerThread("uDFPS");
        thread.start();
        ResponseCallback callback = new PlayerDataMakeCallback(this,thread.getLooper(),thread);
        String url = "http://203.0.113.10/php/playerDataMake.php";
        DebugLog.logRequest(callback, owner.app.activity, url);
        AsyncHttpRequest req=new AsyncHttpRequest(owner.app.activity,url, callback, false);
        req.addParam("appName", owner.config.appName);
        req.addParam("UUID", owner.app.uuid);
        int i = 0;

        // params holds key/value pairs
        for (i = 0; i < params.length; i += 2) {
            // params must have an even length: {"level","3"} adds level=3, but an odd length
            // throws at params[i + 1].
            DebugLog.log(params[i] + "=" + params[i + 1]);
            req.addParam(params[i], params[i + 1]);
        }
        req.execute();
        DebugLog.log("ユーアルエル=http://203.0.113.10/php/playerDataMake.php");
        DebugLog.log("aN=" + owner.config.appName);
        DebugLog.log("ud==" + owner.app.uuid);
    }
}
