// Stand-in for the metaps SDK's Exchanger listener type: told when a full or finish screen is closed;
// not the real SDK.
package com.metaps;

public interface ExchangerListener {
	void onClosed();
}
