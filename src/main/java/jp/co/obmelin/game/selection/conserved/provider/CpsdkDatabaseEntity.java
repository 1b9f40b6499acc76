/*
 * Holds the values that ContentProviderWrapper.writeDB copies column by column into the shared
 * record, one plain field per column except errorHTML and loadHTML. The no-argument constructor
 * leaves everything null. The Context constructor fills in the registration time, the app's
 * version code and name, and its own package name as both the inserting and the updating app. uiid
 * and updateDate are set by neither constructor, so they stay null until their setters run, and
 * writeDB would then store them as NULL.
 */
package jp.co.obmelin.game.selection.conserved.provider;

import android.content.Context;

import jp.co.obmelin.game.selection.util.AndroidUtility;
import jp.co.obmelin.game.selection.util.DateUtility;

public class CpsdkDatabaseEntity {

	/**
	 * デフォルトコンストラクタ
	 */
	public CpsdkDatabaseEntity() {
		
	}
	
	/**
	 * 初期化パラメータを設定
	 * @param context
	 */
	public CpsdkDatabaseEntity(Context context) {
		setRegisterDate(DateUtility.getCurrentDateString());
		// The version code becomes text because every value goes into a text column; a code of 12
		// is stored as "12".
		setAppVersion(String.valueOf(AndroidUtility.getVersionCode(context)));
		setAppVersionName(AndroidUtility.getVersionName(context));
		setUpdateAppName(context.getPackageName());
		// Both app names start as the same package, so a fresh entity records the caller as
		// creator and last updater alike.
		setInsertAppName(context.getPackageName());
	}
	
	/**
	 * appVersion<br/>
	 * アプリのバージョン<br/>
	 * PackageManagerでのversionCode
	 */
	private String appVersion;
	
	/**
	 * appVersionName<br/>
	 * アプリのバージョン名<br/>
	 * PackageManagerで取得できるバージョン名
	 */
	private String appVersionName;
	
	/**
	 * insertAppName<br/>
	 * DBに初めて登録した当アプリ名<br/>
	 * ContentProviderを持っているアプリのパッケージ名
	 */
	private String insertAppName;
	
	/**
	 * registerDate<br/>
	 * UIIDの登録日時<br/>
	 * DBに登録する直前の時間
	 */
	private String registerDate;
	
	/**
	 * uiid<br/>
	 * ゲームセレクション広告のユニークユーザID
	 */
	private String uiid;

	/**
	 * updateAppName<br/>
	 * DBを最後に更新した当アプリ名<br/> 
	 * ContentProviderを持っているアプリのパッケージ名
	 */
	private String updateAppName;
	
	/**
	 * updateDate<br/>
	 * 登録したDBを最後に更新した日時
	 */
	private String updateDate;

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public String getInsertAppName() {
		return insertAppName;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public String getUiid() {
		return uiid;
	}

	public String getUpdateAppName() {
		return updateAppName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public void setInsertAppName(String insertAppName) {
		this.insertAppName = insertAppName;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public void setUiid(String uiid) {
		this.uiid = uiid;
	}

	public void setUpdateAppName(String updateAppName) {
		this.updateAppName = updateAppName;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
