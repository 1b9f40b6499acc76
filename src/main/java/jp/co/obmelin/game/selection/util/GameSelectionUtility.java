/*
 * Shared helpers for the library built around one Context and the "GSPreference"
 * SharedPreferences. They store and read the application ID and the disable flag, read asset files
 * as one string, and work on lists of ApplicationListEntity loaded from the database. The list
 * methods check whether a bundle ID is listed, find the entity for a bundle ID, keep the entities
 * whose bundle ID matches an installed package, and join application IDs with
 * "&applicationIdArray=". InstallReciever passes the DB list through isCPSDKApp and
 * returnInstallCPSDKApplicationList in that order.
 */
package jp.co.obmelin.game.selection.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

/**
 *
 * GameSelection Library 内部で使用する汎用的なメソッドの集合<br>
 *
 */
public class GameSelectionUtility {

    /**
     * Preference
     * */
    private SharedPreferences mPref;

    /**
     * Context
     * */
    private Context mContext;

    /**
     * Constructeur
     * */
    public GameSelectionUtility (Context context) {

        // Uses the same preference file name and mode as GameSelectionTimeManagerUtitlity, so both
        // classes see the same stored values.
        mPref = context.getSharedPreferences("GSPreference", Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * SharedPreferenceに保存されたApplicationIDを取り出す。<br>
     * @return ApplicationID
     */
    public String getApplicationIdForPreference() {

        // Key shared with savePreferenceApplicationId and isApplicationID.
        String applicationId = PreferenceUtil.getStringPreferencesValue(mPref, "ApplicationID");
        return applicationId;
    }

    /**
     * assetsフォルダに配置されたファイルを1行ずつ読み込む<br>
     * @param filePath 対象ファイルパス
     * @return 読み込んだ文字列
     */
    public String getAssetsStringValue(String filePath) throws IOException {

        InputStream inputStream;
        inputStream = mContext.getResources().getAssets().open(filePath);
        BufferedReader bufferdReader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder sBuilder = new StringBuilder();
        String str;

        // Lines are appended with no separator, so a file with the lines "a" and "b" gives "ab".
        // An open failure throws IOException before the reader exists.
        str = bufferdReader.readLine();

        while (str != null) {
            sBuilder.append(str);
            str = bufferdReader.readLine();
        }
        bufferdReader.close();

        return sBuilder.toString();
    }

    /**
     * Preference disableFlagの値を取得する。<br>
     * @return true:無効化 false:無効化されていない
     */
    public boolean getPreferenceDisableFlag() {

        // Reads the value stored by savePreferenceDisableFlag.
        boolean disableFlag = PreferenceUtil.getBoolenPreferencesValue(mPref, "disableFlag");
        return disableFlag;
    }

    /**
     * Preference に ApplicationIDをもっているか<br>
     * @return true 保持している false 保持していない
     */
    public boolean isApplicationID() {

        String applicationId = PreferenceUtil.getStringPreferencesValue(mPref, "ApplicationID");
        // Any non-null value counts as present, including an empty string.
        if (applicationId != null) {
            // noop
        } else {
            return false;
        }

        return true;
    }

    /**
     * 対象BundelIDが、CPSDKアプリであるか判断<br>
     * @param applicaionList DBより取得したCPSDKアプリリスト
     * @param targetBundleId 判断対象となるBundleID
     * @return　boolean true = CPSDKアプリである。false = CPSDKアプリでない
     */
    public boolean isCPSDKApp(ArrayList applicaionList, String targetBundleId) {

        boolean returnCPSDKflag = false;

        Iterator itr = applicaionList.iterator();
        ApplicationListEntity applicationList = new ApplicationListEntity();
        while (itr.hasNext()) {
            applicationList = (ApplicationListEntity) itr.next();
            String bundelId = applicationList.getBundleId();
            // The loop returns on the first entity whose bundle ID equals targetBundleId. An empty
            // list returns false.
            if (bundelId.equals(targetBundleId)) {
                returnCPSDKflag = true;
                return returnCPSDKflag;
            }
        }

        return returnCPSDKflag;
    }

    /**
     * DBより取得したCPSDKアプリリストから、アプリIDのみのCSVリストを作成する。<br>
     * @param applicaitonListTable DBより取得したCPSDKアプリリストTable
     * @return CSVリスト文字列
     */
    public String returnApplicaitonIdCsv(ArrayList applicaitonListTable) {

        // ApplicaitonListエンティティよりApplicaionIDを取得
        ArrayList applicaitonList = new ArrayList();
        ApplicationListEntity applicaitonListEntity;

        Iterator itr = applicaitonListTable.iterator();

        while (itr.hasNext()) {
            applicaitonListEntity = (ApplicationListEntity) itr.next();
            applicaitonList.add(applicaitonListEntity.getApplicationId());
        }

        StringBuilder sb = new StringBuilder();

        // Copies the collected IDs into a String array in list order for the joining loop.
        String[] applicaitonIdArray = (String[]) applicaitonList.toArray(new String[] {});
        for (String applicaitonIdValue : applicaitonIdArray) {
            // The trim removes the 20-character "&applicationIdArray=" suffix; an empty list gives
            // "". For ["a","b"] this gives "a&applicationIdArray=b".
            sb.append(applicaitonIdValue).append("&applicationIdArray=");
        }

        // 末尾の"&applicationIdArray="を取り除く
        return sb.substring(0, Math.max(0, sb.length() - 20));
    }

    /**
     * 対象のBundleIDアプリの情報を返す。<br>
     * 一致するものが複数ある場合は最後のもの、ない場合は空のオブジェクトを返す。<br>
     * @param applicaitonObject　メモリ上にあるApplicaionList
     * @param targetBundleId 目標BundelID
     * @return ApplicationListオブジェクト
     */
    public ApplicationListEntity returnCPSDKAppliciatonInfo(ArrayList applicaitonObject, String targetBundleId) {

        ApplicationListEntity applicaitonListEntity = new ApplicationListEntity();
        ApplicationListEntity searchEntity;

        Iterator itr = applicaitonObject.iterator();

        while (itr.hasNext()) {
            searchEntity = (ApplicationListEntity) itr.next();
            // Later matches overwrite earlier ones, so the last match wins. With no match the
            // fresh entity returns with every field unset.
            if (searchEntity.getBundleId().equals(targetBundleId)) {
                applicaitonListEntity = searchEntity;
            }
        }

        return applicaitonListEntity;
    }

    /**
     * DBより取得したCPSDKアプリリストと、現在Android内にインストールされているアプリリストを<br>
     * 比較して、DBより取得したCPSDKアプリのみの情報を返す。<br>
     * @param applicationListList DBより取得したCPSDKアプリリスト
     * @return インストールされているアプリに限っての<br>
     * インストールされているCPSDKアプリApplicationListEntityリスト
     */
    public ArrayList returnInstallCPSDKApplicationList(ArrayList applicationListList) {

        // インストールしているパッケージ一覧の取得
        ArrayList installedPackageList = AndroidUtility.returnInstallApplicationPackageName(mContext, false, false);

        // DBよりリストの取得
        ArrayList dbList = applicationListList;

        // Holds matching entities in the order of the installed package list, not the DB order.
        ArrayList returnAdList = new ArrayList();

        // インストール済のCPSDKアプリのみ取り出す。
        Iterator lisitr = installedPackageList.iterator();
        Iterator searchItr;
        String installedPackageName;
        String dbBundleId;
        ApplicationListEntity appListEntity;

        while (lisitr.hasNext()) {
            installedPackageName = (String) lisitr.next();
            searchItr = dbList.iterator();
            while (searchItr.hasNext()) {
                appListEntity = (ApplicationListEntity) searchItr.next();
                dbBundleId = appListEntity.getBundleId();
                // Each installed package is compared with every DB entity, so two DB rows with the
                // same bundle ID both get added.
                if (dbBundleId.equals(installedPackageName)) {
                    returnAdList.add(appListEntity);
                }
            }
        }

        return returnAdList;
    }

    /**
     * ApplicationIDをSPに保存する。<br>
     */
    public void savePreferenceApplicationId(String applicationId) {
        // Overwrites any stored ID. isApplicationID and getApplicationIdForPreference read the
        // value back.
        PreferenceUtil.setStringPreferenceValue(mPref, "ApplicationID", applicationId);
    }

    /**
     * SPに保存されたアプリ状態の無効化フラグを変更する。<br>
     */
    public void savePreferenceDisableFlag(boolean disableFlag) {
        // Overwrites the flag that getPreferenceDisableFlag reads.
        PreferenceUtil.setBoolenPreferenceValue(mPref, "disableFlag", disableFlag);
    }
}
