/*
 * Opens the SQLite database named XPSDK_APP_LIST, whose version the caller supplies. It creates
 * the xp_app table, in which bundleId is the primary key. ApplicaitonListDao reads and writes this
 * table.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.obmelin.game.selection.util.LogUtility;

public class ApplicaionListDBHelper extends SQLiteOpenHelper {

	private static final String DROP_TABLE_SQL = "drop table if exists xp_app";
	private static final String CREATE_TABLE_SQL = "create table xp_app ("
			+ "applicationId text not null, "
			+ "bundleId text not null, "
			+ "disableFlag text not null, "
			+ "urlScheme text, "
			+ " primary key(bundleId)" + ")";

	public ApplicaionListDBHelper(Context context, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, "XPSDK_APP_LIST", factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtility.debug("DB作成");
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On any version change the table is dropped and rebuilt empty, so every stored row is
		// lost and must be inserted again.
		db.execSQL(DROP_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
	}
}
