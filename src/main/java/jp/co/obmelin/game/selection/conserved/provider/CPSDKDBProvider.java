/*
 * Serves a single SQLite table through the ContentProvider interface so this app and other apps
 * can read and write the same records by URI. onCreate opens the database once through the nested
 * helper, and every later call works on that one shared handle. The helper creates the table on
 * first open and drops and recreates it when the version changes. The URI passed in is never
 * examined, so any path under the provider's authority reaches the same table.
 */
package jp.co.obmelin.game.selection.conserved.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CPSDKDBProvider extends ContentProvider {

	/** テーブル名 */
	private static final String DB_TABLE = "cpsdk";
	
	/** データベース名 */
	private static final String DB_NAME = "CPSDK_DATABASE";

	/** データベースのバージョン */
	private static final int DB_VERSION = 1;

	/** テーブル作成SQL */
	private static final String CREATE_TABLE_SQL
		= "create table if not exists "
			  + DB_TABLE
			  + "(id txt primary key"
			  + ",uiid text "
			  + ",registerDate text"
			  + ",appVersion text"
			  + ",appVersionName text"
			  + ",insertAppName text"
			  + ",updateAppName text"
			  + ",updateDate text"
			  + ",errorHTML text"
			  + ",loadHTML text"
			  + ")";
	
	/** データベース */
	private SQLiteDatabase db;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		db.insert(DB_TABLE, "", values);
		return uri;
	}

	@Override
	public boolean onCreate() {
		DBHelper dbhelper = new DBHelper(getContext());
		// getWritableDatabase runs DBHelper.onCreate on the first open, so the table exists before
		// any query or insert arrives.
		db = dbhelper.getWritableDatabase();
		return (db != null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return db.query(DB_TABLE, projection, selection, selectionArgs, null, null, null);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Selection and arguments are not passed on, so the values go to every row. On an empty
		// table this returns 0, which ContentProviderWrapper's writers use to fall back to insert.
		return db.update(DB_TABLE, values, null, null);
	}

	static class DBHelper extends SQLiteOpenHelper{

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Any change of DB_VERSION discards every stored row, including uiid and the stored
			// HTML, before the table is recreated empty.
			String drop = "drop table if exists " + DB_TABLE;
			db.execSQL(drop);
			onCreate(db);
		}
	}
}
