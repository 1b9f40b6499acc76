/*
 * Opens Image.db at version 1 and creates the image table using the SQL held in ImageButtonDao.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageButtonDbOpenHelper extends SQLiteOpenHelper {

	private static final String DB = "Image.db";
	private static final int DB_VERSION = 1;

	public ImageButtonDbOpenHelper(Context context) {
		super(context, DB, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ImageButtonDao.CREATE_TABLE_SQL);
	}

	/**
	 * The version is fixed at 1, so this is not called unless DB_VERSION is raised. If it is
	 * raised, existing data is neither migrated nor recreated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldv, int newv) {
		// 今回はバージョンアップなし
	}
}
