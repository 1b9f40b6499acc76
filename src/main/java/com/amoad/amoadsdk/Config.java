/*
 * Keeps one random UUID per Android user and persists it in a private file whose name is a hash of
 * a fixed prefix plus the device model. initialize reloads the map when nothing is loaded yet or
 * the user serial has changed. readHash prefers this app's own file; failing that, it takes the
 * first same-named file found in another installed package's files directory and copies it into
 * this app's file. Each stored line is serial=hex of the HashUtil.cripher output. getUuid returns
 * a hash of the current user's UUID and needs initialize to have run first.
 */
package com.amoad.amoadsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
	private static final String _padding_ = "00000000000000000000000000000000";
	private static final String _head_ = "amoadGames";

	private final static Config _self_ = new Config();

	/**
	 * Maps a Long user serial to a UUID string and is shared by all callers through the static
	 * fields.
	 */
	private static Map _uuids_ = null;
	private static long _user_ = 0L;

	private Config() {
	}

	private void createOrReadData(Activity act) {
		// Reloads when nothing is loaded yet or the Android user has changed.
		if (null == _uuids_ || getUserId(act) != _user_) {
			_uuids_ = readHash(act);
			if (null == _uuids_) {
				_uuids_ = new HashMap();
			}

			_user_ = getUserId(act);
			String uuid = (String) _uuids_.get(_user_);
			// A missing or empty entry for this user gets a new random UUID.
			if (null == uuid || 0 >= uuid.length()) {
				uuid = createUUID();
				_user_ = getUserId(act);
				_uuids_.put(_user_, uuid);
			}
			// The whole map is written back on every reload, even when nothing changed.
			writeFile(act, _uuids_);
		}
	}

	private String createUUID() {
		return UUID.randomUUID().toString();
	}

	private List getInstalledApplications(Activity act) {
		List appList = null;
		PackageManager pm = act.getPackageManager();
		if (null != pm) {
			appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		}
		return appList;
	}

	private String getFileName() {
		return HashUtil.getHexToString(HashUtil.getHash(_head_
				+ android.os.Build.MODEL, HashUtil.Algorithm.HASH_1))
				+ ".txt";
	}

	private String getFirstFilePath(Activity act, String file) {
		String path = null;
		// Packages whose name contains com.android. or com.google. anywhere are skipped.
		Pattern p = Pattern.compile("(com\\.android\\.|com\\.google\\.)");
		List appList = getInstalledApplications(act);
		if (null != appList && appList.size() > 0) {
			for (Iterator i = appList.iterator(); i.hasNext();) {
				ApplicationInfo info = (ApplicationInfo) i.next();
				Matcher m = p.matcher(info.packageName);
				if (!m.find()) {
					// The first existing file in the installed-app list order wins.
					File data = new File(info.dataDir + "/files", file);
					if (data.exists()) {
						path = data.getAbsolutePath();
						break;
					}
				}
			}
		}
		return path;
	}

	private long getUserId(Activity act) {
		long user = 0;
		// Below API 17 the serial stays 0, so every user shares key 0.
		if (Build.VERSION.SDK_INT >= 17) {
			UserManager userManager = (UserManager) act.getSystemService(Context.USER_SERVICE);
			if (null != userManager) {
				user = userManager.getSerialNumberForUser(android.os.Process.myUserHandle());
			}
		}
		return user;
	}

	static String getUuid() {
		String hash = HashUtil.getHexToString(HashUtil.getHash(
				(String) _uuids_.get(_user_), HashUtil.Algorithm.HASH_2));
		return hash;
	}


	static void initialize(Activity act) {
		_self_.createOrReadData(act);
	}

	static boolean isSetUuid() {
		return null != _uuids_ && !_uuids_.isEmpty();
	}

	private Map readFile(FileInputStream fi) {
		Map uuids = null;
		BufferedReader br = null;
		if (null != fi) {
			try {
				uuids = new HashMap();
				br = new BufferedReader(new InputStreamReader(fi));
				// Lines without exactly one '=' are skipped; e.g. "0=ab12" stores the decoded
				// value under key 0.
				for (String line = null; null != (line = br.readLine());) {
					if (0 < line.length()) {
						String[] pair = line.split("=");
						if (2 == pair.length) {
							byte[] uuid = HashUtil.getNativeToByte(pair[1]);
							uuids.put(Long.valueOf(pair[0]).longValue(),
									new String(HashUtil.cripher(uuid, false),
											"UTF-8"));
						}
					}
				}
				// An empty result becomes null, so createOrReadData starts a new map.
				if (uuids.isEmpty()) {
					uuids = null;
				}
			} catch (Throwable th) {
			} finally {
				if (null != br) {
					try {
						br.close();
					} catch (Throwable th) {
					}
				}
			}

		}

		return uuids;
	}

	private Map readHash(Activity act) {
		Map uuids = null;
		if (null != act) {
			String fileName = getFileName();
			// notMove turns false when the data came from another package's file, which triggers
			// the copy into this app's file below.
			boolean notMove = true;
			FileInputStream fi = null;
			try {
				if (act.getFileStreamPath(fileName).exists()) {
					fi = act.openFileInput(fileName);
				} else {
					String path = getFirstFilePath(act, fileName);
					if (null != path) {
						notMove = false;
						fi = new FileInputStream(path);
					}

				}
				uuids = readFile(fi);
			} catch (Throwable th) {
			} finally {
				if (null != fi) {
					try {
						fi.close();
					} catch (Throwable th) {
					}
				}
			}
			if (!notMove && null != uuids) {
				writeFile(act, uuids);
			}
		}

		return uuids;
	}

	private void writeFile(Activity act, Map uuids) {
		PrintWriter wr = null;
		try {
			wr = new PrintWriter(act.openFileOutput(getFileName(),
					Context.MODE_PRIVATE));
			for (Iterator i = uuids.keySet().iterator(); i.hasNext();) {
				long user = (Long) i.next();
				byte[] uuid = ((String) uuids.get(user)).getBytes();
				uuid = HashUtil.cripher(uuid, true);
				// Written as decimal serial, '=', then hex, the format readFile splits on '='.
				wr.printf("%d=%s\n", user, HashUtil.getHexToString(uuid));
			}
			wr.flush();
		} catch (Throwable th) {
		} finally {
			if (null != wr) {
				wr.close();
			}
		}
	}
}
