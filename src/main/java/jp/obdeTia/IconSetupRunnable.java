/*
 * Creates the third-party icon views for enabled entries in manager.iconEntries and stores each
 * under view. An AST entry gets an IconLoader with one IconCell, and an EXCHA entry gets an
 * ExchangerPrelude. Each is made only when its code or id is non-empty and the manager holds none
 * yet, so running again adds nothing.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.metaps.ExchangerPrelude;
import com.metaps.ExchangerPreludeConfig;

import java.util.HashMap;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;

class IconSetupRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	IconSetupRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	public void run()
	{
		for (HashMap<String, Object> data : this.manager.iconEntries)
		{
			if (!((String)data.get("pow")).equals("0"))
			{
				if (((String)data.get("ID")).equals("AST") && this.manager.config.astCode.length() > 0 && this.manager.iconLoader == null)
				{
					this.manager.iconLoader = new IconLoader(this.manager.config.astCode, this.manager.app.activity);
					this.manager.iconLoader.setRefreshInterval(20);
					IconCell view = new IconCell(this.manager.app.activity, null);
					view.addToIconLoader(this.manager.iconLoader);
					// Color.alpha(0) evaluates to 0, which is fully transparent, so the cell's
					// title text is not seen.
					view.setTitleColor(Color.alpha(0));
					// The cell is 72 units times the renderer scale; at scale 1.5 it is 108 pixels
					// square.
					view.setLayoutParams(new LinearLayout.LayoutParams((int)(72 * this.manager.app.renderer.scale), (int)(72 * this.manager.app.renderer.scale)));
					data.put("view", view);
				}
				else if (((String)data.get("ID")).equals("EXCHA") && this.manager.config.metapsId.length() > 0 && this.manager.exchangerPrelude == null)
				{
					ExchangerPreludeConfig cnfg = new ExchangerPreludeConfig();
					cnfg.setIconSize(70);
					this.manager.exchangerPrelude = new ExchangerPrelude(this.manager.app.activity, null, cnfg);
					data.put("view", this.manager.exchangerPrelude);
				}
			}
		}
	}
}
