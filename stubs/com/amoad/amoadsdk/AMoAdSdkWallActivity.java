// Stand-in for the AMoAd SDK's AMoAdSdkWallActivity: a plain screen that counts how often the wall was
// opened; no network; not the real SDK.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {
	public static int openCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openCount++;
		TextView text = new TextView(this);
		text.setText("Apps");
		setContentView(text);
	}
}
