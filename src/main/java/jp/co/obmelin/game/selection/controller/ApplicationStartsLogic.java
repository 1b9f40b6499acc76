/*
 * Runs the start-up sequence for the selection feature. initApplicaiton starts the asynchronous
 * application-list task, and bootApplicaition picks a notification task from the stored
 * application ID and a uiid. The uiid is looked up first in the app's own provider, then in each
 * installed app with a reachable provider, and a value found elsewhere is copied into the app's
 * own record. Which task runs depends on where the uiid came from and on the time manager's
 * answer.
 */
package jp.co.obmelin.game.selection.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.obmelin.game.selection.async.ApplicationListAsync;
import jp.co.obmelin.game.selection.async.BootNotifyAsync;
import jp.co.obmelin.game.selection.async.BootNotifyFirstBootAsync;
import jp.co.obmelin.game.selection.async.ConversionAsync;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

public class ApplicationStartsLogic {

	/**
	 * アプリ起動時に
	 * アプリケーション一覧の取得処理を呼び出す<br/>
	 * @param context 
	 */
	public void initApplicaiton(Context context){
		LogUtility.debug("1 ApplicationStartsLogic#initApplicaiton ApplicationList取得処理の呼び出し");
		new ApplicationListAsync(context).execute();
	}

	/**
	 * アプリ起動時に
	 * 自分、他所UIID取得
	 *  @param context 
	 *  @param installPackageNameList
	 */
	public void bootApplicaition(Context context, ArrayList installPackageNameList) {
		LogUtility.debug("2 ApplicationStartsLogic#bootApplicaition 2 ApplicationStartLogic#bootApplicaitionの呼び出し");
		GameSelectionUtility gameSelectionData = new GameSelectionUtility(context);
		// Preferenceに保存されているアプリケーションIDを取得
		String applicationId = gameSelectionData.getApplicationIdForPreference();
		// Without a stored application ID none of the notification tasks can be built, so start-up
		// stops here without logging.
		if (applicationId == null) {
			return;
		}
		String uiid = null;
		ContentProviderWrapper cpw = null;
		cpw = new ContentProviderWrapper();
		try{
			// A missing row throws and leaves uiid null; a row whose uiid column is NULL also
			// gives null, so both cases fall through to the search of other apps.
			uiid = cpw.loadUiid(context);
			LogUtility.debug("3 ApplicationStartsLogic#bootApplicaition 登録されているUIID = " + uiid);
		}catch (Exception e) {
			LogUtility.debug("4 ApplicationStartsLogic#bootApplicaition 自分アプリからUIIDが取得できなかった 登録されているUIID = " + uiid);
		}
		// UIIDが取得できなかった場合の処理
		if (uiid == null) {
			// 他アプリの取得処理呼び出す
			LogUtility.debug("6 ApplicationStartsLogic#bootApplicaition 自アプリからUIIDが取得出来なかったので、GameSelectionInstallアプリの保存領域を調べる");
			// 配列からアプリの数だけループを行う
			ArrayList gameSelectionInstallApplicaitonList = gameSelectionData.returnInstallCPSDKApplicationList(installPackageNameList);
			// Packages are tried in list order, and the first non-null uiid ends the loop. An app
			// whose provider has no row, or whose lookup otherwise throws, is skipped.
			Iterator gameSelectionInstallApplicaitonListIt = gameSelectionInstallApplicaitonList.iterator();
			while(gameSelectionInstallApplicaitonListIt.hasNext()) {
				ApplicationListEntity applicationListEntity = (ApplicationListEntity) gameSelectionInstallApplicaitonListIt.next();
				try{
					uiid = cpw.loadUiid(context, applicationListEntity.getBundleId());
					if(uiid != null) {
						break;
					}
				} catch (Exception e) {
					LogUtility.debug("7 ApplicationStartsLogic#bootApplicaition 1 新規登録 自アプリ、他アプリからUIIDが取得できない");
					LogUtility.error(e.toString());
					// Resetting after a failed lookup means that after the loop uiid is non-null
					// only if some app actually returned one.
					uiid =null;
				}
			}
			if(uiid != null) {
				try {
					LogUtility.debug("8 ApplicationStartsLogic#bootApplicaition1 他のDBから取x得したUIIDを、を自分のDBに書きこむ");
					// A failed write is only logged. The boot notification below is still sent
					// with the uiid found elsewhere, and if the copy was not stored the next start
					// searches other apps again.
					cpw.writeUiid(context, uiid);
				}catch (Exception e) {
					LogUtility.debug("9 ApplicationStartsLogic#bootApplicaition Error 他のDBから取得したUIIDを、を自分のDBに書きこむ際に失敗");
				}
				new BootNotifyAsync(uiid,applicationId, context, installPackageNameList).execute();
			} else {
				// 自分、他アプリかUIIDが取れなかった場合の処理
				LogUtility.debug("10 ApplicationStartsLogic#bootApplicaition自分、他アプリからUIIDが取れなかった場合の処理");
				// With no uiid anywhere, the first-boot notification is started instead, built
				// without a uiid.
				if (gameSelectionData.isApplicationID()) {
					LogUtility.debug("11 ApplicationStartsLogic#bootApplicaition Preferenceに保存されているApplicaitonIDが登録されている");
					//登録されているよ
					new BootNotifyFirstBootAsync(context, applicationId, installPackageNameList).execute();
				} else {
					LogUtility.debug("12 ApplicationStartsLogic#bootApplicaition Preferenceに保存されているApplicaitonIDが登録されていない　ここに来たら ちょーやばい");
				}
			}
		} else {
			LogUtility.debug("5 ApplicationStartsLogic#bootApplicaition 自アプリからUIIDが取得できたのでBootNotifyAsyncを呼び出す");
			// 起動通知を送るべきか調べる
			GameSelectionTimeManagerUtitlity gameSelectionTimeManagerUtitlity = new GameSelectionTimeManagerUtitlity(context);
			// 送るべきなら起動通知を送信
			if(gameSelectionTimeManagerUtitlity.isSendBootNotify()) {
				new BootNotifyAsync(uiid,applicationId, context, installPackageNameList).execute();
			// そうでなければコンバージョンを送信
			} else  {
				String installApplicaitonIdCsv = gameSelectionData.returnApplicaitonIdCsv(gameSelectionData.returnInstallCPSDKApplicationList(installPackageNameList));
				new ConversionAsync(uiid, installApplicaitonIdCsv, context, 0).execute(); 
			}
		}
	}
}
