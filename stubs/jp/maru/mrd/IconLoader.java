// Stand-in for the jp.maru.mrd SDK's IconLoader: while loading with a non-empty code its cells are marked
// loaded on the main looper; no network; not the real SDK.
package jp.maru.mrd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class IconLoader {
	private final String code;
	public int refreshInterval;
	public boolean loading;
	private final ArrayList<IconCell> cells = new ArrayList<IconCell>();

	public IconLoader(String code, Activity activity) {
		this.code = code;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	void add(IconCell cell) {
		cells.add(cell);
	}

	public void startLoading() {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!loading || code == null || code.length() == 0)
					return;
				for (IconCell cell : cells)
					cell.markLoaded();
			}
		});
	}

	public void stopLoading() {
		loading = false;
	}
}
