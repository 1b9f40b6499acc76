package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpException;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import org.json.JSONException;

/**
 *<p>AsyncTask that calls the BootNotify API</p>
 *<ul>
 *<li>retries the request up to 5 times</li>
 *<li>on success stores the boot time and starts the conversion request</li>
 *</ul>
 *
 */
public class BootNotifyAsync extends AsyncTask {

	private String mUiid;
	private String mApplicaitonId;
	private Context mContext;
    private RequestHeaderContainer mRequestHeaderContainer;
	private ArrayList mCpsdkApplicationInfoArray;

	public BootNotifyAsync(String uiid, String applicaitonId, Context context, ArrayList cpsdkApplicationInfoArray){
		// set uiid
		this.mUiid = uiid;
		// set application id
		this.mApplicaitonId = applicaitonId;
		// set context
		this.mContext = context;
		// request RequestHeader
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		// Trigger 0 with flag true marks this request, as in the other BootNotify task.
		mRequestHeaderContainer.setRequestTrigger(0);
		mRequestHeaderContainer.setXrequestTrigger(true);
		// store cpsdk package information
		this.mCpsdkApplicationInfoArray = cpsdkApplicationInfoArray;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected BootNotifyEntity doInBackground(Object... params) {
		// BootNotify
		BootNotifyEntity bootNotifyEntity = null;

		// Up to five attempts. Every exception moves on, and the first success breaks out.
		for(int i = 0; i < 5; i++) {
			// BootNotify - acquisition trial count
			mRequestHeaderContainer.setRequestCnt(i);


			try{
				// A failed call throws before assigning, so bootNotifyEntity stays null unless an attempt
				// succeeds.
				bootNotifyEntity = BootNotify.bootNotify(mApplicaitonId, mUiid, mRequestHeaderContainer);

			} catch (JSONException e) {
				continue;

			} catch (HttpException e) {
				continue;

			} catch (Exception e) {
				continue;

			}

			break;

		}

		return bootNotifyEntity;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The raw AsyncTask calls this Object overload, which casts and forwards.
		onPostExecute((BootNotifyEntity) result);
	}

	protected void onPostExecute(BootNotifyEntity bootNotifyEntity) {
		// UI thread

		if(bootNotifyEntity != null){

			// store bootNotify time to setPerference
			GameSelectionTimeManagerUtitlity utitlity = new GameSelectionTimeManagerUtitlity(mContext);
			// The boot time is stored only after a successful notify.
			utitlity.setBootTimeFormatToPreference();

			GameSelectionUtility utility = new GameSelectionUtility(mContext);
			// application ID parameter for the Conversion API, built from the installed CPSDK applications
			ArrayList installedCPSDKApplicationList = utility.returnInstallCPSDKApplicationList(mCpsdkApplicationInfoArray);
			String applicaitonIdArray = utility.returnApplicaitonIdCsv(installedCPSDKApplicationList);

			// This passes the uiid returned by the server, not mUiid, with trigger 0.
			ConversionAsync conversion = new ConversionAsync(bootNotifyEntity.getUiid(), applicaitonIdArray, mContext, 0);
			conversion.execute();

		}
	}

}
