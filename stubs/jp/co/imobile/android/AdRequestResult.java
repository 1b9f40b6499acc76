// Stand-in for the i-mobile SDK's AdRequestResult: whether a banner request succeeded; not the real SDK.
package jp.co.imobile.android;

public class AdRequestResult {
	private final boolean succeeded;

	AdRequestResult(boolean succeeded) {
		this.succeeded = succeeded;
	}

	public boolean isSucceeded() {
		return succeeded;
	}
}
