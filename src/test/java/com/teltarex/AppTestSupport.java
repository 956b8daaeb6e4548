package com.teltarex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the host gives the app under test: the server replacement (stubs/server) on the loopback
 * port that the build reserved (K_Constant.BASE_URL points there), a network, and time for the
 * background threads to post their results to the main looper.
 */
public final class AppTestSupport {
	public static final String BASE = System.getProperty("teltarex.base.url");

	private AppTestSupport() {
	}

	/** Starts `java stubs/server/AppServer.java PORT` once for the whole test JVM. */
	public static synchronized void startServer() throws Exception {
		int port = Integer.parseInt(System.getProperty("teltarex.server.port"));
		if (listening(port)) {
			return;
		}
		final Process server = new ProcessBuilder("java", "stubs/server/AppServer.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		String first = out.readLine();
		if (first == null || !first.startsWith("AppServer listening")) {
			throw new IllegalStateException("server did not start: " + first);
		}
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The server started, a WiFi network connected: the app as a test usually finds it. */
	public static K_Application online() throws Exception {
		startServer();
		network(ConnectivityManager.TYPE_WIFI, true);
		return (K_Application) RuntimeEnvironment.getApplication();
	}

	/** A connected network of the given type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), or none. */
	public static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	/** Idles the main looper until the condition holds (background threads run meanwhile). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** A finger's drag on the list: down from its top, or up from its bottom, dragging again while it only scrolls the rows. */
	public static void pull(PullToRefreshListView list, boolean down) {
		float x = list.getWidth() / 2f, y = down ? 5 : list.getHeight() - 5, step = down ? 5 : -5;
		for (int drag = 0; drag < 10 && !list.isRefreshing(); drag++) {
			if (drag > 0) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			}
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 60; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y + 60 * step, 0));
		}
	}

	/** GET on the server replacement, body as text (e.g. "/records"). */
	public static String serverGet(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}
}
