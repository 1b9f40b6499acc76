// Stand-in for the metaps SDK's ExchangerPreludeConfig: holds the icon size in dp; not the real SDK.
package com.metaps;

public class ExchangerPreludeConfig {
	int iconSize;

	public ExchangerPreludeConfig() {
	}

	public void setIconSize(int iconSize) {
		this.iconSize = iconSize;
	}
}
