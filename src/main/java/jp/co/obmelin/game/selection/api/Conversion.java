package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.entity.ConversionEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSelectionSDK Conversion API
 */
public class Conversion {

	/**
	 * @param String
	 *            uiid　ID of the device
	 * @param String
	 *            applicationIdArray　Application ID for each application
	 * @param RequestHeaderContainer
	 *            requestHeaderContainer the parameters associated with
	 *            requestheader stored
	 * @return ConversionEntity parsed from the response JSON
	 * @throws JSONException
	 *             　If the fail parse json
	 */
	public static ConversionEntity conversion(String uiid,
			String applicationIdArray, RequestHeaderContainer requestHeaderContainer)
			throws JSONException {
		// creating a postparameter
		Map<String, String> postParameter = new HashMap<String, String>();
		// applicationIdArray is one pre-joined string. From BootNotifyFirstBootAsync it looks like
		// "a&applicationIdArray=b".
		postParameter.put("applicationIdArray", applicationIdArray);
		postParameter.put("uiid", uiid);
		ConversionEntity entity = null;
		entity = getDataAndParse(postParameter, requestHeaderContainer);
		return entity;
	}

	/**
	 * requests the server and parses the JSON response into an object
	 * 
	 * @param postParameter
	 *            　Post parameters to be included in the request
	 * @param requestHeaderContainer
	 *            requestheader
	 * @return ConversionEntity A Object that organized the APIresopnse values
	 *         identifying user's device ID
	 */
	private static ConversionEntity getDataAndParse(
			Map<String, String> postParameter,
			RequestHeaderContainer requestHeaderContainer) throws JSONException {
		// uri builder
		Uri.Builder builder = new Uri.Builder();
		// urlScheme
		builder.scheme("https");
		// API server
		builder.encodedAuthority("sdk-api.example");
		// API path
		builder.path("api/conversion");
		JSONObject json = null;

		ConversionEntity entity = null;
		json = GetJson.getJson(builder, postParameter, 2, requestHeaderContainer);
		// getString throws JSONException if "uiid" is absent, and that happens before
		// checkApiStatus runs below.
		String uiid = json.getString("uiid");
		// API Check if an error guide
		ApiUtility.checkApiStatus(json);
		// The entity is created only after the status check returns, so a returned entity always
		// carries a uiid.
		entity = new ConversionEntity();
		entity.setUiid(uiid);
		return entity;
	}

}
