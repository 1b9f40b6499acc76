// Stand-in for the AMoAd SDK's callback interface g: a and b report failure, c success; not the real SDK.
package com.amoad;

public interface g {
	void a();

	void b();

	void c();
}
