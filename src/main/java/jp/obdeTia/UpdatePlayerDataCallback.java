/*
 * Handles the reply to a player-data update by logging it. Neither success nor failure changes any
 * state.
 */
package jp.obdeTia;

import jp.obdeTia.http.ResponseCallback;

class UpdatePlayerDataCallback extends ResponseCallback{
    final UpdatePlayerDataTask owner;
    UpdatePlayerDataCallback(UpdatePlayerDataTask o){
        super();
        this.owner=o;
    }
    @Override
    public void onSuccess(String resMessage) {
        DebugLog.log("update ok= ", resMessage);
    }
    @Override
    public void onFailure(String resMessage) {
        DebugLog.log("update failed= ", resMessage);
    }
}
