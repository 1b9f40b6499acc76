/*
 * Robolectric tests of the game-selection SDK: its app-list database, preferences, time checks and
 * API error mapping, and, after StandIn.start, the network flows of initialization, boot notify,
 * the wall page, the button image and install conversions. The helpers share one
 * ContentProviderWrapper to read the stored UIID and loading page, and read the request log that
 * Await.standInLog returns. Await.until lets a test wait on state that background threads fill in.
 */
package jp.co.obmelin.game.selection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.obmelin.game.selection.activity.GameSelectionWebViewActivity;
import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.api.RequestHeaderContainer;
import jp.co.obmelin.game.selection.connect.ApiUtility;
import jp.co.obmelin.game.selection.connect.MessageKeyValuePair;
import jp.co.obmelin.game.selection.connect.exception.ApiBaseRuntimeException;
import jp.co.obmelin.game.selection.connect.exception.ApiBizException;
import jp.co.obmelin.game.selection.connect.exception.ApiInputException;
import jp.co.obmelin.game.selection.connect.exception.ApiMaintenanceException;
import jp.co.obmelin.game.selection.connect.exception.ApiSysException;
import jp.co.obmelin.game.selection.conserved.database.ApplicaionListDBHelper;
import jp.co.obmelin.game.selection.conserved.database.ApplicaitonListDao;
import jp.co.obmelin.game.selection.conserved.database.ImageButtonDao;
import jp.co.obmelin.game.selection.conserved.provider.ContentProviderWrapper;
import jp.co.obmelin.game.selection.controller.GameSelectionSDKController;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.receiver.InstallReciever;
import jp.co.obmelin.game.selection.util.GameSelectionTimeManagerUtitlity;
import jp.co.obmelin.game.selection.util.GameSelectionUtility;
import jp.co.obmelin.game.selection.util.PreferenceUtil;
import jp.obdeTia.Await;
import standin.StandIn;

