/*
 * Parses a ranking reply for one board, rankIndex, into the manager's rankings table and the game
 * state's score, total and rank. A missing header field or disabled ranking dismisses the loading
 * dialog and clears the board's loaded flag. A full parse also sets loadState to 1 and marks the
 * board shown.
 */
package jp.obdeTia;

import jp.obdeTia.http.ConfigReader;
import jp.obdeTia.http.ResponseCallback;

class RankingCallback extends ResponseCallback{
    final RankingRequestTask owner;
    private final int rankIndex;
    RankingCallback(RankingRequestTask o,int i){
        super();
        this.owner=o;
        this.rankIndex=i;
    }
    @Override
    public void onSuccess(String resMessage) {
        DebugLog.log("getRanking res="+resMessage);
        // With ranking turned off the reply is ignored, but the loading dialog must still be
        // dismissed.
        if(!owner.owner.app.settings.rankEnabled){
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return ;
        }
        // doneFlags is set before parsing, so an early return on a bad header leaves it true. Only
        // a complete parse clears it at the end.
        owner.owner.doneFlags[rankIndex]=true;
        // header: own score, total entries, own rank; then score/name/rank triples
        ConfigReader cr=new ConfigReader(resMessage);
        String label;
        label=cr.next("~");
        // An empty field counts as missing, so it aborts here instead of reaching parseLong.
        if(label!=null){
            if(label.length()==0)
                label=null;
        }
        if(label!=null)owner.owner.app.gameState.scores[rankIndex]=Long.parseLong(label);
        else{
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return ;
        }
        label=cr.next("~");
        if(label!=null){
            if(label.length()==0)
                label=null;
        }
        if(label!=null)owner.owner.app.gameState.rankTotals[rankIndex]=Integer.parseInt(label);
        else{
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return ;
        }


        label=cr.next("~");
        if(label!=null){
            if(label.length()==0)
                label=null;
        }
        if(label!=null)owner.owner.app.gameState.rankPositions[rankIndex]=Integer.parseInt(label);
        else{
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return ;
        }

        // A rank above the total is rejected, for example rank 120 out of 100 entries.
        if(owner.owner.app.gameState.rankPositions[rankIndex]>owner.owner.app.gameState.rankTotals[rankIndex]){
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return;
        }


        // A total of zero means there are no entries to list.
        if(owner.owner.app.gameState.rankTotals[rankIndex]==0){
            owner.owner.dismissLoading();
            owner.owner.loadedFlags[rankIndex]=false;
            return ;
        }
        // Old rows are cleared first, so a shorter list leaves no stale entries past
        // rankingCounts.
        for(int i=0;i<owner.owner.rankings[rankIndex].length;i++){
            owner.owner.rankings[rankIndex][i]=null;
        }
        owner.owner.rankingCounts[rankIndex]=0;

        // The display count defaults to 100 and is raised below only if more than 100 entries
        // arrive.
        owner.owner.app.settings.rankDisplayCount[rankIndex]=100;
        String str="";
        String nameStr;
        char[] c;
        // At most rankings[rankIndex].length entries are read, and a missing score ends the list
        // early.
        for(int i=0;i<owner.owner.rankings[rankIndex].length;i++){
            str=cr.next("~");
            if(str==null)break;
            nameStr=cr.next("~");
            if(nameStr==null||nameStr.length()==0)nameStr = "No Name";


            // replace control characters with spaces
            c=nameStr.toCharArray();
            for(int ii=0;ii<c.length;ii++){
                if(c[ii]<' '){
                    c[ii]=' ';
                }
            }
            nameStr=String.valueOf(c);

            // The rank, the third field of each triple, is read inline. A missing rank or a
            // non-numeric score or rank throws NumberFormatException here.
            owner.owner.rankings[rankIndex][i]=new RankingEntry(Long.parseLong(str), nameStr,Integer.parseInt(cr.next("~")));
            owner.owner.rankingCounts[rankIndex]++;

        }
        // If, for example, 150 entries are parsed, the display count becomes 150.
        if(owner.owner.rankingCounts[rankIndex]>100){
            owner.owner.app.settings.rankDisplayCount[rankIndex]=owner.owner.rankingCounts[rankIndex];
        }
        owner.owner.app.gameState.loadState=1;

        owner.owner.dismissLoading();
        owner.owner.loadedFlags[rankIndex]=false;

        // doneFlags is cleared and shownFlags is set only after a complete parse.
        owner.owner.doneFlags[rankIndex]=false;
        owner.owner.shownFlags[rankIndex]=true;

    }
    @Override
    public void onFailure(String resMessage) {
        // On failure doneFlags stays true and shownFlags is left unchanged.
        owner.owner.loadedFlags[rankIndex]=false;
        owner.owner.doneFlags[rankIndex]=true;
        owner.owner.dismissLoading();
    }
}
