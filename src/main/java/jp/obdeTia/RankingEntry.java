package jp.obdeTia;

public class RankingEntry {
	public long score;
	public String name;
	public int rank;
	RankingEntry(long sc,String nameS,int rn){
		score=sc;
	name=nameS;
	rank=rn;
	
	}
}
