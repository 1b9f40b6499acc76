/*
 * Fetches the application list from the API in the background and acts on it on the UI thread.
 * doInBackground makes up to five attempts and passes the list, or null, to onPostExecute. All
 * attempts share one header container. When a list arrives, onPostExecute first saves this app's
 * application ID and disable flag to preferences if no ID is saved yet. It then replaces the
 * database table with the list, starts the boot logic and gives the list to a
 * GameSelectionContainer.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.api.GetApplicationList;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.api.dto.ApplicationListDto;
import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.conserved.database.DbaccessController;
import jp.co.obmelin.game.selection.controller.ApplicationStartsLogic;
import jp.co.obmelin.game.selection.controller.GameSelectionContainer;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.json.JSONException;

/**
 *<p>AsyncTask that acquires the application list</p>
 *<ul>
 *<li>fetches the application list from the API, retrying up to 5 times</li>
 *<li>stores the list in the database and starts the application logic</li>
 *</ul>
 *
 */
public class ApplicationListAsync extends AsyncTask {

	private Context mContext;

	/**
	 * Created once per task, so every retry in doInBackground updates the same header values.
	 */
	private RequestHeaderContainer mRequestHeaderContainer;

	public ApplicationListAsync(Context mContext){

		mRequestHeaderContainer = new RequestHeaderContainer(mContext);

		this.mContext = mContext;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ArrayList doInBackground(Object... params) {
		// getApplicationList
		ArrayList libList = null;
		ApplicationListDto applicationListDto = null;
		// Counts failed attempts. It rises only on an exception, and a successful attempt returns
		// at once, so reaching five means every attempt failed.
		int i = 0;

		while(i < 5) {
			// Application list - acquisition trial count
			mRequestHeaderContainer.setRequestCnt(i);

			try{
				applicationListDto = GetApplicationList.getApplicationList(mRequestHeaderContainer);
				libList = applicationListDto.getapplicationList();

			} catch (JSONException e) {
				i++;
				continue;

			} catch (Exception e) {
				i++;
				continue;

			}

			// Only a request that completed without throwing reaches here, and it ends the loop
			// with that list.
			return libList;
		}

		if(i > 5){
			// list
			libList = applicationListDto.getapplicationList();
		}

		// After five failures libList was never assigned, so null is returned and onPostExecute
		// does nothing.
		return libList;
	}

	/**
	 * Replaces the stored application list with the given one. An empty table is filled directly;
	 * otherwise the existing rows are deleted first, so after success the table holds only the new
	 * list.
	 */
	private void registrationDatabase(ArrayList applicationLists){

		LogUtility.debug("ApplicaitonListAsync＃onPostExecute DB登録処理処理" );

		ApplicaionListDBHelper helper = null;

		try{
			helper = new ApplicaionListDBHelper(mContext, null, 1);

			SQLiteDatabase db = helper.getReadableDatabase();

			ApplicaitonListDao dao = new ApplicaitonListDao(db);

			DbaccessController controller = new DbaccessController();

			// store applicationdata to database

			int dbListSize = dao.findAll().size();

			if(dbListSize == 0){

				controller.addData(applicationLists, db);

				LogUtility.debug("ApplicaitonListAsync＃registrationDatabase DB登録処理処理 データが0件なので登録" );

			}else{

				dao.delete();

				LogUtility.debug("ApplicaitonListAsync＃registrationDatabase DB登録処理処理 データが1件以上なのでテーブルを消滅" );

				controller.addData(applicationLists, db);
				LogUtility.debug("ApplicaitonListAsync＃registrationDatabase DB登録処理処理 データが1件以上なのでテーブルを消滅 -> データ登録" );

			}



		}catch(Exception ex){
			// Any database failure abandons the update without notice, while the finally block
			// still closes the helper.
			return;
		}finally{
			helper.close();
		}


	}

	@Override
	protected void onPostExecute(Object result) {
		// The task is declared with a raw type, so this override casts the result and forwards it
		// to the typed overload below.
		onPostExecute((ArrayList) result);
	}

	/**
	 * A null list, meaning all five attempts failed, skips every step below.
	 */
	protected void onPostExecute(ArrayList applicationLists) {
		// UI thread

		// null -> result of API
		if(applicationLists != null){

			GameSelectionUtility utility = new GameSelectionUtility(mContext);
			String applicationId = utility.getApplicationIdForPreference();
			LogUtility.debug("13 ApplicaitonListAsync＃onPostExecute プリファレンスからappliciaionIDを取得 appliicaiotnID = " + applicationId );
			// The lookup by package name happens only when no application ID is saved yet, so a
			// saved ID is not overwritten here.
			if(applicationId == null){
				// if applicationID does not exist in preference, search the API result by own package name
				ApplicationListEntity applicationListEntity = utility.returnCPSDKAppliciatonInfo(applicationLists, mContext.getPackageName());
				LogUtility.debug("14 ApplicaitonListAsync＃onPostExecute プリファレンスからappliciaionIDが取得できない APIApplicationListからのResultから自分アプリのパッケージ名で検索 " );

				// If this app's package name is not in the list, no preference is saved.
				if(applicationListEntity != null){

					// saving preference value
					utility.savePreferenceApplicationId(applicationListEntity.getApplicationId());
					utility.savePreferenceDisableFlag(applicationListEntity.isDisableFlag());

					LogUtility.debug("ApplicaitonListAsync＃onPostExecute サーバから取得した値からアプリケーションIDを登録  " );

				}

			}

			// store the application list in the database
			registrationDatabase(applicationLists);

			// Request the start of the application and check if it exists

			ApplicationStartsLogic logic = new ApplicationStartsLogic();
			logic.bootApplicaition(mContext, applicationLists);

			GameSelectionContainer container = new GameSelectionContainer();
			container.setGameSelectionApplicaitoinList(applicationLists);

		}

	}


}
