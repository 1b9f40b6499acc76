package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;
import jp.co.obmelin.game.selection.util.LogUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSelectionSDK BootNotify API
 */
public class BootNotify {

	/**
	 * BootNotify API, notifies the server that the application has booted.
	 * 
	 * @param applicationId　Application ID for each application
	 * @param uuid ID of the device
	 * @param requestHeaderContainer values sent in the request header
	 * @return BootNotifyEntity parsed from the response JSON
	 * @throws JSONException 　If the fail parse json
	 */
	public static BootNotifyEntity bootNotify(String applicationId, String uuid,
			RequestHeaderContainer requestHeaderContainer) throws JSONException {

		LogUtility.debug("BootNotify#bootNotify");

		// create a postParameter
		Map<String, String> postParameter = new HashMap<String, String>();
		// The device ID is sent under the key "uiid", the same key getDataAndParse reads back from
		// the response. Keep both spellings in step.
		postParameter.put("applicationId", applicationId);
		postParameter.put("uiid", uuid);

		BootNotifyEntity entity = null;
		entity = getDataAndParse(postParameter, requestHeaderContainer);

		return entity;
	}

	/**
	 * BootNotify API for the first boot, when no device ID exists yet.
	 * 
	 * @param applicationId　Application ID for each application
	 * @param requestHeaderContainer values sent in the request header
	 * @return BootNotifyEntity parsed from the response JSON
	 * @throws JSONException 　If the fail parse json
	 */
	public static BootNotifyEntity bootNotifyFirstBoot(String applicationId,
			RequestHeaderContainer requestHeaderContainer) throws JSONException {

		LogUtility.debug("BootNotify#bootNotifyFirstBoot");

		// create a postParameter
		Map<String, String> postParameter = new HashMap<String, String>();
		// Only applicationId is sent here. With no "uiid" key in the request, the uiid must come
		// back in the response for parsing to succeed.
		postParameter.put("applicationId", applicationId);

		BootNotifyEntity entity = null;
		entity = getDataAndParse(postParameter, requestHeaderContainer);

		return entity;
	}

	/**
	 * requests the server and parses the JSON response into an object
	 * 
	 * @param postParameter
	 *            　Post parameters to be included in the request
	 * @return BootNotifyEntity
	 */
	private static BootNotifyEntity getDataAndParse(
			Map<String, String> postParameter,
			RequestHeaderContainer requestHeaderContainer) throws JSONException {
		// uri builder
		Uri.Builder builder = new Uri.Builder();
		// urlScheme
		builder.scheme("https");
		// API server
		builder.encodedAuthority("sdk-api.example");
		// API path
		builder.path("api/bootNotify");

		JSONObject response = GetJson.getJson(builder, postParameter, 2,
				requestHeaderContainer);

		// API Check if an error guide
		ApiUtility.checkApiStatus(response);

		BootNotifyEntity entity = new BootNotifyEntity();

		// getString throws JSONException when "uiid" is missing or null. The async callers catch
		// that and try again, up to five times.
		String uuid = response.getString("uiid");

		entity.setUiid(uuid);

		return entity;

	}

}
