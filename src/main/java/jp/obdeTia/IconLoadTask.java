/*
 * Fetches ad icons off the UI thread and then builds the ad's views on it. doInBackground runs
 * loadIcons, which downloads icons for the enabled entries in manager.iconEntries, checks the
 * manager's settings and downloads the main icon; onPostExecute passes that result to showAd.
 * showAd turns a drawable into a CellViewState whose image, title, subtitle and close views are
 * wired to the show and close listeners, and AdSlideInRunnable later places them on screen. Both a
 * null result and a finished setup end with stopThread.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * iconの画像を取得するスレッド
 */

class IconLoadTask extends AsyncTask
{
	final NewAppIconManager manager;
	/**
	 * Copied into manager.lastPackage once the ad is built.
	 */
	private final String adId;
	/**
	 * AsyncTaskコンストラクタ
	 * @param NAM NewAppIconManager
	 * @param adId 広告ID
	 */
	IconLoadTask(NewAppIconManager NAM, String adId)
	{
		this.manager = NAM;
		this.adId = adId;
	}
	
	/**
	 * Returns the main icon only when all settings are present, the download decodes, and an entry
	 * with ID AKUNOSOSHIKI exists; every other path returns null.
	 */
	protected Drawable loadIcons(Object... o)
	{
		for (HashMap<String, Object> data : this.manager.iconEntries) //広告データ取得
		{
			// Entries whose pow is 0 are skipped; every entry needs pow as a String for this
			// comparison.
			if (!((String)data.get("pow")).equals("0"))
			{
				String imgName = (String)data.get("imgName");
				// The view check means an entry that already holds a banner is not downloaded
				// again on a later run.
				if (imgName != null && !imgName.equals("-1") && data.get("view") == null)
				{
					InputStream is = null;
					Drawable drawable = null;
					try
					{
						// Errors from this download are caught per entry, so one bad icon leaves
						// the loop running.
						URL url = new URL("http://203.0.113.10/php/newApp/icon/" + imgName);
						is = url.openStream();
						drawable = DrawableContainer.createFromStream(is, "");
						is.close();
						// A stream that does not decode leaves the entry without a view, so the
						// next run tries it again.
						if (drawable == null) continue;
						String label;
						// The banner label is the URL value unless that is -1, in which case aURL
						// is used; URL must be present for this comparison.
						if (!((String)data.get("URL")).equals("-1")) label = (String)data.get("URL");
						else label = (String)data.get("aURL");
						data.put("view", new AdBanner(this.manager.app.activity, drawable, label));
					}
					catch (MalformedURLException e) {}
					catch (IOException e) {}
				}
			}
		}
		// Any key that is null, empty or -1 aborts the ad; showAd later parses scale, count and
		// size as integers, so those must also be numeric.
		String[] checks = new String[]
		{"url", "iconName", "title", "disc", "scale", "count", "size"
		}; //各項目のチェック
		for (int n = 0; n < checks.length; n++)
		{
			String key = checks[n];
			String data = this.manager.settings.get(key);
			DebugLog.log("=", data);
			if (data == null || data.length() == 0 || data.equals("-1")) return null;
		}
		Drawable drawable = null;
		try
		{
			URL url = new URL("http://203.0.113.10/php/newApp/icon/" + this.manager.settings.get("iconName"));//接続先のURLアドレス
			InputStream is = url.openStream();//URLアドレスに通信開始します
			drawable = Drawable.createFromStream(is, "");//アタッチメントをDrawableオブジェクトに代入します
			is.close();
			if (drawable != null)
			{
				for (HashMap<String, Object> data : this.manager.iconEntries)
				{
					// The main icon goes to the first entry with this ID, and that entry's aURL is
					// replaced by the settings url; without such an entry the result is null.
					if (((String)data.get("ID")).equals("AKUNOSOSHIKI"))
					{
						data.put("aURL", this.manager.settings.get("url"));
						data.put("view", new AdBanner(this.manager.app.activity, drawable.mutate(), this.manager.settings.get("url")));
						return drawable;
					}
				}
				return null;
			}
		}
		catch(MalformedURLException e)
		{
			return null;
		}
		catch(IOException e)
		{
			return null;
		}
		// Reached only when decoding gave null, so this also returns null.
		return drawable;
	}
	
