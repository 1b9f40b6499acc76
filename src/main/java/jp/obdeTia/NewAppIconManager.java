/*
 * Runs the cross-promotion icon ads, the ranking-load flow and the small file and preference
 * helpers for one game host. Config text fetched by loadTitleAd is parsed by loadAppIconSettings
 * into settings and icon entries, and attachIconView then picks one entry at random, weighted by
 * its pow, and lays its view over the root view. Any change to a view is posted to the activity's
 * UI thread as a runnable. Numbers saved under the app's files directory go through
 * writeEncodedNumber and readEncodedNumber, which shift digits, XOR with config.xorKey, mix digits
 * and add a checksum, chaining records for large values. The requesting, handlerThread and
 * countdown fields form the retry cycle that updateIconTimer starts and stopThread ends.
 */
package jp.obdeTia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.HandlerThread;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.metaps.ExchangerPrelude;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.obdeTia.http.AsyncHttpRequest;
import jp.obdeTia.http.ConfigReader;
import jp.maru.mrd.IconLoader;

/**
 * Holds state shared between game-thread callers and the UI-thread runnables it posts, so fields
 * such as iconEntries and iconLayout are read from both sides.
 */
public class NewAppIconManager {

	/**
	 * Both are allocated in startRanking with config.gameCount rows of 110 slots, and stay null
	 * until a ranking is first started.
	 */
	public int[] rankingCounts;
	public RankingEntry[][] rankings;

	/**
	 * A cancelable dialog request waiting to be shown; setPendingRequest replaces it.
	 */
	public DialogSpec pendingRequest = null;
	public boolean dirty = false;
	boolean loading = false;

	public boolean ready = false;
	/**
	 * Milliseconds of the last startRanking call; a repeat within 100000 ms can reuse shown data.
	 */
	long lastShowTime = 0;
	/**
	 * Compared in loadTitleAd, where the same package stops the fetch thread instead of sending a
	 * request.
	 */
	String lastPackage = null;
	public String appTitle, appUrl;
	CellViewState adCell = null;
	FrameLayout adFrame = null;
	boolean requesting = false;
	/**
	 * Ticks in updateIconTimer, which fires a fetch once it reaches 0 or below and then resets it
	 * to 5; loadTitleAd sets 20 for a missing package and hideNewAppIcon takes off 2.
	 */
	int countdown = 0;
	boolean hidden = false;
	/**
	 * Key/value pairs from the part of the config text before the "titleAd" token.
	 */
	HashMap<String, String> settings = new HashMap<String, String>();
	int retryCount = 0;
	HandlerThread handlerThread = null;
	/**
	 * Each map holds config strings such as "ID", "URL", "pow" and "aPow"; attachIconView also
	 * expects a View under "view" and a numeric string under "pow".
	 */
	ArrayList<HashMap> iconEntries = new ArrayList<HashMap>();

	private FrameLayout iconLayout = null;

	/**
	 * Indices 0 and 1 are the slide-in start x/y and indices 2 and 3 are the final padding x/y,
	 * all in unscaled units multiplied by renderer.scale.
	 */
	public float[] animOffsets = new float[4];
	IconLoader iconLoader = null;
	ExchangerPrelude exchangerPrelude = null;
	boolean removed = false;
	boolean paused = false;
	Toast toast = null;
	AdHost app;
	AdConfig config;
	/**
	 * The three flag arrays are indexed by game number and sized by config.gameCount.
	 */
	boolean[] loadedFlags;
	boolean[] doneFlags;
	boolean[] shownFlags;
	ProgressDialog loadingDialog;
	/** Shows the small icon ad on the UI thread: an entry picked by pow. */
	private final Runnable iconShow = new Runnable() {
		public void run() {
			showIcon(false);
		}
	};

	public NewAppIconManager(AdHost host) {
		app = host;
		config = host.config;
		loadedFlags = new boolean[config.gameCount];
		doneFlags = new boolean[config.gameCount];
		shownFlags = new boolean[config.gameCount];
		for (int i = 0; i < config.gameCount; i++) {
			doneFlags[i] = false;
			shownFlags[i] = false;
			loadedFlags[i] = false;
		}
	}

