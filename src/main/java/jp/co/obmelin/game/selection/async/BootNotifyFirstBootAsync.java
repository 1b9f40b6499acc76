package jp.co.obmelin.game.selection.async;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.exception.HttpUnExpectedStatusException;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;

import jp.co.obmelin.game.selection.connect.exception.HttpException;
import org.json.JSONException;

/**
 *<p>AsyncTask that calls the BootNotify API on the first boot</p>
 *<ul>
 *<li>stores the issued uiid and starts the conversion request</li>
 *</ul>
 *
 */
public class BootNotifyFirstBootAsync extends AsyncTask {


	private String mApplicationId;
	private RequestHeaderContainer mRequestHeaderContainer;
	private Context mContext;
	private ArrayList mCpsdkApplicationInfoArray;

	public BootNotifyFirstBootAsync(Context context, String applicaitonId, ArrayList cpsdkApplicationInfoArray){

		// request RequestHeader
		mRequestHeaderContainer = new RequestHeaderContainer(context);
		this.mContext = context;
		this.mApplicationId = applicaitonId;
		mRequestHeaderContainer.setXrequestTrigger(true);
		// Trigger 0 with flag true, the same as BootNotifyAsync.
		mRequestHeaderContainer.setRequestTrigger(0);
		// store array of install application for cpsdk
		this.mCpsdkApplicationInfoArray = cpsdkApplicationInfoArray;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected BootNotifyEntity doInBackground(Object... params) {
		// BootNotify
		BootNotifyEntity bootNotifyEntity = null;

		// Up to five attempts. Any exception moves on, a success breaks out, and five failures
		// return null.
		for(int i = 0; i < 5; i++) {
			// BootNotify - acquisition trial count
			mRequestHeaderContainer.setRequestCnt(i);

			try{
				bootNotifyEntity = BootNotify.bootNotifyFirstBoot(mApplicationId, mRequestHeaderContainer);

			} catch (JSONException e) {
				continue;

			} catch (HttpException e) {
				continue;

			} catch (HttpUnExpectedStatusException e) {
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
			// The boot time is stored only when the server answered with an entity.
			utitlity.setBootTimeFormatToPreference();

			// store providerUiid
			ContentProviderWrapper wrapper = new ContentProviderWrapper();

			try{
				// A failed provider write is ignored, and the conversion request still goes out
				// with this uiid.
				wrapper.writeUiid(mContext, bootNotifyEntity.getUiid());


			}catch(Exception exception){

			}

			GameSelectionUtility utility = new GameSelectionUtility(mContext);
			// application ID parameter for the Conversion API, built from the installed CPSDK applications
			ArrayList installedCPSDKApplicationList = utility.returnInstallCPSDKApplicationList(mCpsdkApplicationInfoArray);
			// This uses the private joiner below, so IDs are separated by "&applicationIdArray=".
			String applicationIdArray = returnApplicaitonIdCsv(installedCPSDKApplicationList);

			ConversionAsync conversion = new ConversionAsync(bootNotifyEntity.getUiid(), applicationIdArray, mContext, 0);
			conversion.execute();

		}
	}

	// joins the application IDs with "&applicationIdArray="
	private String returnApplicaitonIdCsv(ArrayList applicationList){

		// For IDs "a" and "b" the builder holds "a&applicationIdArray=b&applicationIdArray=".
		// Cutting the last 20 characters leaves "a&applicationIdArray=b". An empty list gives "".
		ArrayList idList = new ArrayList();

		Iterator iterator = applicationList.iterator();

		while(iterator.hasNext()){

			// Every element must be an ApplicationListEntity, or the cast throws
			// ClassCastException.
			ApplicationListEntity entity = (ApplicationListEntity) iterator.next();

			String id = entity.getApplicationId();

			idList.add(id);

		}

		StringBuilder builder = new StringBuilder();

		String[] idArray =(String[]) idList.toArray(new String[0]);

		for(String id : idArray){
			// This separator is exactly 20 characters long, which the substring below relies on.
			// Change both together.
			builder.append(id).append("&applicationIdArray=");
		}

		// drop the trailing "&applicationIdArray="
		return builder.substring(0, Math.max(0, builder.length() - 20));

	}



}
