/*
 * Requests ranking board rankIndex from the server. It sends the player's current score for that
 * board and picks the name column by locale. RankingCallback parses the reply into the manager.
 */
package jp.obdeTia;

import jp.obdeTia.http.AsyncHttpRequest;
import jp.obdeTia.http.ResponseCallback;

class RankingRequestTask implements Runnable {
    final NewAppIconManager owner;
    private final int rankIndex;

    RankingRequestTask(NewAppIconManager o, int rankIndex) {
        this.owner=o;
        this.rankIndex = rankIndex;
    }

    public void run() {
        ResponseCallback callback = new RankingCallback(this,rankIndex);
        String url = "http://203.0.113.10/php/ranking2.php";
        AsyncHttpRequest req=new AsyncHttpRequest(owner.app.activity,url, callback, false);
        req.addParam("appName", owner.config.appName);
        req.addParam("UUID", owner.app.uuid);
        // The server numbers boards from 1, so rankIndex 0 sends scoreNo=score1.
        req.addParam("scoreNo","score"+(rankIndex+1));
        if (AdHost.isJapanese) {
            req.addParam("nameLanguage","userNameJP");
        }else if(AdHost.isKorean){
            req.addParam("nameLanguage","userNameKR");
        }
        else{
            req.addParam("nameLanguage","userNameEN");
        }
        req.addParam("score", owner.app.gameState.scores[rankIndex]+"");
        req.addParam("rankingNum", "100");
        // stat is sent as 0 until the manager is ready, then as the UUID.
        req.addParam("stat", "" + (!owner.ready?0 : owner.app.uuid));
        req.execute();
    }
}
