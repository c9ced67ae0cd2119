/*
 * Robolectric tests drive the app the way a launcher would: the launch intent must name Splash,
 * the intent Splash starts then builds MainActivity, and each test checks what follows through
 * Robolectric shadows. Page events are simulated by calling the WebView's client directly, menu
 * actions by clicking items on the activity shadow, and timed behaviour by advancing the main
 * looper clock with idle. Ad activity is seen only through lines logged under the "Ads" tag, which
 * adLogs counts. Lost networks are simulated by clearing network types on the shadow connectivity
 * manager before launch.
 */
package com.tortetec.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Every load assertion compares against this exact string, so MainActivity must load it
	 * unchanged.
	 */
	private static final String HOME = "https://mail.live.com/m/";

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Advances the main looper clock by millis and runs each task due by then, so a delay can be
	 * pinned exactly: idle(999) then idle(1) proves something fires at 1000 ms and not before.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Splash startSplash() {
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		// Fails early if the manifest's launcher entry does not resolve to Splash, so every launch
		// goes through the real entry point.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, launch).setup().get();
	}

	/**
	 * idle(1000) lets the splash delay run out; the intent Splash started is then used to build
	 * MainActivity, just as the hand-off would.
	 */
	private MainActivity launch() throws InterruptedException {
		Splash splash = startSplash();
		idle(1000);
		return awaitCheck(Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get());
	}

	// The internet check runs on its own thread and hands its result to the main looper.
	private static MainActivity awaitCheck(MainActivity activity) throws InterruptedException {
		// Bounded at 500 rounds of 10 ms, about five seconds; it stops early once a URL is loaded
		// or the activity is finishing, the no-network outcome.
		for (int i = 0; i < 500 && shadowOf(activity.webView).getLastLoadedUrl() == null
				&& !activity.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/**
	 * Counts are cumulative from the start of the test, and the prefix separates "banner
	 * requested" lines from "interstitial shown" lines.
	 */
	private static int adLogs(String prefix) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			if (item.msg.startsWith(prefix)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Setting a type's network info to null makes that type report as absent; clearing both wifi
	 * and mobile leaves no network at all.
	 */
	private void takeNetwork(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(type, null);
	}

	@Test
	public void splashShowsSpinnerThenHandsOnToMainActivityAfterOneSecond() {
		long created = SystemClock.uptimeMillis();
		Splash splash = startSplash();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
		// Showing the window moves the clock on, so the delay is counted from onCreate.
		idle(created + 999 - SystemClock.uptimeMillis());
		// At 999 ms after onCreate nothing has been started yet; one more millisecond must start
		// MainActivity.
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(1);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenLoadsMailWithJavaScriptAndRequestsBanner() throws Exception {
		MainActivity activity = launch();
		// Masking with DISPLAY_SHOW_TITLE yields 0 only when the title flag is cleared.
		assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
		assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
		assertEquals(HOME, shadowOf(activity.webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
		assertEquals(1, adLogs("banner"));
	}

	@Test
	public void onCreateDoesNotWaitForThePing() throws Exception {
		// Only create() runs and awaitCheck is not yet called, so a null URL here shows onCreate
		// returned without blocking on the check.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertNull(shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(HOME, shadowOf(awaitCheck(activity).webView).getLastLoadedUrl());
	}

	@Test
	public void wifiAloneIsEnough() throws Exception {
		// Mobile is removed and wifi left, so the check must accept wifi alone.
		takeNetwork(ConnectivityManager.TYPE_MOBILE);
		assertEquals(HOME, shadowOf(launch().webView).getLastLoadedUrl());
	}

	@Test
	public void mobileAloneIsEnough() throws Exception {
		takeNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals(HOME, shadowOf(launch().webView).getLastLoadedUrl());
	}

	@Test
	public void withoutNetworkShowsToastAndCloses() throws Exception {
		// Both types are removed, so the check fails: a toast appears, the activity finishes and
		// nothing is loaded.
		takeNetwork(ConnectivityManager.TYPE_WIFI);
		takeNetwork(ConnectivityManager.TYPE_MOBILE);
		MainActivity activity = launch();
		assertEquals("Please check your internet connection..", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void loadingDialogShowsWhilePageLoads() throws Exception {
		MainActivity activity = launch();
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		client.onPageStarted(activity.webView, HOME, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading. Please wait...", shadowOf((ProgressDialog) dialog).getMessage());
		client.onPageFinished(activity.webView, HOME);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void interstitialShownOneSecondAfterThirdAndTenthPage() throws Exception {
		MainActivity activity = launch();
		WebViewClient client = shadowOf(activity.webView).getWebViewClient();
		// Interstitials shown by the end of each page, from none before the first.
		int[] shown = { 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2 };
		// Each page checks the count at 999 ms against the previous entry and at 1000 ms against
		// its own: on page 3 the count goes 0 then 1, pages 4 to 9 stay at 1, and on page 10 it
		// goes 1 then 2.
		for (int page = 1; page < shown.length; page++) {
			client.onPageFinished(activity.webView, HOME);
			idle(999);
			assertEquals(shown[page - 1], adLogs("interstitial"));
			idle(1);
			assertEquals("page " + page, shown[page], adLogs("interstitial"));
		}
	}

	@Test
	public void homeLoadsMailAgain() throws Exception {
		MainActivity activity = launch();
		// Loading another page first keeps the assertion from passing when home does nothing.
		activity.webView.loadUrl("about:blank");
		shadowOf(activity).clickMenuItem(R.id.action_home);
		assertEquals(HOME, shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void refreshShowsSpinnerThenReloadsAfterHalfASecond() throws Exception {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh)
				.getActionView() instanceof ProgressBar);
		// 499 ms then 1 ms pins the reload at exactly 500 ms; afterwards the action view is
		// cleared and reload has run once.
		idle(499);
		assertEquals(0, shadowOf(activity.webView).getReloadInvocations());
		idle(1);
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh).getActionView());
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
	}

	@Test
	public void shareOffersTextInChooser() throws Exception {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Chose for Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the send intent as its EXTRA_INTENT, so the share content is read from
		// the inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Alex was send this message.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitFinishes() throws Exception {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.action_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWalksHistoryThenFinishes() throws Exception {
		MainActivity activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history, back is consumed, goBack runs once and the activity stays open.
		shadowOf(activity.webView).setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		// Without history, goBack is not called again and back finishes the activity instead.
		shadowOf(activity.webView).setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertTrue(activity.isFinishing());
	}
}
