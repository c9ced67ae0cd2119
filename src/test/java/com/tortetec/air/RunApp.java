/*
 * Does what a launcher would: it starts the activity named by the app's launch intent, lets the
 * splash delay of 1000 ms pass, starts whatever the splash requested, and waits for the internet
 * check. It then prints the toast when the activity is finishing, otherwise the loaded address,
 * followed by the menu titles and every line logged under "Ads".
 */
package com.tortetec.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part, launching the app as a launcher would, and prints what the
 * screen then holds. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = start(context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Activity main = start(shadowOf(splash).getNextStartedActivity());
		// wPage is looked up by id rather than through a field, so any Activity type works here.
		WebView webView = main.findViewById(R.id.wPage);
		// The internet check hands its result to the main looper from its own thread.
		for (int i = 0; i < 500 && shadowOf(webView).getLastLoadedUrl() == null
				&& !main.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A finishing activity means the check found no network, and the toast holds the message
		// shown.
		if (main.isFinishing()) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		} else {
			System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
		}
		Menu menu = shadowOf(main).getOptionsMenu();
		// The null check covers an activity that never built an options menu; then nothing is
		// printed.
		for (int i = 0; menu != null && i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
			System.out.println("Ads: " + item.msg);
		}
	}

	/**
	 * The class comes from the intent's component name, so it follows whatever the manifest or
	 * Splash names; asSubclass throws if that class is not an Activity.
	 */
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
