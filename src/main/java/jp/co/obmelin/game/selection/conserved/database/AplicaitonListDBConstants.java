/*
 * Constants holder whose single array fixes which columns are read and in what order; reordering
 * the array changes that read order.
 */
package jp.co.obmelin.game.selection.conserved.database;

public class AplicaitonListDBConstants {

	/** xp_app の列、ApplicaitonListDao.findAll が読む順 */
	public static final String[] COLUMNS = {
		"bundleId",
		"applicationId",
		"disableFlag",
		"urlScheme"
	};
}
