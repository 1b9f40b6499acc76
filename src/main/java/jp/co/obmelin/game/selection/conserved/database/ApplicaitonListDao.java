/*
 * Data access for the xp_app table over a database handle the caller passes in. It maps each row
 * to an ApplicationListEntity and back. The disable flag is stored as text and parsed back into a
 * boolean. The caller opens and closes the database, and this class closes only the cursors it
 * creates.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.LogUtility;

public class ApplicaitonListDao {

	private SQLiteDatabase db;

	public ApplicaitonListDao(SQLiteDatabase db) {
		this.db = db;
	}

	// 全件削除
	public int delete() {		
		LogUtility.debug("★★★★delete()");
		// Null where clause and arguments delete every row; the return value is the number of rows
		// removed.
		return db.delete("xp_app", null, null);
	}

	// 全件取得
	public ArrayList findAll() {
		ArrayList<ApplicationListEntity> list = new ArrayList<ApplicationListEntity>();
		// Rows come back sorted by bundleId. Every getter below reads by position: 0 is bundleId,
		// 1 is applicationId, 2 is disableFlag and 3 is urlScheme, so
		// AplicaitonListDBConstants.COLUMNS must list the columns in that order.
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, null, null, null, null,
				"bundleId");

		try {
			while (cursor.moveToNext()) {
				ApplicationListEntity applicationListEntity = new ApplicationListEntity();
				applicationListEntity.setBundleId(cursor.getString(0));
				LogUtility.debug("PackageName = " + cursor.getString(0));
				try {
					// Insert writes String.valueOf(boolean), so a stored "true" reads back as
					// true. Any other text, including null, parses to false.
					applicationListEntity.setDisableFlag(Boolean
							.valueOf(cursor.getString(2)));
					LogUtility.debug("DisableFlag = "
							+ Boolean.valueOf(cursor.getString(2)));
				} catch (Exception e) {
					applicationListEntity.setDisableFlag(false);
				}
				applicationListEntity.setApplicationId(cursor.getString(1));
				LogUtility.debug("ApplicationId = " + cursor.getString(1));
				try {
					applicationListEntity.setUrlScheme(cursor.getString(3));
					LogUtility.debug("UrlScheme = " + cursor.getString(3));
				} catch (Exception e) {
					applicationListEntity.setUrlScheme("");
				}
				list.add(applicationListEntity);
			}
		} catch (Exception e) {
			// An error here ends the loop, and the list is returned holding only the rows read so
			// far.
			LogUtility.debug("findAll error" + e.toString());
		} finally {
			LogUtility.debug("findAll cursor.close();");
			// The cursor is closed in finally, so the database itself stays open for the caller.
			cursor.close();

		}
		return list;
	}

	/**
	 * Looks up by applicationId, which is not the key, so several rows may match. Only the first
	 * row the cursor returns is mapped.
	 */
	public ApplicationListEntity findByApplicaitonId(String applicaitonId) {
		String where = "applicationId=?";
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, where, new String[] { applicaitonId }, null, null,
				null);
		cursor.moveToNext();
		ApplicationListEntity applicationListEntity = new ApplicationListEntity();
		applicationListEntity.setApplicationId(cursor.getString(1));
		applicationListEntity.setBundleId(cursor.getString(0));
		try {
			applicationListEntity.setDisableFlag(Boolean.valueOf(cursor
					.getString(2)));
		} catch (Exception e) {
			applicationListEntity.setDisableFlag(false);
		}
		applicationListEntity.setUrlScheme(cursor.getString(3));
		cursor.close();
		return applicationListEntity;
	}

	/**
	 * Despite its name, this looks up by bundleId, the primary key, so at most one row can match.
	 */
	public ApplicationListEntity findById(String package_name) {
		String where = "bundleId=?";
		Cursor cursor = db.query("xp_app",
				AplicaitonListDBConstants.COLUMNS, where, new String[] { package_name }, null, null,
				null);
		cursor.moveToNext();
		ApplicationListEntity applicationListEntity = new ApplicationListEntity();
		applicationListEntity.setApplicationId(cursor.getString(1));
		applicationListEntity.setBundleId(cursor.getString(0));
		try {
			applicationListEntity.setDisableFlag(Boolean.valueOf((cursor
					.getString(2))));
		} catch (Exception e) {
			applicationListEntity.setDisableFlag(false);
		}
		applicationListEntity.setUrlScheme(cursor.getString(3));
		cursor.close();
		return applicationListEntity;
	}

	// １件保存
	public long insert(ApplicationListEntity appEntity) {
		ContentValues values = new ContentValues();
		values.put("applicationId",
				appEntity.getApplicationId());
		values.put("bundleId",
				appEntity.getBundleId());
		values.put("disableFlag",
				String.valueOf(appEntity.isDisableFlag()));
		values.put("urlScheme",
				appEntity.getUrlScheme());

		// SQLiteDatabase.insert returns the new row id, or -1 on error. Inserting a bundleId that
		// already exists breaks the primary key and gives -1.
		return db.insert("xp_app",
				null, values);
	}

	public int update(ApplicationListEntity appEntity, String packege_name) {
		ContentValues values = new ContentValues();
		values.put("applicationId",
				appEntity.getApplicationId());
		values.put("bundleId",
				appEntity.getBundleId());
		values.put("disableFlag",
				String.valueOf(appEntity.isDisableFlag()));
		values.put("urlScheme",
				appEntity.getUrlScheme());

		String where = "bundleId=?";

		// The row is chosen by packege_name, while the values may set a different bundleId, so
		// this can also rename the key. The return value is the number of rows changed.
		return db.update("xp_app", values,
				where, new String[] { packege_name });
	}
}
