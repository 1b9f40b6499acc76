/*
 * Handles a package-install broadcast. It reads the installed package name from the intent's data
 * URI and loads the application list rows from the local database. If that package matches a
 * listed bundle ID, it collects every listed app that is installed on the device and joins their
 * application IDs with the separator "&applicationIdArray=". It then reads the UIID through the
 * content provider wrapper and hands the UIID and the joined IDs to ConversionAsync, which it
 * starts with execute(). Nothing is sent when the package is not listed or the UIID cannot be
 * loaded.
 */
package jp.co.obmelin.game.selection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.obmelin.game.selection.async.ConversionAsync;
import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

/**
 *
 * 新規インストール時に呼び出されるインストールレシーバー処理<br>
 *
 */
public class InstallReciever extends BroadcastReceiver {

    /**
     * インストールアプリのbundleIDを取得する。<br>
     * @param intent インテント
     * @return インストールされたアプリのbundleID
     */
    private String getInstallPackageName(Intent intent) {

        String packageName;

        // The intent data is a package URI, so its text has the form "package:com.example.app".
        packageName = intent.getData().toString();
        // Removing the "package:" prefix leaves the bare package name, for example
        // "com.example.app". This is the form that isCPSDKApp compares with each entity's bundle
        // ID.
        packageName = packageName.replaceAll("package:", "");

        return packageName;
    }

    /**
     * CPSDK対象のアプリをDBから取得する。<br>
     * @param context内部で必要なリソースを取得するためのコンテキスト
     * @return CPSDK対象のアプリリストを返す
     */
    private ArrayList getXPSDKApplicaitonListFromDB(Context context) {

        // The result stays null when opening the database or findAll throws, because the catch
        // below sets null and the method then returns it.
        ArrayList ret = null;
        SQLiteDatabase readableDatabase;
        ApplicaionListDBHelper helper = null;

        try {
            helper = new ApplicaionListDBHelper(context, null, 1);
            readableDatabase = helper.getReadableDatabase();
            ApplicaitonListDao dao = new ApplicaitonListDao(readableDatabase);
            ret = dao.findAll();
        } catch (Exception e) {
            ret = null;
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * メモリ上にあるApplicaiotnListから、CSV文字列を作成して返す<br>
     * @param applicaitonList APIに送信するApplicationIDArrayのCSV
     * @return CSV文字列を返す
     */
    private String returnApplicaitonIdCsv(ArrayList applicaitonList) {

        // ApplicaitonListエンティティよりApplicaionIDを取得
        ArrayList applicaitonIdList = new ArrayList();
        ApplicationListEntity applicaitonListEntity;

        // Collects only the application IDs, keeping the list order. For example, entities with
        // IDs "a" and "b" end up as "a&applicationIdArray=b".
        Iterator itr = applicaitonList.iterator();

        while (itr.hasNext()) {
            applicaitonListEntity = (ApplicationListEntity) itr.next();
            applicaitonIdList.add(applicaitonListEntity.getApplicationId());
        }

        // The trim removes exactly 20 characters, the length of "&applicationIdArray=". An empty
        // list gives "".
        StringBuilder sb = new StringBuilder();

        String[] applicaitonIdArray = (String[]) applicaitonIdList.toArray(new String[] {});
        for (String applicaitonId : applicaitonIdArray) {
            sb.append(applicaitonId).append("&applicationIdArray=");
        }

        // 末尾の"&applicationIdArray="を取り除く
        return sb.substring(0, Math.max(0, sb.length() - 20));
    }

    /**
     * インストール時に呼び出される処理<br>
     * @param context コンテキスト
     * @param intent インテント
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // インストールされたアプリのBundelIDを取得
        String targetInstallBundleId = getInstallPackageName(intent);

        // Dataテーブル上のApplicaitonIDList取得
        ArrayList applicaitonListLists = getXPSDKApplicaitonListFromDB(context);

        GameSelectionUtility utility = new GameSelectionUtility(context);

        // True as soon as one DB entity's bundle ID equals the installed package name. An empty
        // list gives false, so nothing is sent.
        boolean isCPSDKApp = utility.isCPSDKApp(applicaitonListLists, targetInstallBundleId);

        // 対象アプリがCPSDKアプリの場合、CPSDKアプリ一覧を取得し、Conversionを行う。
        if (isCPSDKApp) {

            // This list holds every installed app that has a row in the DB list, not only the app
            // that was just installed.
            ArrayList xpsdkApplicaitonList = utility.returnInstallCPSDKApplicationList(applicaitonListLists);
            String applicaitonIdCsv = returnApplicaitonIdCsv(xpsdkApplicaitonList);

            ContentProviderWrapper wrapper = new ContentProviderWrapper();

            String uiidValue = null;

            try {
                // If loading fails, no conversion is sent.
                uiidValue = wrapper.loadUiid(context);
            } catch (Exception e) {
                return;
            }

            // Conversion送信
            ConversionAsync async = new ConversionAsync(uiidValue, applicaitonIdCsv, context, 1);
            // execute() starts the send in the background, so onReceive returns without waiting
            // for the result.
            async.execute();
        }
    }
}
