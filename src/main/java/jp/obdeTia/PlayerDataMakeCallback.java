/*
 * Handles the reply to the player-data creation request on a dedicated HandlerThread. A reply
 * whose first "~"-separated field is "1" writes a marker file and marks the app initialized. A
 * failure sets initFailed instead.
 */
package jp.obdeTia;

import android.os.HandlerThread;
import android.os.Looper;

import jp.obdeTia.http.ConfigReader;
import jp.obdeTia.http.ResponseCallback;

class PlayerDataMakeCallback extends ResponseCallback{

    final PostPlayerDataTask owner;
    private final HandlerThread workerThread;

    PlayerDataMakeCallback(PostPlayerDataTask o, Looper l,HandlerThread t){
        super(l);
        this.owner=o;
        workerThread=t;
    }


    @Override
    public void onSuccess(String resMessage) {
        DebugLog.log("res="+resMessage);
        ConfigReader cr=new ConfigReader(resMessage);
        String label;
        label=cr.next("~");
        if(label!=null) {
            if (label.equals("1")) {
                DebugLog.log("??????shokika????????????", owner.owner.app.uuid);
                owner.owner.writeIntFile("testdaze",1);
                owner.owner.app.initialized=true;
            }}
        // Quitting the looper ends the thread that PostPlayerDataTask started. Both outcomes do
        // this, otherwise the thread would stay alive.
        workerThread.getLooper().quit();
    }
    @Override
    public void onFailure(String resMessage) {

        DebugLog.log("初期化失敗=" + resMessage);
        owner.owner.app.initFailed=true;

        workerThread.getLooper().quit();

    }
}
