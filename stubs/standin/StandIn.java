// Stand-in server for every server the app talks to (game server, ad server, game-selection API and
// pages, the Twitter API); not any real server. One port on 127.0.0.1 speaks plain HTTP and SOCKS5:
// with the JVM's SOCKS properties pointing at it, the app's absolute URLs (http://203.0.113.x/...,
// https://sdk-api.example/..., ...) reach it without any change to the app, and nothing leaves the
// machine. Answers come from standin.Answers and the data file stubs/standin/data.txt.
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class StandIn
{
	/**
	 * The names and addresses the server certificate is valid for. The Twitter names serve a twitter4j
	 * configuration made before start() (real Twitter URLs): those names resolve nowhere, so the JVM
	 * hands them to the SOCKS proxy and this server answers.
	 */
	private static final String SAN = "dns:sdk-api.example,dns:cpsdk.example,dns:game-sdk.example,"
			+ "dns:api.twitter.com,dns:upload.twitter.com,dns:localhost,"
			+ "ip:127.0.0.1,ip:203.0.113.1,ip:203.0.113.2,ip:203.0.113.10";
	private static final String PASSWORD = "standin";

	private StandIn()
	{
	}

	/**
	 * Starts the server on a free port once per JVM and points the JVM at it; later calls (from any
	 * class loader, as Robolectric may load this class more than once) return the running port.
	 */
	public static synchronized int start()
	{
		synchronized (System.getProperties())
		{
			String running = System.getProperty("standin.port");
			if (running != null)
			{
				forgetDefaultTrust();
				return Integer.parseInt(running);
			}
			try
			{
				return launch(0);
			}
			catch (Exception e)
			{
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
	}

	/** Runs the server until killed; an optional argument fixes the port. */
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? launch(Integer.parseInt(args[0])) : start();
		System.out.println("stand-in server on 127.0.0.1:" + port + " (HTTP and SOCKS5), data " + dataPath());
		new CountDownLatch(1).await();
	}

	static Path dataPath()
	{
		String path = System.getProperty("standin.data");
		return path != null ? Paths.get(path) : Paths.get(System.getProperty("user.dir"), "stubs", "standin", "data.txt");
	}

	private static int launch(int port) throws Exception
	{
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		Path dir = Files.createTempDirectory("standin");
		dir.toFile().deleteOnExit();
		Path keys = dir.resolve("server.p12"), cert = dir.resolve("server.cer"), trust = dir.resolve("trust.p12");
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=stand-in server", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
				"-keystore", keys.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD);
		keytool("-exportcert", "-alias", "standin", "-keystore", keys.toString(), "-storepass", PASSWORD,
				"-file", cert.toString());
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(), "-storetype", "PKCS12",
				"-keystore", trust.toString(), "-storepass", PASSWORD);
		for (Path p : new Path[] {keys, cert, trust})
			p.toFile().deleteOnExit();
		// Set before any TLS object is made: Conscrypt (under Robolectric) keeps the first default
		// trust manager it builds, and Apache's DefaultHttpClient builds its context on that default.
		System.setProperty("javax.net.ssl.trustStore", trust.toString());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		forgetDefaultTrust();

		// The default TLS provider: under Robolectric that is Conscrypt, ahead of the JDK's own,
		// which then fails to initialise.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(load(keys), PASSWORD.toCharArray());
		SSLContext serverTls = SSLContext.getInstance("TLS");
		serverTls.init(kmf.getKeyManagers(), null, null);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		ExecutorService pool = Executors.newCachedThreadPool(StandIn::daemon);
		Answers answers = new Answers(dataPath());
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
		for (HttpServer s : new HttpServer[] {http, https})
		{
			s.createContext("/", answers);
			s.setExecutor(pool);
		}
		// Started from a daemon thread, so that the servers' dispatcher threads are daemons too and
		// never keep a test JVM alive.
		Thread starter = daemon(() -> { http.start(); https.start(); });
		starter.start();
		starter.join();

		ServerSocket front = new ServerSocket(port, 50, loopback);
		int httpPort = http.getAddress().getPort(), httpsPort = https.getAddress().getPort();
		daemon(() -> {
			while (true)
			{
				try
				{
					Socket s = front.accept();
					pool.execute(() -> serve(s, loopback, httpPort, httpsPort, pool));
				}
				catch (IOException e)
				{
					return;
				}
			}
		}).start();
		int bound = front.getLocalPort();

		String base = "http://127.0.0.1:" + bound + "/";
		// Loopback too goes through the proxy: Apache's client connects to the address the hosts
		// file gives, and the JVM would otherwise bypass SOCKS for 127.* (an empty list keeps none).
		System.setProperty("socksNonProxyHosts", "");
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(bound));
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.uploadBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		// HttpsURLConnection keeps the factory it made first; replace it in case an https call came
		// earlier in this JVM.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(load(trust));
		SSLContext clientTls = SSLContext.getInstance("TLS");
		clientTls.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
		// One handshake now, so that a TLS fault shows here and not as a client waiting forever.
		try (SSLSocket probe = (SSLSocket) clientTls.getSocketFactory().createSocket())
		{
			probe.connect(new InetSocketAddress(loopback, httpsPort), 10000);
			probe.setSoTimeout(10000);
			probe.startHandshake();
		}
		System.setProperty("standin.port", String.valueOf(bound));
		return bound;
	}

	/**
	 * Conscrypt, the TLS provider under Robolectric, keeps the first default trust manager it builds
	 * (per sandbox); one built by an https call before the trust store was set would not trust this
	 * server, and Apache's DefaultHttpClient uses that default. Dropping it makes the next one read
	 * the trust store set here. Without Conscrypt this does nothing.
	 */
	private static void forgetDefaultTrust()
	{
		try
		{
			Field cached = Class.forName("org.conscrypt.SSLParametersImpl", false, StandIn.class.getClassLoader())
					.getDeclaredField("defaultX509TrustManager");
			cached.setAccessible(true);
			cached.set(null, null);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			// not running on Conscrypt
		}
	}

	/**
	 * One connection to the front port: a SOCKS5 greeting is answered (any CONNECT target is served
	 * here, nothing is dialled out); then the stream goes to the TLS server when it starts with a TLS
	 * handshake, else to the plain HTTP server.
	 */
	private static void serve(Socket client, InetAddress loopback, int httpPort, int httpsPort, ExecutorService pool)
	{
		try (Socket c = client)
		{
			c.setSoTimeout(120000);
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			int first = in.read();
			if (first == 5)
			{
				if (!socks(in, out))
					return;
				first = in.read();
			}
			if (first < 0)
				return;
			try (Socket back = new Socket(Proxy.NO_PROXY))
			{
				// The host and port named in CONNECT were read and discarded in socks(), so unlike
				// a real proxy, every target reaches one of the same two servers, and the only
				// choice made here is on the first byte (0x16 opens a TLS handshake record).
				back.connect(new InetSocketAddress(loopback, first == 0x16 ? httpsPort : httpPort));
				back.setSoTimeout(120000);
				OutputStream backOut = back.getOutputStream();
				backOut.write(first);
				pool.execute(() -> pump(in, backOut, c, back));
				pump(back.getInputStream(), out, c, back);
			}
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	/** Reads the rest of a SOCKS5 greeting and a CONNECT request; replies success to CONNECT only. */
	private static boolean socks(InputStream in, OutputStream out) throws IOException
	{
		int methods = in.read();
		in.readNBytes(Math.max(methods, 0));
		// The client's list of offered methods is read and dropped, and "no authentication" (0) is
		// always chosen; a real SOCKS5 server picks a method from that list and answers 0xFF when
		// none is acceptable.
		out.write(new byte[] {5, 0});
		byte[] head = in.readNBytes(4);
		if (head.length < 4)
			return false;
		// An address type other than IPv4, domain name or IPv6 ends the connection with no reply
		// at all, where a real SOCKS5 server first replies with code 8 (address type not
		// supported).
		switch (head[3])
		{
			case 1: in.readNBytes(4); break;
			case 3: in.readNBytes(in.read()); break;
			case 4: in.readNBytes(16); break;
			default: return false;
		}
		in.readNBytes(2);
		boolean connect = head[1] == 1;
		out.write(new byte[] {5, (byte) (connect ? 0 : 7), 0, 1, 0, 0, 0, 0, 0, 0});
		out.flush();
		return connect;
	}

	private static void pump(InputStream in, OutputStream out, Socket a, Socket b)
	{
		byte[] buf = new byte[8192];
		try
		{
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				out.flush();
			}
		}
		catch (IOException e)
		{
			// either side closed
		}
		finally
		{
			try
			{
				a.close();
				b.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private static KeyStore load(Path file) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file.toFile()))
		{
			ks.load(in, PASSWORD.toCharArray());
		}
		return ks;
	}

	private static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + output);
	}

	private static Thread daemon(Runnable r)
	{
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		return t;
	}
}
