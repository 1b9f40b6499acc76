/*
 * Static helpers that keep one image as a blob in image_button_table inside Image.db. Each call
 * builds its own ImageButtonDbOpenHelper, opens the database and closes it in finally, so no
 * connection stays open between calls. Call insert once to create the row with id 1, then call
 * update to replace the image.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ImageButtonDao {
	private static final String TABLE = "image_button_table";
	private static final String COLUMN_ID = "id";
	private static final String COLUMN_BLOB = "object_blob";
	public static final String CREATE_TABLE_SQL = "create table " + TABLE + "("
			+ COLUMN_ID + " integer primary key," + COLUMN_BLOB
			+ " blob);";
	
	public static final String[] COLUMNS = {
		COLUMN_ID,
		COLUMN_BLOB
	};

	public ImageButtonDao() {
	}
	
	/**
	 * Removes every row. Errors are swallowed, so the caller cannot tell whether the delete
	 * happened.
	 */
	public static void delete(Context context) {
		SQLiteDatabase db = null;
		try {
			ImageButtonDbOpenHelper helper = new ImageButtonDbOpenHelper(context);
			db = helper.getReadableDatabase();
			db.delete(TABLE, null, null);
		} catch(Exception e) {
			// 何もしない
		} finally {
			if(db != null) {
				db.close();
			}
		}
	}

	public static byte[] getBlob(Context context, String id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		byte[] ret = null;
		try {
			ImageButtonDbOpenHelper helper = new ImageButtonDbOpenHelper(context);
			db = helper.getReadableDatabase();
			// The id is bound as a parameter rather than spliced into the SQL text.
			String sql = String.format("select %s from %s where %s = ?", COLUMN_BLOB, TABLE, COLUMN_ID);
			cursor = db.rawQuery(sql, new String[] { id });
			// If no row matches, or if any exception is caught below, ret stays null, so callers
			// must handle a null result.
			if (cursor.moveToFirst()) {
				ret = cursor.getBlob(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}	

	public static long insert(Context context, byte[] blob) {
		SQLiteDatabase db = null;
		try {
			ImageButtonDbOpenHelper helper = new ImageButtonDbOpenHelper(context);
			db = helper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(COLUMN_BLOB, blob);
			// The id is always 1. Once the row exists, a second insert breaks the primary key and
			// returns -1 instead of adding a row.
			values.put(COLUMN_ID, "1");
			return db.insert(TABLE, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public static long update(Context context, byte[] blob) {
		SQLiteDatabase db = null;
		try {
			ImageButtonDbOpenHelper helper = new ImageButtonDbOpenHelper(context);
			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_BLOB, blob);
			// The "1=1" clause matches every row, so the blob in all rows is replaced. The return
			// value is the number of rows changed, and it is 0 before any insert.
			return db.update(TABLE, values, "1=1", null);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
