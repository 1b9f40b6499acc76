/*
 * Base activity for the game selection screens: onCreate removes the window title bar, and the
 * preference, display-metrics and pixel-size fields are left at their defaults for subclasses to
 * fill.
 */
package jp.co.obmelin.game.selection.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.CheckBox;

public class GameSelectionBaseActivity extends Activity {

	protected SharedPreferences pref;
	protected String mPreferenceUserKey = "";

	CheckBox checkDelete;

	/** メトリクス */
	protected DisplayMetrics metrics;

	protected int widthPixels = 0;

	protected int heightPixels = 0;

	public int deviceSizeVal = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any setContentView, so subclasses should call
		// super.onCreate before setting their content.
		super.onCreate(savedInstanceState);
		//タイトルバーを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
}
