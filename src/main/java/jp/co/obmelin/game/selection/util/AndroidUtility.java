/*
 * Static Android helpers used across the library. They open an asset file, read this app's version
 * code and version name from the PackageManager, test whether the active network is connected, and
 * list the package names of installed applications. The package list can leave out system apps and
 * this app itself. Each method takes the caller's Context and keeps no state between calls.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Android処理ユーティリティ<br>
 *
 */
public class AndroidUtility {

    /**
     * assetsフォルダ内のファイルを開く<br>
     * @param context 内部でリソース取得等で使用するコンテキスト
     * @param filePath 対象ファイルパス
     * @return InptuStream
     */
    public static InputStream assetsFileReader(Context context, String filePath) {

        InputStream is = null;
        Toast toast;
        String message;

        try {
            is = context.getResources().getAssets().open(filePath);
        } catch (IOException e) {
            message = "ファイル読み込みに失敗しました";
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
        }

        return is;
    }

    /**
     * インストール済パッケージ一覧情報の取得を行う。<br>
     * @param context 内部でリソース取得等で使用するコンテキスト
     * @return 一覧
     */
    private static List getInstallApplication(Context context) {

        PackageManager packageManager = context.getPackageManager();
        // Returns ApplicationInfo entries for every installed package, including this app and
        // system apps; filtering happens in returnInstallApplicationPackageName.
        List list = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        return list;
    }

    /**
     * Androidアプリに記載されたバージョンコードを返す
     * @param context 内部でリソース取得等で使用するコンテキスト
     * @return バージョンコード
     */
    public static int getVersionCode(Context context) {

        PackageManager packageManager = context.getPackageManager();

        // Stays 0 if this app's own package is not found, so 0 means the code could not be read.
        int versionCode = 0;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * Androidアプリに記載されたバージョンネームを返す
     * @param context 内部でリソース取得等で使用するコンテキスト
     * @return バージョンネーム
     */
    public static String getVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();

        // Stays null when the package lookup fails.
        String versionName = null;

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * 接続状態をboolean値で判断する。<br>
     * @param context 内部でのリソース取得に使用するコンテキスト
     * @return true:接続中
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network. That case gives
        // false before isConnected is asked.
        if (connMgr.getActiveNetworkInfo() != null) {
            if (connMgr.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * インストール済アプリケーションのパッケージ名をlist型で取得する<br>
     * @param context 内部でリソースを取得等で使用するコンテキスト
     * @param exceptSystemApp システムアプリを除外するか否か
     * @param exceptPackageSelf 自アプリを除外するか否か
     * @return listリスト
     */
    @SuppressWarnings("unchecked")
    public static ArrayList returnInstallApplicationPackageName(Context context, boolean exceptSystemApp, boolean exceptPackageSelf) {

        // インストール済みパケージ情報をリストにする。
        List list = AndroidUtility.getInstallApplication(context);
        Iterator itr = list.iterator();
        ApplicationInfo appInfo;

        ArrayList<String> appList = new ArrayList<String>();

        while (itr.hasNext()) {
            appInfo = (ApplicationInfo) itr.next();
            // A package is dropped when it is a system app and exceptSystemApp is set, or when it
            // is this app and exceptPackageSelf is set. With both flags false, as
            // GameSelectionUtility passes them, every installed package name is returned.
            if (exceptSystemApp && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                // noop
            } else if (exceptPackageSelf && appInfo.packageName.equals(context.getPackageName())) {
                // noop
            } else {
                appList.add(appInfo.packageName);
            }
        }

        return appList;
    }
}
