// Stand-in for the AMoAd SDK's Key: the parameter keys the interstitial's callAPI reads; not the real SDK.
package com.amoad.amoadsdk;

public enum Key {
	interval, type, show, hide, text, appKey, name, appendix
}