/** The game-selection SDK against the stand-in server ([apps] of stubs/standin/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class GameSelectionTest
{
	static final ContentProviderWrapper PROVIDER = new ContentProviderWrapper();

	/** The stand-in's request log, one request a line. */
	static List<String> log() throws Exception
	{
		// One entry per request; tests note the size first and pass it as from, so only later
		// requests are checked.
		return Arrays.asList(Await.standInLog().split("\n"));
	}

	/** Whether a request line since line {@code from} holds every part. */
	static boolean logged(int from, String... parts) throws Exception
	{
		List<String> lines = log();
		// Math.min keeps subList in range when the log is shorter than from.
		for (String line : lines.subList(Math.min(from, lines.size()), lines.size()))
			if (Arrays.stream(parts).allMatch(line::contains))
				return true;
		return false;
	}

	static String uiid(Context context)
	{
		try
		{
			return PROVIDER.loadUiid(context);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("GSPreference", Context.MODE_PRIVATE);
	}

	static String daysAgo(int days)
	{
		// The long literal keeps the product from overflowing int, since 30 days is 2,592,000,000
		// ms; the date is formatted in the default time zone, as the tests write it to
		// GSPreference.
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** An activity whose SDK was initialised as AdManager.init does, once it has its UIID and pages. */
	static Activity initialized() throws Exception
	{
		StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new GameSelectionSDKController(activity).gameSelectionInitialize();
		// Both the UIID and the loading page must be stored before the callers go on.
		Await.until(() -> uiid(activity) != null && PROVIDER.loadLoadingHTML(activity) != null);
		return activity;
	}

	@Test
	public void storedAppsAreFoundByApplicationIdAndPackageNameAndUpdated() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null database name gives an in-memory SQLite database, so nothing carries over between
		// tests.
		ApplicaionListDBHelper helper = new ApplicaionListDBHelper(activity, null, 1);
		ApplicaitonListDao dao = new ApplicaitonListDao(helper.getWritableDatabase());
		ApplicationListEntity app = new ApplicationListEntity();
		app.setApplicationId("app0009");
		app.setBundleId("com.example.game");
		app.setDisableFlag(true);
		app.setUrlScheme("game://");
		dao.insert(app);
		// Lookup by application id and lookup by bundle id must return the same stored fields.
		for (ApplicationListEntity found : Arrays.asList(dao.findByApplicaitonId("app0009"), dao.findById("com.example.game")))
		{
			assertEquals("app0009", found.getApplicationId());
			assertEquals("com.example.game", found.getBundleId());
			assertTrue(found.isDisableFlag());
			assertEquals("game://", found.getUrlScheme());
		}
		app.setUrlScheme("game2://");
		// The update matches by bundle id and reports one row changed.
		assertEquals(1, dao.update(app, "com.example.game"));
		assertEquals("game2://", dao.findById("com.example.game").getUrlScheme());
		helper.close();
	}

	@Test
	public void savedFloatsReadBackAndAnEmptyAppListGivesNoIds() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceUtil.setFloatPreferenceValue(prefs(activity), "volume", 0.5f);
		assertEquals(0.5f, PreferenceUtil.getFloatPreferencesValue(prefs(activity), "volume"), 0f);
		assertEquals("", new GameSelectionUtility(activity).returnApplicaitonIdCsv(new ArrayList()));
	}

	@Test
	public void initializeListsTheAppsGetsAUiidAndLaterBootNotifiesWithIt() throws Exception
	{
		StandIn.start();
		// Only requests after this point count for the checks below.
		int from = log().size();
		Activity activity = Await.launch();
		Await.until(() -> uiid(activity) != null);
		String uiid = uiid(activity);
		assertEquals("app0001", prefs(activity).getString("ApplicationID", null));
		ApplicaionListDBHelper helper = new ApplicaionListDBHelper(activity, null, 1);
		List<ApplicationListEntity> apps = new ApplicaitonListDao(helper.getReadableDatabase()).findAll();
		helper.close();
		// The three apps come back in server order: the first is the puzzle app and the second is
		// disabled.
		assertEquals(3, apps.size());
		assertEquals("akunososhiki.app.puzzle", apps.get(0).getBundleId());
		assertEquals("app0002", apps.get(0).getApplicationId());
		assertTrue(apps.get(1).isDisableFlag());
		// first boot: no uiid sent, the issued one comes back and goes out with the conversion
		List<String> log = log();
		// Matched as a whole line, so the first boot notify carries no uiid parameter.
		assertTrue(log.subList(from, log.size()).contains("POST sdk-api.example/api/bootNotify applicationId=app0001"));
		// Waits until a conversion request carries this app's id and the issued UIID.
		Await.until(() -> logged(from, "/api/conversion", "applicationIdArray=app0001", "uiid=" + uiid));

		// a later day's start: the boot notify is due and carries the stored UIID
		prefs(activity).edit().putString("Call_BootNotify_Api", daysAgo(1)).commit();
		new GameSelectionSDKController(activity).gameSelectionInitialize();
		Await.until(() -> logged(from, "/api/bootNotify", "applicationId=app0001", "uiid=" + uiid));
		// Once the boot notify is sent, the stored date becomes today.
		Await.until(() -> daysAgo(0).equals(prefs(activity).getString("Call_BootNotify_Api", null)));
	}

	@Test
	public void wallShowsTheCachedPageAndItsBridgeAnswersTheUiid() throws Exception
	{
		Activity activity = initialized();
		new GameSelectionSDKController(activity).callGameSelectionWall();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		GameSelectionWebViewActivity wall = Robolectric.buildActivity(GameSelectionWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		// The wall page goes in through loadDataWithBaseURL, so its data is compared with the
		// cached loading page.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertEquals(PROVIDER.loadLoadingHTML(activity), page);
		assertTrue(page.contains("GameSelection.installCallFromJS('market://details?id=akunososhiki.app.puzzle')"));

		// the page calls the bridge from WebView's JavaScript thread
		GameSelectionWebViewActivity.GameSelectionScheme bridge =
				(GameSelectionWebViewActivity.GameSelectionScheme) shadowOf(web).getJavascriptInterface("GameSelection");
		// The bridge is called off the main thread; join waits for both calls, and idling the main
		// Looper runs what they posted.
		Thread js = new Thread(() -> {
			bridge.getUIIDCallFromJS();
			bridge.installCallFromJS("market://details?id=akunososhiki.app.puzzle&referrer=wall");
		});
		js.start();
		js.join();
		shadowOf(Looper.getMainLooper()).idle();
		// The UIID reaches the page as a javascript: URL.
		assertEquals("javascript:setUiidFromAndroidSdk(\"" + uiid(activity) + "\");", shadowOf(web).getLastLoadedUrl());
		// The referrer parameter is dropped before the store page is opened.
		assertEquals(Uri.parse("market://details?id=akunososhiki.app.puzzle"), shadowOf(wall).getNextStartedActivity().getData());
	}

	@Test
	public void buttonShowsTheFetchedImageOpensTheWallAndIsReadFromTheDatabaseUntilDue() throws Exception
	{
		Activity activity = initialized();
		GameSelectionSDKController controller = new GameSelectionSDKController(activity);
		String url = "https://cpsdk.example/img/gs_button.png";
		LinearLayout button = new LinearLayout(activity);
		controller.setGameSelectionButton(button, url);
		// The image is fetched on another thread, and the button gains its ImageView when it
		// arrives.
		Await.until(() -> button.getChildCount() > 0);
		ImageView image = (ImageView) button.getChildAt(0);
		assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		button.performClick();
		assertEquals(GameSelectionWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// within the next 600 s the image comes from Image.db, with no new request
		Await.until(() -> ImageButtonDao.getBlob(activity, "1") != null);
		int from = log().size();
		LinearLayout again = new LinearLayout(activity);
		controller.setGameSelectionButton(again, url);
		Await.until(() -> again.getChildCount() > 0);
		assertTrue(again.getChildAt(0) instanceof ImageView);
		assertFalse(logged(from, "gs_button.png"));
	}

	@Test
	public void installOfAListedPackageSendsAConversion() throws Exception
	{
		Activity activity = initialized();
		String uiid = uiid(activity);
		int from = log().size();
		PackageInfo puzzle = new PackageInfo();
		puzzle.packageName = "akunososhiki.app.puzzle";
		// Installed first, so the package is present when the receiver handles the broadcast.
		shadowOf(activity.getPackageManager()).installPackage(puzzle);
		// delivered directly: Robolectric registers the manifest's receiver without its "package" data scheme
		new InstallReciever().onReceive(activity, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:akunososhiki.app.puzzle")));
		// The conversion names the puzzle app's id and the stored UIID.
		Await.until(() -> logged(from, "/api/conversion", "applicationIdArray=app0002", "uiid=" + uiid));
	}

	@Test
	public void bootNotifyAndPagesAreDueOnceADay() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameSelectionTimeManagerUtitlity time = new GameSelectionTimeManagerUtitlity(activity);
		// never sent or fetched: pages are due, the boot notify waits for a first boot
		assertFalse(time.isSendBootNotify());
		assertTrue(time.isGetLoadinHTML());
		assertTrue(time.isGetErrorHTML());
		// Writing the current time for all three makes none of them due.
		time.setBootTimeFormatToPreference();
		time.setLoadHTMLTimeToPreference();
		time.setErrorHTMLTimeToPreference();
		assertFalse(time.isSendBootNotify());
		assertFalse(time.isGetLoadinHTML());
		assertFalse(time.isGetErrorHTML());
		// Moving all three dates to yesterday makes each due again.
		prefs(activity).edit().putString("Call_BootNotify_Api", daysAgo(1)).putString("Loading_HTML_Get_Time", daysAgo(1))
				.putString("Error_HTML_Get_Time", daysAgo(1)).commit();
		assertTrue(time.isSendBootNotify());
		assertTrue(time.isGetLoadinHTML());
		assertTrue(time.isGetErrorHTML());
	}

	@Test
	public void apiStatusErrorsBecomeTheirExceptions() throws Exception
	{
		StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try
		{
			// An application id the server does not know comes back as ApiInputException with one
			// keyed message.
			BootNotify.bootNotifyFirstBoot("app9999", new RequestHeaderContainer(activity));
			fail();
		}
		catch (ApiInputException e)
		{
			MessageKeyValuePair message = (MessageKeyValuePair) e.getMessages().get(0);
			assertEquals("applicationId", message.getMessageid());
			assertEquals("unknown applicationId: app9999", message.getMessage());
		}
		Class<?>[] thrown = {ApiBizException.class, ApiSysException.class, ApiMaintenanceException.class};
		// Status 2, 3 and 4 map in order to the three classes: status 3 picks thrown[1],
		// ApiSysException.
		for (int status = 2; status <= 4; status++)
		{
			try
			{
				ApiUtility.checkApiStatus(new JSONObject("{\"status\":\"" + status + "\",\"\":{\"m1\":\"down\"}}"));
				fail();
			}
			catch (ApiBaseRuntimeException e)
			{
				assertSame(thrown[status - 2], e.getClass());
				// Each exception carries the one message of its response.
				assertEquals(1, e.getMessages().size());
			}
		}
		// Status 0, or no status at all, passes without throwing.
		ApiUtility.checkApiStatus(new JSONObject("{\"status\":\"0\",\"uiid\":\"u\"}"));
		ApiUtility.checkApiStatus(new JSONObject("{\"uiid\":\"u\"}"));
	}

	/**
	 * A server on this machine that answers one request with half of a chunked body and then drops
	 * the connection. The JVM reaches its port directly, not through the stand-in's proxy, until
	 * {@code proxies} is set back as the default.
	 */
	static ServerSocket cutShortServer(ProxySelector proxies) throws Exception
	{
		// Port 0 lets the system pick a free port, bound to loopback with a backlog of one.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				// Only that port goes without a proxy; every other URI still uses the previous
				// selector.
				return uri.getPort() == server.getLocalPort() ? Arrays.asList(Proxy.NO_PROXY) : proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e)
			{
				proxies.connectFailed(uri, address, e);
			}
		});
		new Thread(() -> {
			try (Socket s = server.accept())
			{
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads the request head up to its blank line before answering.
				for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine())
				{
				}
				// The chunk header promises 0x400 = 1024 bytes, but only 512 follow before the
				// socket closes, so the download fails mid-body.
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n".getBytes());
				s.getOutputStream().write(new byte[512]);
			}
			catch (IOException e)
			{
				// the client sees the download fail
			}
		}).start();
		return server;
	}

	@Test
	public void withinTheRefetchTimeAMissingRowIsFetchedOnceAndTheNewBadgeFromItsUrl() throws Exception
	{
		StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A load time 600 s ahead puts the test within the refetch time while Image.db still has
		// no row.
		prefs(activity).edit().putLong("imageLoadUnixTime", System.currentTimeMillis() / 1000 + 600).commit();
		GameSelectionSDKController controller = new GameSelectionSDKController(activity);
		// no row in Image.db yet: one fetch, one image
		int from = log().size();
		LinearLayout button = new LinearLayout(activity);
		controller.setGameSelectionButton(button, "https://cpsdk.example/img/gs_missing.png");
		Await.until(() -> button.getChildCount() > 0);
		// Waits out the remaining work, so a second fetch would show in the count.
		Await.settle();
		assertEquals(1, button.getChildCount());
		assertEquals(1, log().stream().skip(from).filter(line -> line.contains("gs_missing.png")).count());

		// never booted, so the NEW badge is due: its image comes from the server
		int later = log().size();
		LinearLayout badge = new LinearLayout(activity);
		// The second URL is the NEW badge image.
		controller.setGameSelectionButton(badge, "https://cpsdk.example/img/gs_plain.png", "https://cpsdk.example/img/gs_new.png");
		Await.until(() -> badge.getChildCount() > 0);
		assertTrue(logged(later, "gs_new.png"));
		assertFalse(logged(later, "gs_plain.png"));
	}

	@Test
	public void anImageCutShortIsNeitherShownNorTakenAsFetched() throws Exception
	{
		StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout button = new LinearLayout(activity);
		ProxySelector proxies = ProxySelector.getDefault();
		// Closing the server ends the test's socket, and the finally puts the default proxy
		// selector back even on failure.
		try (ServerSocket server = cutShortServer(proxies))
		{
			new GameSelectionSDKController(activity).setGameSelectionButton(button, "http://127.0.0.1:" + server.getLocalPort() + "/gs_button.png");
			Await.settle();
		}
		finally
		{
			ProxySelector.setDefault(proxies);
		}
		// Neither a view nor a stored imageLoadUnixTime is left behind.
		assertEquals(0, button.getChildCount());
		assertFalse(prefs(activity).contains("imageLoadUnixTime"));
	}

	@Test
	public void postedValuesReachTheServerAsSent() throws Exception
	{
		StandIn.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// a base64 device ID: '+' and '=' are form syntax until encoded
		String uiid = "Zm9v+YmFy/w==";
		// The UIID in the reply equals the one sent, so '+', '/' and '=' survived form encoding.
		assertEquals(uiid, BootNotify.bootNotify("app0001", uiid, new RequestHeaderContainer(activity)).getUiid());
	}

	@Test
	public void mailAndSocialLinksOpenInTheirAppsAndLeaveTheWallAsItIs() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The wall is built with no intent, after an application id has been stored.
		prefs(activity).edit().putString("ApplicationID", "app0001").commit();
		GameSelectionWebViewActivity wall = Robolectric.buildActivity(GameSelectionWebViewActivity.class).setup().get();
		WebView web = (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A mailto link is taken out of the WebView and sent with ACTION_SENDTO.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:support@example.com"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(wall).getNextStartedActivity().getAction());
		// A social link is taken out too and opened through an intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://twitter.com/example"));
		assertEquals(Uri.parse("https://twitter.com/example"), shadowOf(wall).getNextStartedActivity().getData());
		// A page under the wall's html path is not overridden and loads in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://cpsdk.example/html/wall/more.html"));
	}
}
