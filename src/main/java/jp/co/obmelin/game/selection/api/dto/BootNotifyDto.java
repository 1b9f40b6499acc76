/*
 * Carries one untyped list, which the plain setter and getter store and return by reference.
 */
package jp.co.obmelin.game.selection.api.dto;

import java.util.ArrayList;

/**
 *<p>BootNotify DTO</p>
 */
public class BootNotifyDto {

	private ArrayList bootNotify;

	public ArrayList getBootNotify(){
		return bootNotify;
	}
	public void setBootNotify(ArrayList bootNotify){
		this.bootNotify = bootNotify;
	}


}
