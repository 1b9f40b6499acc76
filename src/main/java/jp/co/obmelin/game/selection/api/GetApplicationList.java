package jp.co.obmelin.game.selection.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.obmelin.game.selection.api.dto.ApplicationListDto;
import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.GetJson;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameSelectionSDK ApplicationList API
 */
public class GetApplicationList {

	/**
	 * @param RequestHeaderContainer
	 *            requestHeaderContainer this variable to insert the RequestHeader
	 *            values
	 * @return ApplicationListDto parsed from the response JSON
	 * @throws JSONException
	 *             　If the fail parse json
	 */
	public static ApplicationListDto getApplicationList(
			RequestHeaderContainer requestHeaderContainer) throws JSONException {

		// parameters sent to the API
		Map<String, String> postParameter = new HashMap<String, String>();

		// osType is the only parameter and is always "ANDROID".
		postParameter.put("osType", "ANDROID");

		// ApplicaitionList
		ApplicationListDto applicaionListDto = null;
		// request the server and parse the response
		applicaionListDto = getDataAndParse(postParameter,
				requestHeaderContainer);

		return applicaionListDto;
	}

	/**
	 * requests the server and parses the JSON response into an object
	 * 
	 * @param postParameter
	 *            　Post parameters to be included in the request
	 * @param requestHeaderContainer
	 *            requestheader
	 */
	private static ApplicationListDto getDataAndParse(
			Map<String, String> postParameter,
			RequestHeaderContainer requestHeaderContainer) throws JSONException {
		// uri builder
		Uri.Builder builder = new Uri.Builder();
		// urlScheme
		builder.scheme("https");
		// API server
		builder.encodedAuthority("sdk-api.example");
		// API path
		builder.path("api/getApplicationList");

		JSONObject response = GetJson.getJson(builder, postParameter, 1,
				requestHeaderContainer);

		// API Check if an error guide
		ApiUtility.checkApiStatus(response);

		ApplicationListDto dto = new ApplicationListDto();

		// application array of the response
		JSONArray array = response.getJSONArray("response");

		// An empty "response" array skips the loop, and the DTO gets an empty list, never null. A
		// missing "response" key has already thrown JSONException.
		int length = array.length();

		// Parsing list to set
		ArrayList libList = new ArrayList();
		for (int i = 0; i < length; i++) {

			ApplicationListEntity entity = new ApplicationListEntity();

			// getJSONObject throws if an element is not an object. Missing fields fall back to ""
			// and false, so every object still yields an entity.
			String applicationId = array.getJSONObject(i)
					.optString("applicationId", "");

			String bundleId = array.getJSONObject(i).optString(
					"bundleId", "");

			boolean disableFlag = array.getJSONObject(i)
					.optBoolean("disableFlag", false);

			String urlScheme = array.getJSONObject(i).optString(
					"urlScheme", "");

			entity.setApplicationId(applicationId);
			entity.setBundleId(bundleId);
			entity.setDisableFlag(disableFlag);
			entity.setUrlScheme(urlScheme);

			// add object
			libList.add(entity);
		}

		// The list holds only ApplicationListEntity objects, which readers cast back.
		dto.setapplicationList(libList);

		return dto;
	}

}
