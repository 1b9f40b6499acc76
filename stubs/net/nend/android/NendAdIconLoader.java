// Stand-in for the nend SDK's NendAdIconLoader: only records that it was stopped; not the real SDK.
package net.nend.android;

public class NendAdIconLoader {
	public boolean stopped;

	public void stop() {
		stopped = true;
	}
}
