package jp.co.obmelin.game.selection.api.dto;

import java.util.ArrayList;

/**
 *<p>applicationList DTO</p>
 *<ul>
 *list of application entities, each holding
 *<li>Application ID</li>
 *<li>Bundle ID</li>
 *<li>Enabled / Disabled</li>
 *<li>URL scheme</li>
 *</ul>
 */
public class ApplicationListDto {

	/**
	 * Null until setapplicationList is called. It holds ApplicationListEntity objects.
	 */
	private ArrayList applicationList;

	/**
	 *  returns the application list
	 *  @return applicationList list of application entities
	 */
	public ArrayList getapplicationList(){
		return applicationList;
	}
	/**
	 * sets the application list
	 * @param applicationList
	 */
	public void setapplicationList(ArrayList applicationList){
		// Stores the given list itself, so later changes to it show here.
		this.applicationList = applicationList;
	}


}
