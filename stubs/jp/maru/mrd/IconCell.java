// Stand-in for the jp.maru.mrd SDK's IconCell: a blank icon cell filled in by its IconLoader; not the real
// SDK.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	public boolean loaded;
	public int titleColor;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addToIconLoader(IconLoader loader) {
		loader.add(this);
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	void markLoaded() {
		loaded = true;
		invalidate();
	}
}
