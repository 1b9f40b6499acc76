/*
 * Holds the list of running selection applications as a raw ArrayList.
 */
package jp.co.obmelin.game.selection.controller;

import java.util.ArrayList;

public class GameSelectionContainer {
	
	// 起動しているゲームセレクションアプリ一覧Array
	ArrayList gameSelectionApplicaitoinList;

	/**
	 * @return gameSelectionApplicaitoinList
	 */
	public ArrayList getGameSelectionApplicaitoinList() {
		return gameSelectionApplicaitoinList;
	}

	/**
	 * @param gameSelectionApplicaitoinList セットする gameSelectionApplicaitoinList
	 */
	public void setGameSelectionApplicaitoinList(
			ArrayList gameSelectionApplicaitoinList) {
		// The caller's list is stored as is, so later changes made through either reference show
		// through the getter.
		this.gameSelectionApplicaitoinList = gameSelectionApplicaitoinList;
	}
}