	/**
	 * The annotation covers setBackgroundDrawable on the close button.
	 */
	@SuppressWarnings("deprecation")
	protected void showAd(Drawable drawable)
	{
		// A null result ends the thread without creating an ad cell.
		if (drawable == null) this.manager.stopThread();
		else
		{
			// size is halved with integer division, so 141 gives 70; these three parsed values
			// feed CellViewState.
			this.manager.adCell = new CellViewState((Integer.parseInt(this.manager.settings.get("size"))) / 2, Integer.parseInt(this.manager.settings.get("scale")), Integer.parseInt(this.manager.settings.get("count")));
			this.manager.adCell.url = this.manager.settings.get("url");
			this.manager.adCell.imageView = new ImageView(this.manager.app.activity);
			this.manager.adCell.imageView.setVisibility(View.INVISIBLE);
			this.manager.adCell.imageView.setImageDrawable(drawable);
			this.manager.adCell.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			float scale = this.manager.adCell.scalePercent / 100.0F;
			String lb = "";
			// At 50 percent or less an @n in the description becomes a wide space that keeps the
			// text on one line; larger scales get a newline.
			if (this.manager.adCell.scalePercent <= 50.0F) lb = "　";
			else lb = "\n";
			this.manager.adCell.titleView = new TextView(this.manager.app.activity);
			this.manager.adCell.titleView.setText("[" + this.manager.settings.get("title") + "]");
			System.out.println("タイトルテキスト " + this.manager.settings.get("title") + "  " + this.manager.adCell.titleView.getText());
			this.manager.adCell.titleView.setTextColor(Color. rgb(255, 255, 0));
			// Text sizes are raw pixels: the title is 24 or 16 scaled units, so 24 × 0.5 × 2 = 24
			// pixels at scale 50 and renderer scale 2.
			if (this.manager.app.landscape) this.manager.adCell.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0F * scale * this.manager.app.renderer.scale);
			else this.manager.adCell.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.0F * scale * this.manager.app.renderer.scale);
			this.manager.adCell.titleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			this.manager.adCell.subtitleView = new TextView(this.manager.app.activity);
			this.manager.adCell.subtitleView.setText(this.manager.settings.get("disc").replaceAll("@n", lb));
			this.manager.adCell.subtitleView.setTextColor(Color. rgb(255, 255, 255));
			if (this.manager.app.landscape) this.manager.adCell.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.0F * scale * this.manager.app.renderer.scale);
			else this.manager.adCell.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.0F * scale * this.manager.app.renderer.scale);
			this.manager.adCell.subtitleView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			this.manager.adCell.closeButton = new TextView(this.manager.app.activity);
			if (AdHost.isJapanese) this.manager.adCell.closeButton.setText("閉じる");
			else this.manager.adCell.closeButton.setText("CLOSE");
			this.manager.adCell.closeButton.setTextColor(Color. rgb(150, 150, 150));
			this.manager.adCell.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.0F * scale * this.manager.app.renderer.scale);
			this.manager.adCell.closeButton.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			float[] rect = new float[]{3.0F, 3.0F, 3.0F, 3.0F, 3.0F, 3.0F, 3.0F, 3.0F};
			// RoundRectShape with a 2-pixel inset and inner radii draws a grey ring with 3-pixel
			// corners around the button rather than a filled box.
			ShapeDrawable closeBackground = new ShapeDrawable(new RoundRectShape(rect, new RectF(2.0F, 2.0F, 2.0F, 2.0F), rect));
			closeBackground.getPaint().setColor(Color.rgb(150, 150, 150));
			closeBackground.setPadding(7, 5, 7, 5);
			this.manager.adCell.closeButton.setBackgroundDrawable(closeBackground);
			if (this.manager.adCell.imageView != null)
			{
				// Touching the image opens the ad's url; touching the close button slides the
				// frame away.
				this.manager.adCell.imageView.setClickable(true);
				this.manager.adCell.imageView.setOnTouchListener(new AdShowTouchListener(this));
			}
			this.manager.adCell.closeButton.setClickable(true);
			this.manager.adCell.closeButton.setOnTouchListener(new AdCloseTouchListener(this));
			// lastPackage lets AdSlideInListener mark this package's ad as shown.
			this.manager.lastPackage = this.adId;
			this.manager.stopThread();
		}
	}
	
	@Override
	protected Object doInBackground(Object... o)
	{
		return this.loadIcons(o);
	}
	@Override
	protected void onPostExecute(Object o)
	{
		this.showAd((Drawable)o);
	}
}
