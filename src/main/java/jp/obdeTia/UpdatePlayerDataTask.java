/*
 * Posts the app name, the UUID and the caller's key/value pairs to the player-data update
 * endpoint. Unlike creation, it uses no dedicated thread, and its callback only logs the outcome.
 */
package jp.obdeTia;

import jp.obdeTia.http.AsyncHttpRequest;
import jp.obdeTia.http.ResponseCallback;

class UpdatePlayerDataTask implements Runnable {

    final NewAppIconManager owner;
    private final String[] params;

    UpdatePlayerDataTask(NewAppIconManager o, String[] params) {
        this.owner=o;
        this.params = params;
    }

    public void run() {

        ResponseCallback callback = new UpdatePlayerDataCallback(this);
        String url = "http://203.0.113.10/php/playerDataUPDATE.php";
        AsyncHttpRequest req=new AsyncHttpRequest(owner.app.activity,url, callback, false);
        req.addParam("appName", owner.config.appName);
        req.addParam("UUID", owner.app.uuid);

        int i=0;
        // params must alternate key and value: {"coins","50"} sends coins=50, but an odd length
        // throws at params[i + 1].
        for (i = 0; i < params.length; i += 2) {
            req.addParam(params[i], params[i + 1]);
            DebugLog.log(params[i], params[i + 1]);
        }
        req.execute();
        DebugLog.log("appName", owner.config.appName);
        DebugLog.log("UUID", owner.app.uuid);
        DebugLog.log("ユーアルエル=http://203.0.113.10/php/playerDataUPDATE.php");
    }
}
