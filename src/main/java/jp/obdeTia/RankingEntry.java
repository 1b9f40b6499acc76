/*
 * One ranking row: a score, a player name and a rank, all set at construction.
 */
package jp.obdeTia;

public class RankingEntry {
	public long score;
	public String name;
	public int rank;
	RankingEntry(long score,String name,int rank){
		this.score=score;
	this.name=name;
	this.rank=rank;
	
	}
}
