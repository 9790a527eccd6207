/*
 * Drives WLAuthenticate end to end under Robolectric, against either a local refusing HTTP server
 * or a closed port, and checks listener callbacks, the stored TOKEN_EXPIRATION value and
 * WLSharedPreference's expiry rules. setUp registers the listener through WLClientAcitivityInfo
 * before any Authenticate call. tearDown stops the server and clears wl.server.url so that no test
 * inherits another test's address.
 */
package ixdevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import licence.LicenceServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WLAuthenticateTest {

	private static final int NOT_AUTHENTICATED = 1;
	private static final long DAY = 24L * 60 * 60 * 1000;

	static class RecordingListener implements WLAuthenticateListener {
		int authenticating;
		int done;
		ProgressBar progressBar;

		public void whileAuthenticating() { authenticating++; }
		public void onAuthenticationDone() { done++; }
		public ProgressBar getProgressBar() { return progressBar; }
	}

	private RecordingListener listener;
	private SharedPreferences prefs;
	private HttpServer server;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listener = new RecordingListener();
		listener.progressBar = new ProgressBar(activity);
		// Starts hidden, so the later VISIBLE assertion shows that onPreExecute ran.
		listener.progressBar.setVisibility(View.GONE);
		WLClientAcitivityInfo.setClientInfo(activity, listener);
		prefs = activity.getSharedPreferences("WLSHARED_PREF", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
		System.clearProperty(WLServerManager.SERVER_URL_PROPERTY);
	}

	/**
	 * Polls for at most about ten seconds (1000 rounds of 10 ms) and idles the main looper each
	 * round, so callbacks the background task queued on the main thread get to run.
	 */
	private void authenticateAndWait(int doneCount) throws InterruptedException {
		// The key holds a space and an ampersand, which the request body must form-encode.
		WLAuthenticate.Authenticate("KEY-1 &2");
		for (int i = 0; i < 1000 && listener.done < doneCount; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(doneCount, listener.done);
	}

	@Test
	public void refusalStoresDefaultDateAndExpiredTokenAsksServerAgain() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = LicenceServerStandIn.start(0);
		System.setProperty(WLServerManager.SERVER_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");

		authenticateAndWait(1);
		assertTrue(listener.authenticating > 0);
		assertEquals(View.VISIBLE, listener.progressBar.getVisibility());
		assertFalse(WLAuthenticate.isUserAuthenticated());
		assertFalse(WLAuthenticate.isAuthenticationInitiated());
		assertEquals(NOT_AUTHENTICATED, WLAuthenticate.getCurrentState());
		// A refused key is expected to leave this fixed past date, which the second call below
		// treats as expired and so asks the server again.
		assertEquals("2014-01-01 00:00:00", prefs.getString("TOKEN_EXPIRATION", null));

		int askedBefore = listener.authenticating;
		authenticateAndWait(2);
		assertTrue(listener.authenticating > askedBefore);
		assertFalse(WLAuthenticate.isUserAuthenticated());
	}

	@Test
	public void unreachableServerStoresNothing() throws Exception {
		int closedPort;
		// The socket closes when the block ends, so nothing listens on that port and the request
		// fails with an IOException.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty(WLServerManager.SERVER_URL_PROPERTY, "http://localhost:" + closedPort + "/");

		authenticateAndWait(1);
		assertEquals(NOT_AUTHENTICATED, WLAuthenticate.getCurrentState());
		assertFalse(prefs.contains("TOKEN_EXPIRATION"));
	}

	private WLSharedPreference storedDate(String date) {
		prefs.edit().putString("TOKEN_EXPIRATION", date).commit();
		return new WLSharedPreference();
	}

	private static String daysFromNow(int days) {
		// days is widened to long before the multiply; -11 gives a time 950,400,000 ms earlier,
		// formatted like the stored dates.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + days * DAY));
	}

	@Test
	public void tokenExpiryRules() {
		WLSharedPreference fresh = new WLSharedPreference();
		assertTrue(fresh.isFirstStart());
		assertTrue(fresh.isCurrentSDKExpired());

		// A date 9 days in the past is still valid, while one 11 days past or 11 days ahead counts
		// as expired.
		assertTrue(storedDate(daysFromNow(-11)).isCurrentSDKExpired());
		assertTrue(storedDate(daysFromNow(11)).isCurrentSDKExpired());
		assertFalse(storedDate(daysFromNow(-9)).isCurrentSDKExpired());

		// An unparseable stored value counts as expired but not as a first start, because the key
		// exists.
		WLSharedPreference unparseable = storedDate("not a date");
		assertTrue(unparseable.isCurrentSDKExpired());
		assertFalse(unparseable.isFirstStart());
	}
}
