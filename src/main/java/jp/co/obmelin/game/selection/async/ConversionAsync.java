/*
 * Sends the Conversion request in the background for a device ID and a prebuilt application ID
 * parameter string, retrying up to five times. It then logs the outcome on the UI thread. The
 * constructor builds the header container once with the caller's trigger value, and each attempt
 * writes its index into that container before calling Conversion.conversion.
 */
package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.obmelin.game.selection.api.Conversion;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.entity.ConversionEntity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.json.JSONException;

/**
 *<p>AsyncTask that calls the Conversion API</p>
 *<ul>
 *<li>retries the request up to 5 times</li>
 *<li>on success logs the connection confirmation</li>
 *</ul>
 *
 */
public class ConversionAsync extends AsyncTask {


	private String mApplicaitonIdList;
	private RequestHeaderContainer mRequestHeaderContainer;
	private Context mContext;
	private String mUiid;


	public ConversionAsync(String uiid, String applicaitonIdList, Context context, int requestTrigger){

		// set uiid
		this.mUiid = uiid;
		// set applicationidlist
		this.mApplicaitonIdList = applicaitonIdList;
		// context
		this.mContext = context;
		// request RequestHeader
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		// The trigger value comes from the caller, while the flag is always set to true here.
		mRequestHeaderContainer.setRequestTrigger(requestTrigger);
		mRequestHeaderContainer.setXrequestTrigger(true);

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ConversionEntity doInBackground(Object... params) {
		// Conversion
		ConversionEntity conversionEntity = null;

		// Any exception ends the current attempt and moves on to the next. A completed call breaks
		// out, so at most one request succeeds.
		for(int i = 0; i < 5; i++) {
			// Conversion - acquisition trial count
			mRequestHeaderContainer.setRequestCnt(i);

			try{
				conversionEntity = Conversion.conversion(mUiid, mApplicaitonIdList, mRequestHeaderContainer);

			} catch (JSONException e) {
				continue;

			} catch (HttpException e) {
				continue;

			}catch (Exception e) {
				continue;

			}

			break;
		}

		// This is null when all five attempts threw, since it is assigned only by a completed
		// call.
		return conversionEntity;
	}

	private String getNowDate(){
		// Formats the current time as year.month.day, the literal word at, then
		// hours:minutes:seconds and the time zone name.
		final DateFormat df = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss z");
		final Date date = new Date();
		return df.format(date);
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((ConversionEntity) result);
	}

	/**
	 * A null entity logs nothing. An exception while reading the package name or preference ID, or
	 * while building the message, logs only the failure text.
	 */
	protected void onPostExecute(ConversionEntity conversionEntity) {
		// UI thread
		if(conversionEntity != null){

			try{
				// log time, package name, application ID and uiid

				String nowDate = getNowDate();
				String packageName = mContext.getPackageName();

				// get applicationID frompreference
				GameSelectionUtility utility = new GameSelectionUtility(mContext);
				String applicaitonID = utility.getApplicationIdForPreference();

				LogUtility.applicaitonDebug("GameSelectionSDK疎通確認完了 起動時間 = "+nowDate +" packageName = " + packageName + " ApplicaitonID = "+ applicaitonID+ " ID = "+conversionEntity.getUiid(), mContext);

			}catch(Exception exception){
				LogUtility.applicaitonDebug("GameSelectionSDK疎通に失敗しました",mContext );

			}
		}
	}

}
