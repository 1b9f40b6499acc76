// Stand-in for the AMoAd SDK's Command: the commands the interstitial's callAPI handles; not the real SDK.
package com.amoad.amoadsdk;

public enum Command {
	close, reload, resize, dialog, toast, wall, ad, kill
}