	/**
	 * Returns the name of a package that is not yet installed and is due for its ad. Each name has
	 * an "instAppAd_" file: none counts as never shown, 0 as ready, a positive value is reset and
	 * rotated, and -1 marks an installed app and is never returned. For example, candidates A=2
	 * and B=3: A is reset to 0 in the second loop, B in the third, and the last loop returns A.
	 */
	String pickNextPackage(ArrayList packageNames) {

		ArrayList installedPackages = findInstalledPackages("akunososhiki.app", false);
		ArrayList loadedPackages = new ArrayList();
		Iterator iterator;
		int i;
		for (String apkName : (ArrayList<String>) packageNames) {
			// "-1" is a placeholder name and is skipped; an installed package gets -1 so it is
			// left out later.
			if (!apkName.equals("-1"))
				if (installedPackages.indexOf("akunososhiki.app." + apkName) < 0) {

					loadedPackages.add(apkName);
					Number shownAfterInstall = readNumberFile("instAppAd_" + apkName);
					if (shownAfterInstall == null)
						System.out.println("インスコシテナイ=" + apkName + " 広告出したか？=null");
					else
						System.out.println("インスコシテナイ=" + apkName + " 広告出したか？=" + shownAfterInstall.intValue());

				} else
					writeIntFile("instAppAd_" + apkName, -1);

		}

		i = 0;
		for (String apkName : (ArrayList<String>) loadedPackages) {
			Number packageUsed = readNumberFile("instAppAd_" + apkName);
			if (packageUsed != null && packageUsed.intValue() != 0) {
				if (packageUsed.intValue() > 0) {
					// Only the first positive candidate is reset here, and i counts the positive
					// ones seen.
					if (i == 0) {
						writeIntFile("instAppAd_" + apkName, 0);
					}
					i++;
				}

			} else {
				// A candidate with no file gets 0 written and is returned at once, so a new
				// package wins over the rotation.
				if (packageUsed == null) {
					writeIntFile("instAppAd_" + apkName, 0);
				}
				return apkName;
			}
		}
		for (String apkName : (ArrayList<String>) loadedPackages) {
			Number shownAfterInstall = readNumberFile("instAppAd_" + apkName);
			if ((shownAfterInstall != null) && (shownAfterInstall.intValue() > 0)) {
				writeIntFile("instAppAd_" + apkName, 0);
			}
		}
		iterator = loadedPackages.iterator();
		while (iterator.hasNext()) {
			String apkName = (String) iterator.next();
			Number shownAfterInstall = readNumberFile("instAppAd_" + apkName);
			if (shownAfterInstall != null ? shownAfterInstall.intValue() == 0 : false) {
				return apkName;
			}
		}
		return null;
	}

	/**
	 * Starts the "AST" loader when that entry was picked, then slides the frame in over 1000 ms
	 * from the offset difference to its final place. For example, offsets {100,50,20,10} at scale
	 * 2 start it shifted by (160,80).
	 */
	private void showIcon(boolean highPriorityOnly) {
		String targetID = attachIconView(highPriorityOnly);
		DebugLog.log("showIconView", targetID);

		if (targetID != null) {
			if (targetID.equals("AST"))
				if (this.iconLoader != null)
					this.iconLoader.startLoading();

			TranslateAnimation animation = new TranslateAnimation((animOffsets[0] - animOffsets[2]) * app.renderer.scale, 0f,
					(animOffsets[1] - animOffsets[3]) * app.renderer.scale, 0f);
			animation.setDuration(1000);
			iconLayout.startAnimation(animation);
		}
	}

