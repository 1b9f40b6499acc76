package jp.co.obmelin.game.selection.conserved.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import jp.co.obmelin.game.selection.util.LogUtility;

public class ContentProviderWrapper {

	/**
	 * 他のアプリのContentProviderからUIIDを取り出す<br/>
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 * @return UIID
	 * @throws Exception
	 */
	public String getUIID(Context context, String packageName) throws Exception {
		// No selection is given, so the value comes from whichever row the other provider returns
		// first.
		String uri = "content://" +  packageName + "/";
		Uri urieProvider = Uri.parse(uri);
		Cursor cursor = context.getContentResolver().query(
				urieProvider,
				new String[]{"uiid"},
				null,
				null,
				null);
		// The cursor is closed before throwing so an empty result does not leak it; callers treat
		// the exception as "nothing stored".
		if (cursor.getCount() == 0){
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		// Index 0 is the only column in the projection. A row whose uiid is NULL yields null here
		// rather than an exception, so callers have to check for null as well.
		String val = cursor.getString(0);
		cursor.close();
		
		return val;
	}

	/**
	 * 自分のアプリのContentProviderからErrorHTMLを取り出す<br/>
	 * @param context コンテキスト
	 * @return HTML
	 * @throws Exception
	 */
	public String loadErrorHTML(Context context) throws Exception {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		// The selection id='1' matches the row key that every writer in this class puts.
		Cursor cursor = context.getContentResolver().query(
				urieProvider,
				new String[]{"errorHTML"},
				"id='1'",
				null,
				null);
		if (cursor.getCount() == 0){
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String val = cursor.getString(0);
		cursor.close();
		
		return val;
	}
	
	/**
	 * 自分のアプリのContentProviderからLoadingHTMLを取り出す<br/>
	 * @param context コンテキスト
	 * @return HTML
	 * @throws Exception
	 */
	public String loadLoadingHTML(Context context) throws Exception {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		Cursor cursor = context.getContentResolver().query(
				urieProvider,
				new String[]{"loadHTML"},
				"id='1'",
				null,
				null);
		if (cursor.getCount() == 0){
			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String val = cursor.getString(0);
		cursor.close();

		return val;
	}
	
	/**
	 * 自分のアプリのContentProviderからUIIDを取り出す<br/>
	 * @param context コンテキスト
	 * @return UIID
	 * @throws Exception
	 */
	public String loadUiid(Context context) throws Exception {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		Cursor cursor = context.getContentResolver().query(
				urieProvider,
				new String[]{"uiid"},
				"id='1'",
				null,
				null);
		// No row throws, but a row created by writeErrorHTML or writeLoadingHTML alone has a NULL
		// uiid and returns null instead.
		if (cursor.getCount() == 0){
			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String val = cursor.getString(0);
		cursor.close();
		
		return val;
	}
	/**
	 * 他のアプリのContentProviderからUIIDを取り出す<br/>
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 * @return UIID
	 * @throws Exception
	 */
	public String loadUiid(Context context, String packageName) throws Exception {
		String uri = "content://" +  packageName + "/";
		Uri urieProvider = Uri.parse(uri);
		Cursor cursor = context.getContentResolver().query(
				urieProvider,
				new String[]{"uiid"},
				"id='1'",
				null,
				null);
		if (cursor.getCount() == 0){
			cursor.moveToFirst();
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String val = cursor.getString(0);
		LogUtility.debug("他アプリのパッケージからUIIDを取る " + packageName + " : val = " + val);
		cursor.close();
		
		return val;
	}
	
	/**
	 * 他のアプリのContentProviderから先頭行の2列目の値を取り出す<br/>
	 * @param context コンテキスト
	 * @param packageName パッケージ名
	 * @return 2列目の値
	 * @throws Exception
	 */
	public String readDB(Context context, String packageName) throws Exception {
		String uri = "content://" +  packageName + "/";
		Uri urieProvider = Uri.parse(uri);
		// All columns are requested, so the value is picked by position: in a table laid out as
		// CPSDKDBProvider's CREATE_TABLE_SQL, index 1 is uiid.
		Cursor cursor = context.getContentResolver().query(
				urieProvider, 
				new String[]{"*"}, 
				null, 
				null, 
				null);
		if (cursor.getCount() == 0){
			cursor.close();
			throw new Exception();
		}
		cursor.moveToFirst();
		String val = cursor.getString(1);
		cursor.close();
		
		return val;
	}
	
	/**
	 * 指定パッケージのContentProviderにCpsdkDatabaseEntityを書き込む<br/>
	 * @param context
	 * @param packageName
	 * @param cpsdkDatabaseEntity
	 */
	public void writeDB(Context context, String packageName, CpsdkDatabaseEntity cpsdkDatabaseEntity) {
		String uri = "content://" +  packageName + "/";
		Uri urieProvider = Uri.parse(uri);
		
		ContentValues values = new ContentValues();
		// id is always "1" so the row matches the id='1' filter the readers use.
		values.put("id", "1");
		// Every entity field is put even when it is null, so a field left unset clears that column
		// on update. errorHTML and loadHTML are not included and keep their stored values.
		values.put("uiid", cpsdkDatabaseEntity.getUiid());
		values.put("registerDate", cpsdkDatabaseEntity.getRegisterDate());
		values.put("appVersion", cpsdkDatabaseEntity.getAppVersion());
		values.put("appVersionName", cpsdkDatabaseEntity.getAppVersionName());
		values.put("insertAppName", cpsdkDatabaseEntity.getInsertAppName());
		values.put("updateAppName", cpsdkDatabaseEntity.getUpdateAppName());
		values.put("updateDate", cpsdkDatabaseEntity.getUpdateDate());
		
		// The update carries no selection, so on the single-row table it rewrites that row, and a
		// count of 0 means the table is empty. Example: on a fresh install the update returns 0
		// and one row with id "1" is inserted; a second call returns 1 and inserts nothing.
		int count = context.getContentResolver().update(urieProvider, values, null, null);
		if ( count == 0) {
			context.getContentResolver().insert(urieProvider, values);
		}
	}

	/**
	 * 自分アプリのContentProviderにerrorHTMLを書き込む<br/>
	 * @param context
	 * @param errorHTML
	 */
	public void writeErrorHTML(Context context, String errorHTML) {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		
		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("errorHTML", errorHTML);
		// Only id and errorHTML are sent, so an existing row keeps its uiid and loadHTML. When the
		// insert path is taken, the other columns start as NULL.
		int count = context.getContentResolver().update(urieProvider, values, null, null);
		if ( count == 0) {
			context.getContentResolver().insert(urieProvider, values);
		}
	}
	
	/**
	 * 自分アプリのContentProviderにloadHTMLを書き込む<br/>
	 * @param context
	 * @param loadHTML
	 */
	public void writeLoadingHTML(Context context, String loadHTML) {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		
		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("loadHTML", loadHTML);
		
		// Same update-then-insert step as writeErrorHTML, touching only loadHTML, which
		// loadLoadingHTML later reads back under id "1".
		int count = context.getContentResolver().update(urieProvider, values, null, null);
		if ( count == 0) {
			context.getContentResolver().insert(urieProvider, values);
		}
	}
	
	/**
	 * 自分アプリのContentProviderにUIIDを書き込む<br/>
	 * @param context
	 * @param uiid
	 */
	public void writeUiid(Context context, String uiid) {
		String uri = "content://" +  context.getPackageName() + "/";
		Uri urieProvider = Uri.parse(uri);
		
		ContentValues values = new ContentValues();
		values.put("id", "1");
		values.put("uiid", uiid);
		
		// A uiid written here is what loadUiid(context) returns on the next start, which keeps
		// ApplicationStartsLogic from searching other apps again.
		int count = context.getContentResolver().update(urieProvider, values, null, null);
		if ( count == 0) {
			context.getContentResolver().insert(urieProvider, values);
		}
	}

}
