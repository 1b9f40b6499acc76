package jp.co.obmelin.game.selection.api;

import android.content.Context;

/**
 * holds the values sent in the request header when acquiring information
 * from the API
 */
public class RequestHeaderContainer {

	/** application package name */
	private String appPackageName;
	/** number of failed requests */
	private int requestCnt;
	/** sdk version */
	private String sdkVersion;
	/** request trigger value */
	private int requestTrigger;
	/** request trigger flag */
	private boolean isXrequestTrigger;

	/**
	 * 
	 * @param Context
	 *            context used to obtain the package name
	 */
	public RequestHeaderContainer(Context context) {

		// context must be non-null. The package name is read once, here.
		setAppPackageName(context.getPackageName());
		setSdkVersion("1.0.1");
		// Defaults are trigger 1 and flag false. ApplicationListAsync keeps them, while the
		// BootNotify tasks set 0 and true, and ConversionAsync sets the trigger its caller passes
		// with flag true.
		setRequestTrigger(1);
		setXrequestTrigger(false);
	}
	/**
	 * returns the AppPackageName
	 * 
	 * @return AppPackageName App package name
	 */
	public String getAppPackageName() {
		return appPackageName;
	}
	/**
	 * return number of requests failed
	 * 
	 * @return requestCnt Count value that contains the number of requests
	 *         failed.
	 */
	public int getRequestCnt() {
		return requestCnt;
	}
	/**
	 * return SDKVersion
	 * 
	 * @return sdkVersion sdk version
	 */
	public String getSdkVersion() {
		return sdkVersion;
	}
	/**
	 * returns the request trigger
	 * 
	 * @return requestTrigger request trigger value
	 */
	public int getRequestTrigger() {
		return requestTrigger;
	}
	/**
	 * returns the request trigger flag
	 * 
	 * @return isXrequestTrigger request trigger flag
	 */
	public boolean isXrequestTrigger() {
		return isXrequestTrigger;
	}
	/**
	 * set AppPackageName
	 * 
	 * @param appPackageName
	 *            application package name
	 */
	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}
	/**
	 * set number of requests failed
	 * 
	 * @param requestCnt Count value that contains the number of requests failed.
	 */
	public void setRequestCnt(int requestCnt) {
		// The retry loops set this to the zero-based attempt index, 0 to 4. That equals the number
		// of earlier failed attempts in the same loop.
		this.requestCnt = requestCnt;
	}
	/**
	 * set SDKVersion
	 * 
	 * @param sdkVersion sdk version
	 */
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	/**
	 * set RequestTrigger
	 * 
	 * @param requestTrigger
	 *            request trigger value
	 */
	public void setRequestTrigger(int requestTrigger) {
		this.requestTrigger = requestTrigger;
	}
	/**
	 * set the request trigger flag
	 * 
	 * @param isXrequestTrigger
	 *            request trigger flag
	 */
	public void setXrequestTrigger(boolean isXrequestTrigger) {
		this.isXrequestTrigger = isXrequestTrigger;
	}

}