	/**
	 * Picks one entry by weighted draw: the total pow is taken over entries whose URL is "ad"
	 * (high priority) or is not, and each entry wins if a draw below the remaining total falls
	 * under its pow, or else its pow leaves the total. For pows 3 and 1 the first wins 3 of 4
	 * times, and otherwise the total is 1 and the second always wins. Returns the chosen ID, or
	 * null.
	 */
	private String attachIconView(boolean highPriorityOnly) {
		if (highPriorityOnly) {
			if (app.gameView.adFree)
				return null;
		}
		//ループ内で使うデータを用意する
		int allAdPow = 0;
		for (HashMap bs : iconEntries) {
			if (highPriorityOnly == ((String) bs.get("URL")).equals("ad")) {
				allAdPow = allAdPow + Integer.parseInt((String) bs.get("pow"));
			}
		}
		for (HashMap bs : iconEntries) {
			if (highPriorityOnly == ((String) bs.get("URL")).equals("ad")) {
				int curAdPow = Integer.parseInt((String) bs.get("pow"));
				DebugLog.log(highPriorityOnly, "showIconViewSetingPow", bs.get("ID"), bs.get("URL"), allAdPow, curAdPow);
				if (curAdPow > 0) {
					if (allAdPow > 0) {
						// When the remaining total equals this entry's pow the draw always falls
						// under it, so a reachable positive entry is never skipped at the end.
						if (randomIndex(allAdPow) < curAdPow) {
							View iView = (View) bs.get("view");
							if (((String) bs.get("ID")).equals("AKUNOSOSHIKI")) {
								// An "AKUNOSOSHIKI" entry without a view falls back to a fresh
								// draw among the "ad" entries.
								if (iView == null) {
									return attachIconView(true);
								}
							}
							// A pick with no view gives up its share and the draw goes on with the
							// rest.
							if (iView == null) {
								allAdPow = allAdPow - curAdPow;
								continue;
							}
							// The previous frame must be detached first, since only one icon frame
							// is kept in iconLayout.
							removeIconView();
							this.iconLayout = new FrameLayout(app.activity);
							this.iconLayout.setLayoutParams(new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
							this.iconLayout.setPadding((int) (animOffsets[2] * app.renderer.scale),
									(int) (animOffsets[3] * app.renderer.scale), 0, 0);
							FrameLayout tmpLayout = new FrameLayout(app.activity);
							// A black 70x70 scaled box with a scaled 5-unit inset on each side;
							// "AST" and "GFEAT" get a narrower left inset and "EXCHA" no top or
							// left inset.
							tmpLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (70 * app.renderer.scale),
									(int) (70 * app.renderer.scale)));
							tmpLayout.setBackgroundColor(Color.BLACK);
							int leftPadding = (int) (5 * app.renderer.scale);
							int topPadding = (int) (5 * app.renderer.scale);
							if (((String) bs.get("ID")).equals("AST"))
								leftPadding = (int) (0.20000076f * app.renderer.scale);
							if (((String) bs.get("ID")).equals("GFEAT"))
								leftPadding = (int) (0.20000076f * app.renderer.scale);
							if (((String) bs.get("ID")).equals("EXCHA"))
								leftPadding = topPadding = 0;
							tmpLayout.setPadding(leftPadding, topPadding, (int) (5 * app.renderer.scale), (int) (5 * app.renderer.scale));
							tmpLayout.addView(iView);
							this.iconLayout.addView(tmpLayout);
							// Touches the view tree, so callers reach this through iconShow on the
							// UI thread.
							app.rootView.addView(this.iconLayout);
							return (String) bs.get("ID");
						} else {
							allAdPow = allAdPow - curAdPow;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tokens are split by "~": key/value pairs go into settings until "titleAd", then each block
	 * is one leading token followed by key/value pairs up to "end". For example
	 * "a~1~titleAd~x~ID~AST~pow~3~end" stores a=1 and one entry with ID AST and pow 3.
	 */
	final void loadAppIconSettings(String configText, String packageName) {

		// Clears the current cell and posts AdRemoveRunnable before the new data is parsed.
		resetCurrent();

		ConfigReader reader = new ConfigReader(configText);
		while (true) {
			String key = reader.next("~");
			System.out.println("loadNewAppIconSetting " + key);
			if (key != null) {
				if (!key.equals("titleAd")) {
					String value = reader.next("~");
					this.settings.put(key, value);
					System.out.println("== " + value);
				} else
					break;
			} else
				break;
		}
		while (true) {
			// The token that opens each block is read and checked only for end of input; its value
			// is dropped.
			if (reader.next("~") == null)
				break;

			HashMap newIcon = new HashMap();
			while (true) {
				String key = reader.next("~");
				if (key == null)
					break;
				if (key.equals("end"))
					break;
				String value = reader.next("~");
				newIcon.put(key, value);
			}
			// every fetch sends the same blocks: an entry already held takes the new values and keeps its view
			HashMap known = null;
			// A block without an ID never matches, so it is appended on every load.
			for (HashMap bs : iconEntries)
				if (bs.get("ID") != null && bs.get("ID").equals(newIcon.get("ID")))
					known = bs;
			if (known != null)
				known.putAll(newIcon);
			else
				this.iconEntries.add(newIcon);
		}
		// A present aPow overrides pow, so attachIconView weights that entry by aPow.
		for (HashMap bs : iconEntries)
			if (bs.get("aPow") != null)
				bs.put("pow", bs.get("aPow"));
		reloadIcons();
		new IconLoadTask(this, packageName).execute(this);
	}

	/**
	 * A null or "-1" package sets the countdown to 20. A package equal to lastPackage only stops
	 * the fetch thread; any other sends appName, platform "a", a JP/KO/EN locale and the package
	 * name, and ParamFetchHandler receives the reply.
	 */
	final void loadTitleAd(String packageName) {

		DebugLog.log("かくにん", this.lastPackage, packageName);

		if (packageName == null || packageName.equals("-1")) {
			this.countdown = 20;
		}
		if (this.lastPackage != null && packageName != null && packageName.equals(this.lastPackage)) {
			stopThread();
			return;
		}
		{
			{
				ParamFetchHandler handler = new ParamFetchHandler(this, packageName);
				AsyncHttpRequest request = new AsyncHttpRequest(app.activity, "http://203.0.113.10/php/newApp/getTitleAd_and_NewAppData.php", handler, false);
				request.addParam("appName", this.config.appName);
				request.addParam("platform", "a");
				request.addParam("local", AdHost.isJapanese ? "JP" : AdHost.isKorean ? "KO" : "EN");
				request.addParam("packageName", packageName);
				request.execute();
			}
		}
	}

	/////////////////////
	private void removeIconView() {
		// Empties both layers so the entry's view has no parent left; Android refuses to add a
		// view that still has one, and attachIconView reuses the same view in a new frame.
		if (this.iconLayout != null) {
			FrameLayout parentLayout = (FrameLayout) this.iconLayout.getParent();
			if (parentLayout != null) {
				parentLayout.removeView(this.iconLayout);
			}
			FrameLayout childLayout = (FrameLayout) this.iconLayout.getChildAt(0);
			if (childLayout != null) {
				childLayout.removeAllViews();
			}
			this.iconLayout.removeAllViews();
		}
	}
	/////////////////////

	final void hideIcon() {

		// Hides the slide-in frame and marks it hidden before removing the small icon frame as
		// well.
		if (this.adFrame != null) {
			this.adFrame.setVisibility(View.INVISIBLE);
			hidden = true;
			adFrame.clearAnimation();
		}
		/////////////////////
		removeIconView();
		/////////////////////
	}

	private void resetCurrent() {
		adCell = null;
		app.activity.runOnUiThread(new AdRemoveRunnable(this));
	}

	/**
	 * handlerThread must be non-null here. Clearing both fields lets updateIconTimer start the
	 * next cycle.
	 */
	final void stopThread() {
		requesting = false;
		handlerThread.quit();
		handlerThread = null;
		// a fetch that ends outside a ranking shows the small icon ad from its entries
		if (!app.gameState.inputEnabled)
			app.activity.runOnUiThread(iconShow);
	}

	/**
	 * Called from updateIconTimer when the countdown runs out.
	 */
	private void showIconLater() {
		app.activity.runOnUiThread(new AppNameFetchRunnable(this));
	}

	private void reloadIcons() {
		app.activity.runOnUiThread(new IconSetupRunnable(this));

	}

	public float distance(float x1, float y1, float x2, float y2) {
		return FloatMath.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * maxVal is truncated to int first, so 2.9 yields 0 or 1; for 0 the modulo gives NaN, which
	 * casts to 0.
	 */
	public int randomIndex(float maxVal) {
		// 0以上maxVal未満の乱数を返す
		return (int) (Math.random() * (int) maxVal % (int) maxVal);
	}

	public int randomIndex(int maxVal) {
		// 0以上maxVal未満の乱数を返す
		return (int) (Math.random() * maxVal % maxVal);
	}

	/**
	 * Each tag has its own private preferences file named "pref_" plus the tag.
	 */
	public int getPrefInt(String tag, String key, int defValue) {
		return app.activity.getApplicationContext().getSharedPreferences("pref_" + tag, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	/**
	 * Reads one record of seven ints: chain flag, sign marker, checksum, then keta0 to keta3. A
	 * checksum mismatch or a zero keta0 or keta1 sets ifs.flag but decoding goes on. It returns
	 * null when both config.digitShift and config.xorKey are -1, when a read fails, or at end of
	 * stream; sumNumbersInFile relies on that null to stop.
	 */
	public Number readEncodedNumber(FlaggedDataInputStream ifs) {
		Integer rret = null;
		if (config.digitShift != -1 || config.xorKey != -1) {
			try {
				int chainNext = ifs.readInt();
				int sign = ifs.readInt();
				int sum0 = ifs.readInt();
				int keta0 = ifs.readInt();
				int keta1 = ifs.readInt();
				int keta2 = ifs.readInt();
				int keta3 = ifs.readInt();

				// Checksum example: keta0=3, keta1=2, keta2=150 and keta3=75 give "3215075", and
				// digits from the right weighted 3,1,3,... sum to 15+7+0+5+3+2+9=41.
				String sumStr = keta0 + "" + keta1 + "" + keta2 + "" + keta3;
				int keta = sumStr.length();
				int sum = 0;
				int sipow;
				for (int i = 0; i < keta; i++)
				{
					if ((i % 2) == 0) {
						sum = sum + Integer.valueOf(sumStr.substring(keta - i - 1, keta - i)).intValue() * 3;
					} else {
						sum = sum + Integer.valueOf(sumStr.substring(keta - i - 1, keta - i)).intValue();
					}
				}

				if (sum0 != sum || keta1 == 0 || keta0 == 0) {
					ifs.flag = true;
				}
				// The writer stores keta3 as mixed plus zketa and keta2 as zketa plus keta3, so
				// keta2 minus keta3 is zketa and this gives back the mixed value.
				int yhtemp = keta3 - (keta2 - keta3);
				int rhits = 0;
				int rc = 0;

				sipow = 1;
				for (int i = 0; i < keta1 - 1; i++) sipow = sipow * 10;

				rhits = 0;
				int yhtemp2 = yhtemp;

				// Undoes the writer's digit mixing: each upper digit was the sum mod 10 of itself
				// and its mirror, so subtracting the mirror digit recovers it. For example mixed
				// 5534 with keta1=4 gives 1 and 2 on top and keeps 34 below, which is 1234.
				for (int i = 0; i < keta1 / 2; i++) {
					rc = (int) (10 - yhtemp2 % 10 + yhtemp / sipow % 10) % 10;

					rhits = rhits + rc * sipow;

					yhtemp2 = yhtemp2 / 10;
					sipow /= 10;
				}

				int temp = yhtemp % (sipow * 10);
				int zketa = (temp + rhits) ^ config.xorKey;

				int ret = 0;

				sipow = 1;
				rc = 0;
				// Reverses the digit shift over keta0 digits, which also restores leading zeros.
				// With a shift of 3, stored 70 reads 0+7=7 and 7+7=14, giving 47.
				for (int i = 0; i < keta0; i++) {
					rc = ((zketa % 10 + (10 - config.digitShift)) % 10);
					ret = ret + rc * sipow;
					zketa = zketa / 10;
					sipow *= 10;
				}

				//符号反転
				if (sign >= 10000) {
					ret = ret * (-1);
				}

				//上位桁の続きを読み込む
				if (chainNext != 0) {
					Number chain = readEncodedNumber(ifs);
					if (chain == null) {
						rret = null;
						return rret;
					}
					ret = ret * 1000000;
					ret = ret + chain.intValue();
				}

				rret = ret;

			} catch (Exception e) {
				rret = null;
			}
		}
		return rret;
	}

	/**
	 * With returnAll true the key must equal the package name exactly, and with false it need only
	 * be a substring. System apps are skipped, and GET_UNINSTALLED_PACKAGES also lists apps
	 * removed with their data kept.
	 */
	public ArrayList findInstalledPackages(String key, boolean returnAll) {

		ArrayList packageNames = new ArrayList();
		for (ApplicationInfo app : this.app.activity.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
			if (app == null)
				continue;

			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
				continue;

			if (returnAll ? app.packageName.equals(key) : app.packageName.indexOf(key) != -1) {
				DebugLog.log(app.packageName);
				packageNames.add(app.packageName);
			}
		}
		return packageNames;
	}

	public void showNetworkError() {
		if (AdHost.isJapanese)
			showDialog("エラー", "ネットワークに接続できませんでした");
		else if (AdHost.isKorean)
			showDialog("에러", "네트워크에 접속되지 않습니다");
		else
			showDialog("error", "Could not connect to the Network");
	}

	public void writeFloat(float a, SimpleDataOutputStream sds) {
		try {
			sds.writeFloat(a);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes records in the order readEncodedNumber reads them. A value with 8 or more digits
	 * first writes value/1000000 at level+1, so a nonzero level tells the reader another record
	 * follows. For example 12345678 writes 12 at level 1 and then 345678 at level 0, and -12345678
	 * splits into -12 and -345678. Nothing is written when both keys are -1.
	 */
	public void writeEncodedNumber(int value, int level, SimpleDataOutputStream sds) {
		int rhits = 0;
		int tmp;
		int zketa = 0;
		int keta = 0;
		int temp;
		int pow10 = 1;

		int sipow;
		int sumrandom;
		int rc = 0;
		int sum = 0;
		int arisub = 0;

		if (config.digitShift != -1 || config.xorKey != -1) {
			try {
				// 8桁以上の値は上位桁を先に書き出す
				if (value >= 10000000 || value <= -10000000) {
					writeEncodedNumber(value / 1000000, level + 1, sds);
					arisub = value % 1000000;
					value = arisub;
				}
				sds.writeInt(level);

				// 負数は10000以上の乱数で印を付けて絶対値を書き出す
				if (value < 0) {
					// A marker of at least 10000 means negative, and the absolute value is encoded
					// after it.
					sumrandom = randomIndex(10000);
					sumrandom = sumrandom + 10000;
					sds.writeInt(sumrandom);
					value = value * (-1);
				} else {
					sumrandom = randomIndex(10000);
					sds.writeInt(sumrandom);

				}

				rhits = 0;
				rc = 0;
				tmp = 0;
				zketa = 0;
				keta = 0;
				temp = 0;

				zketa = value;
				tmp = value;
				// keta0 is the digit count of the unsigned value, which the reader needs to
				// restore leading zeros that the shift can create.
				keta = Integer.toString(zketa).length();
				int keta0 = keta;

				for (int i = 0; i < keta; i++) {
					// Each digit is shifted by config.digitShift mod 10, so with a shift of 3 the
					// value 47 becomes 70.
					rc = ((tmp % 10 + config.digitShift) % 10);
					rhits += rc * pow10;
					tmp = tmp / 10;
					pow10 *= 10;
				}

				sipow = 1;
				zketa = rhits;
				zketa ^= config.xorKey;

				keta = Integer.toString(zketa).length();
				int keta1 = keta;

				for (int i = 0; i < keta - 1; i++) sipow = sipow * 10;

				rc = 0;
				rhits = 0;
				tmp = zketa;

				// Replaces each upper-half digit with its sum mod 10 with the mirrored lower
				// digit. For example 1234 gives 5 and 5 on top, and with temp holding 34 the
				// result is 5534.
				for (int i = 0; i < keta / 2; i++) {
					rc = (int) (tmp % 10 + zketa / sipow % 10) % 10;
					rhits = rhits + rc * sipow;
					tmp = tmp / 10;
					sipow /= 10;
				}

				temp = zketa % (sipow * 10);

				// For 1234 this gives keta3=5534+1234=6768 and keta2=8002, from which the reader
				// recovers both numbers.
				int keta3 = temp + rhits + zketa;
				int keta2 = zketa + keta3;

				String str01 = keta0 + "" + keta1 + "" + keta2 + "" + keta3;
				int ketb = str01.length();
				for (int i = 0; i < ketb; i++) {
					if ((i % 2) == 0) {
						sum = sum + Integer.valueOf(str01.substring(ketb - i - 1, ketb - i)).intValue() * 3;
					} else {
						sum = sum + Integer.valueOf(str01.substring(ketb - i - 1, ketb - i)).intValue();
					}
				}

				sds.writeInt(sum);
				sds.writeInt(keta0);
				sds.writeInt(keta1);
				sds.writeInt(keta2);
				sds.writeInt(keta3);

			} catch (Exception e) {
			}
		}
	}

	public void writeEncodedInt(int value, SimpleDataOutputStream sds) {
		writeEncodedNumber(value, 0, sds);
	}

	/**
	 * Hides the icon, stops the game view and picks the ranking. Data is reused (loadState 1) only
	 * when alwaysReload is off, the last call was under 100000 ms ago and shownFlags[i] is set.
	 * Otherwise an unloaded game gets fresh ranking arrays, unless quickLoad keeps existing ones,
	 * and then a request is posted, or it is marked done at once when offline.
	 */
	public void startRanking(int i, boolean online, boolean quickLoad) {
		hideIconLater();

		app.gameView.stop();
		app.gameView.setWaiting(true);

		app.gameState.currentGame = i;
		boolean newest = (!AdConfig.alwaysReload && (System.currentTimeMillis() - this.lastShowTime < 100000) && shownFlags[i]) ? false : true;

		// Updated after newest is computed, so the 100000 ms window counts from the previous call.
		this.lastShowTime = System.currentTimeMillis();
		if (!app.offlineMode && newest)
			markLoading();

		if (!quickLoad) {
			app.gameState.loadState = 0;
			app.gameView.reset();
			app.gameState.frameCount = 0;
			app.gameState.inputEnabled = true;
			app.gameState.submitting = false;
			app.gameState.online = online;
			if (newest)
				for (int j = 0; j < app.gameState.rankPositions.length; j++) {
					app.gameState.rankPositions[j] = -1;
					shownFlags[j] = false;
				}

			app.gameState.selectedIndex = i;
			app.renderer.reset();
			app.gameState.addAndLoadSprites(app.gameState.spriteSets, 1, "l");
		}

		if (!newest)
			app.gameState.loadState = 1;
		else {
			if (!loadedFlags[i]) {
				loadedFlags[i] = true;
				doneFlags[i] = false;

				if (!quickLoad || rankings == null) {

					rankings = new RankingEntry[config.gameCount][110];
					for (int j = 0; j < rankings.length; j++)
						for (int j2 = 0; j2 < rankings[0].length; j2++)
							rankings[j][j2] = null;
					rankingCounts = new int[config.gameCount];
				}
				DebugLog.log("isLoadFlick", rankings, quickLoad);
				// No request offline: loading ends at once and the game is marked done but not
				// loaded, so the next call builds it again.
				if (app.offlineMode) {
					dismissLoading();
					doneFlags[i] = true;
					loadedFlags[i] = false;
					shownFlags[i] = false;
				} else {
					app.activity.runOnUiThread(new RankingRequestTask(this, i));
				}
			}
		}
	}

	/**
	 * Counter 2 counts these shares and is saved before the share task is posted.
	 */
	public void shareKakao(String s) {
		// *** VER Icon push
		putPrefInt("game_count", "iconPushCount2", ++app.gameState.iconPushCounts[2]);
		app.activity.runOnUiThread(new ShareKakaoTask(this, s));
	}

	/**
	 * When the file cannot be opened the writer is null, the encoder catches the failure, and
	 * nothing is written.
	 */
	public void writeIntFile(String path, int value) {
		SimpleDataOutputStream ds = openWriter(path);
		writeEncodedInt(value, ds);
		closeWriter(ds);
	}

	public void showToastAt(String text, int length, int gravity, int x, int y) {
		app.activity.runOnUiThread(new ShowToastGravityTask(this, text, length, gravity, x, y));
	}

	public void showDialog(String title, String message) {
		dirty = true;
		app.activity.runOnUiThread(new ShowDialogRunnable(this, title, message));
	}

	/**
	 * Writes the length and then the characters, which is the layout readString reads back.
	 */
	public void writeString(String value, SimpleDataOutputStream ds) {
		try {
			int length = value.length();
			ds.writeInt(length);
			ds.writeChars(value);
		} catch (Exception e) {
		}
	}

	/**
	 * Writes running sums in about three groups: interval is size/3, and a sum is written when i
	 * is a multiple of it. For 7 values that writes v0, v1+v2, v3+v4 and v5+v6. Under 3 values
	 * each is written alone, and a zero tail is not written.
	 */
	public void writeSums(ArrayList values, String path) {
		SimpleDataOutputStream ds = openWriter(path);

		int interval = values.size() / 3;
		int sum = 0;
		for (int i = 0; i < values.size(); i++) {
			sum += ((Integer) values.get(i)).intValue();
			if (interval == 0 || (i % interval) == 0) {
				writeEncodedInt(sum, ds);
				sum = 0;
			}
		}
		if (sum != 0) writeEncodedInt(sum, ds);

		closeWriter(ds);
	}

	/**
	 * Cancelable requests wait in pendingRequest; one arriving while a keepShowing request is
	 * pending is stored but marked dismissed. Others are shown at once on the UI thread.
	 */
	public void setPendingRequest(DialogSpec request) {
		dirty = true;
		if (request.cancelable) {
			if (pendingRequest != null && pendingRequest.keepShowing) {
				request.dismissed = true;
			}
			pendingRequest = request;
		} else {
			app.activity.runOnUiThread(new ShowDialogTask(this, request));
		}
	}

	public void closeWriter(SimpleDataOutputStream ds) {
		if (ds != null) {
			try {
				ds.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rotates four (x,y) pairs in place about (cx,cy). The angle is taken as atan2(dx,dy), so x
	 * uses sin and y uses cos; for example (1,0) about the origin turned by pi/2 becomes (0,-1).
	 */
	public void rotatePoints(float[] points, float cx, float cy, float radians) {
		float angle;
		float distance;

		for (int i = 0; i < 4; i++) {
			angle = (float) Math.atan2(points[i * 2] - cx, points[i * 2 + 1] - cy);
			angle += radians;
			distance = FloatMath.sqrt((points[i * 2] - cx) * (points[i * 2] - cx) + (points[i * 2 + 1] - cy) * (points[i * 2 + 1] - cy));
			points[i * 2] = FloatMath.sin(angle) * distance + cx;
			points[i * 2 + 1] = FloatMath.cos(angle) * distance + cy;
		}
	}

	public void postPlayerData(String... args) {
		if (!app.offlineMode && !app.config.onlineDisabled) {
			app.activity.runOnUiThread(new PostPlayerDataTask(this, args));
		}
	}

	/**
	 * Returns "" for length 0 and null if any read fails, even partway.
	 */
	public String readString(FlaggedDataInputStream ifs) {
		String ret = "";
		try {
			int length = ifs.readInt();
			for (int i = 0; i < length; i++)
				ret += ifs.readChar();
			return ret;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The -1 limit keeps trailing empty fields, so "a,," gives ["a","",""]; null elements are
	 * skipped, and a null list gives null.
	 */
	public ArrayList splitList(ArrayList list, String regex) {

		if (list != null) {
			ArrayList arraylist = new ArrayList();
			for (int m = 0; m < list.size(); m++) {
				String strs = (String) list.get(m);
				if (strs != null) {
					String[] splitted = strs.split(regex, -1);
					if (splitted != null && splitted.length > 0) {
						arraylist.add(splitted);
					}
				}
			}
			return arraylist;
		}
		return null;
	}

	public void markLoading() {
		loading = true;
		app.activity.runOnUiThread(new ShowProgressTask(this));
	}

	public void shareImage(String path) {
		String bmpPath = app.activity.getFilesDir() + "/" + path + ".png";
		openUrl("line://msg/image" + bmpPath);
	}

	public void writeStringFile(String path, String value) {
		SimpleDataOutputStream ds = openWriter(path);
		writeString(value, ds);
		closeWriter(ds);
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns.
	 */
	public void putPrefInt(String tag, String key, int value) {
		SharedPreferences pref = app.activity.getApplicationContext().getSharedPreferences("pref_" + tag, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void updatePlayerData(String... args) {
		if (!app.offlineMode && !app.config.onlineDisabled) {
			app.activity.runOnUiThread(new UpdatePlayerDataTask(this, args));
		}
	}

	public int getPrefOrDefault(String tag, String key) {
		return getPrefInt(tag, key, -1);
	}

	public Number readFloatValue(FlaggedDataInputStream ifs) {
		Float val = null;
		try {
			val = ifs.readFloat();
		} catch (Exception e) {
		}
		return val;
	}

	public void dismissLoading() {
		loading = false;
		if (loadingDialog != null) loadingDialog.dismiss();
		loadingDialog = null;
	}

	/**
	 * Counter 3 counts these shares; the fixed suffix is already URL-encoded and is appended
	 * unchanged.
	 */
	public void shareText(String text) {
		// *** VER Line push
		putPrefInt("game_count", "iconPushCount3", ++app.gameState.iconPushCounts[3]);
		if (AdHost.isJapanese)
			openUrl("line://msg/text/?" + text + "EXAMPLEGAMES%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9e%e7%84%a1%e6%96%99%e3%82%b2%e3%83%bc%e3%83%a0%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fgames%2eexample");
		else
			openUrl("line://msg/text/?" + text + "EXAMPLEGAMES%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fgames%2eexample%2fe");
	}

	public void shareTwitter() {
		// *** VER Twitter push
		putPrefInt("game_count", "iconPushCount0", ++app.gameState.iconPushCounts[0]);
		openTwitter("");
	}

	/**
	 * The message is followed by two blank lines and a fixed footer chosen by locale.
	 */
	public void setShareText(String text) {
		app.shareMessage = text + "\n\n";
		if (app.offlineMode) {
			if (AdHost.isJapanese)
				app.shareMessage += "EXAMPLEGAMES\nhttp://bbs.anzhi.com";
			else if (AdHost.isKorean)
				app.shareMessage += "WebSite\nhttp://bbs.anzhi.com";
			else
				app.shareMessage += "WebSite\nhttp://bbs.anzhi.com";
		} else if (AdHost.isJapanese)
			app.shareMessage += "EXAMPLEGAMES\nhttp://bbs.anzhi.com";
		else if (AdHost.isKorean)
			app.shareMessage += "WebSite\nhttp://bbs.anzhi.com";
		else
			app.shareMessage += "WebSite\nhttp://bbs.anzhi.com";
	}

	public void closeReader(FlaggedDataInputStream ds) {
		if (ds != null) {
			try {
				ds.close();
			} catch (Exception e) {
			}
		}
	}

	public void openForum() {
		if (config.newAppIconDisabled) {
		}
		if (app.offlineMode) {
			if (AdHost.isJapanese)
				openUrl("http://bbs.anzhi.com" + " " + " ");
			else if (AdHost.isKorean)
				openUrl("http://bbs.anzhi.com" + " " + " ");
			else
				openUrl("http://bbs.anzhi.com" + " " + " ");
		} else if (AdHost.isJapanese)
			openUrl("http://bbs.anzhi.com" + " " + " ");
		else if (AdHost.isKorean)
			openUrl("http://bbs.anzhi.com" + " " + " ");
		else
			openUrl("http://bbs.anzhi.com" + " " + " ");
	}

	/**
	 * The text is kept on the host for whichever path posts it; the static host is set before the
	 * activity starts so the activity can reach it.
	 */
	public void openTwitter(String text) {
		app.tweetText = text;

		if (TweetPoster.isAuthorized(app.activity.getApplicationContext())) {
			new TweetPoster(app).post();
		} else {
			Intent intent = new Intent(app.activity, TwitterActivity.class);
			TwitterActivity.host = app;
			app.activity.startActivity(intent);
		}
	}

	/**
	 * Uses minute resolution in Asia/Tokyo time whatever the device's zone is.
	 */
	public void updateBootTime() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd.HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
		app.bootTime = sdf.format(d);
		DebugLog.log("bootTime ", app.bootTime);
	}

	/**
	 * True when some activity accepts ACTION_SEND with the given URI as its data.
	 */
	public boolean canHandleIntent(String str) {
		Uri mailUri = Uri.parse(str);
		Intent sendIntent = new Intent(Intent.ACTION_SEND, mailUri);
		List<ResolveInfo> activities = app.activity.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

		return (activities != null && activities.size() > 0);
	}

	public void openUrl(String str) {
		app.activity.runOnUiThread(new OpenUrlTask(this, str));
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService(app.activity.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null) ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	/**
	 * Opening truncates an existing file; on failure this returns null, which the write helpers
	 * tolerate.
	 */
	public SimpleDataOutputStream openWriter(String path) {
		SimpleDataOutputStream ds = null;
		try {
			ds = new SimpleDataOutputStream(new DataOutputStream(new FileOutputStream(app.activity.getApplicationContext().getFilesDir() + "/" + path)));
		} catch (Exception e) {
		}
		return ds;
	}

	public void showNewAppIcon() {
		DebugLog.log("showNewAppIcon", adCell, adFrame);
		app.activity.runOnUiThread(new AdSlideInRunnable(this));
	}

	/**
	 * Returns null for a missing file, which lets readNumberFile report a package that was never
	 * written.
	 */
	public FlaggedDataInputStream openReader(String path) {
		FlaggedDataInputStream ds = null;
		try {
			ds = new FlaggedDataInputStream(new DataInputStream(new FileInputStream(app.activity.getApplicationContext().getFilesDir() + "/" + path)));
		} catch (Exception e) {
		}
		return ds;
	}

	public void hideIconLater() {
		app.activity.runOnUiThread(new AdLoadRunnable(this));
	}

	/**
	 * Reads only the first record and any chain behind it, and returns null when the file is
	 * missing or unreadable.
	 */
	public Number readNumberFile(String path) {
		Number ret = null;
		FlaggedDataInputStream ds = openReader(path);
		if (ds != null) {
			ret = readEncodedNumber(ds);
			closeReader(ds);
		}
		return ret;
	}

	/**
	 * Each call takes 2 off the countdown, but a fetch is tried only after at least one has run.
	 */
	public void hideNewAppIcon() {
		DebugLog.log("hideNewAppIcon_and_loading", countdown, retryCount);
		{
			this.countdown = this.countdown - 2;
		}
		if (retryCount != 0) {
			updateIconTimer();
		}

	}

	public String readStringFile(String path) {
		String ret = null;
		FlaggedDataInputStream ds = openReader(path);
		if (ds != null) {
			ret = readString(ds);
			closeReader(ds);
		}
		return ret;
	}

	final void onAdDrawn(boolean drawn) {
		hidden = !drawn;
	}

	public boolean isIconVisible() {
		return this.adFrame != null && this.adFrame.getVisibility() == View.VISIBLE;
	}

	/**
	 * The post-decrement means a countdown of 2 fires on the third call. It fires only with no
	 * request in flight and no fetch thread; offline it still resets the countdown to 5 and counts
	 * a retry, then clears requesting at once.
	 */
	public void updateIconTimer() {
		if (config.newAppIconDisabled) return;

		DebugLog.log("getNewAppIcon", requesting, countdown, handlerThread);
		if (!requesting && handlerThread == null) {
			if (countdown-- <= 0) {
				requesting = true;
				countdown = 5;
				retryCount++;
				if (!app.offlineMode) {
					showIconLater();
				} else
					requesting = false;
			}
		}
	}

	public void sync() {
		// leaving a ranking online: the new-app timer ticks and the icon the ranking hid shows again
		updateIconTimer();
		app.activity.runOnUiThread(iconShow);
	}

	public void showAlertText(String str) {
		app.activity.runOnUiThread(new ShowToastTask(this, str));
	}

	public int findAkunoIndex(String str) {
		return str.indexOf("akunososhiki");
	}

	public void requestOtherValues() {
		// *** VER reload icons
		if (!app.config.onlineDisabled)
			app.activity.runOnUiThread(new OtherValueRequestRunnable(this));
	}

	/**
	 * Adds records until readEncodedNumber returns null at end of file or on a bad record, and
	 * gives 0 when the file is missing; checksum flags are not checked. It reads back what
	 * writeSums wrote.
	 */
	public int sumNumbersInFile(String path) {
		int sum = 0;
		FlaggedDataInputStream ds = openReader(path);
		if (ds != null) {
			while (true) {
				Number num = readEncodedNumber(ds);
				if (num == null) break;
				sum += num.intValue();
			}
			closeReader(ds);
		}
		return sum;
	}

	/**
	 * Each of the three config strings is read as 3-digit decimal character codes from the last
	 * group to the first, so "072105" appends code 105 and then 72. Any digits past a multiple of
	 * 3 are ignored.
	 */
	public void loadDisplayText() {
		app.gameState.nameBuffer = "";
		char c;
		for (int z = 0; z < 3; z++) {
			String[] cServers = new String[]{config.encodedName0, config.encodedName1, config.encodedName2};
			for (int i = cServers[z].length() / 3 - 1; i >= 0; i--) {
				c = (char) Integer.parseInt(cServers[z].substring(i * 3, (i + 1) * 3));
				app.gameState.nameBuffer += String.valueOf(c);
			}
		}
	}

	/**
	 * Each buffer holds 8 floats, four (x,y) pairs at 4 bytes each, in native byte order as OpenGL
	 * expects; they are allocated only when nameBuffer contains "app".
	 */
	public void initFloatBuffers() {
		if (app.gameState.nameBuffer.indexOf("app") != -1) {
			app.renderer.vertexBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			app.renderer.textureBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
	}
}
