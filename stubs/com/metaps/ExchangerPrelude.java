// Stand-in for the metaps SDK's ExchangerPrelude: a blank icon of the configured size; a tap opens the
// Exchanger full screen; not the real SDK.
package com.metaps;

import android.app.Activity;
import android.view.View;

public class ExchangerPrelude extends View {
	private final ExchangerPreludeConfig config;

	public ExchangerPrelude(final Activity activity, final ExchangerListener listener, ExchangerPreludeConfig config) {
		super(activity);
		this.config = config;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Exchanger.showFullScreen(activity, listener, true);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (config.iconSize * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}
}
