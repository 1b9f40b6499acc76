// Stand-in for the Google Ads SDK's AdSize: a banner size in dp; not the real SDK.
package com.google.ads;

public final class AdSize {
	/**
	 * This stub has only BANNER; the Google Ads AdSize also defines IAB_MRECT, SMART_BANNER and
	 * others.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
