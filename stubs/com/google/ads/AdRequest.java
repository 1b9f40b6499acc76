// Stand-in for the Google Ads SDK's AdRequest: an empty request and the failure codes; not the real SDK.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		/**
		 * This stub has only INVALID_REQUEST; the Google Ads ErrorCode also has NO_FILL,
		 * NETWORK_ERROR and INTERNAL_ERROR.
		 */
		INVALID_REQUEST
	}

	public AdRequest() {
	}
}
