/*
 * Hosts a fixed mobile web page in a WebView, with a banner ad, delayed interstitial ads and an
 * action-bar menu. Startup checks connectivity off the main thread, then either loads the home
 * page or closes the app. PageTrackingClient calls back into showProgress, hideProgress and
 * scheduleAd as pages load, while menu items drive home, refresh, share and exit. The menu saved
 * in onCreateOptionsMenu lets setRefreshing swap the refresh item's view, and the destroyed flag
 * guards dialog dismissal.
 */
package com.tortetec.air;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

public class MainActivity extends Activity {

	/**
	 * Replaced by each InterstitialLoadTask run and shown by showAd; null until the first task
	 * runs.
	 */
	InterstitialAd interstitialAd;
	WebView webView;
	/**
	 * Counts finished page loads for the activity's lifetime; PageTrackingClient reads it to
	 * decide when to schedule ads.
	 */
	int pageLoadCount = 0;
	/**
	 * Milliseconds scheduleAd waits before building the interstitial.
	 */
	private static int adDelay = 1000;
	private Menu menu;
	private ActionBar actionBar;
	private ProgressDialog progressDialog;
	/**
	 * Set only at the end of onDestroy, so hideProgress calls made after that skip dismissal.
	 */
	private boolean destroyed = false;

	/**
	 * Returns true only when a network is available and one ping, run as an external process,
	 * exits with status 0; any exception leaves it false. It blocks until the ping ends, which is
	 * why setupWebView calls it on a separate thread.
	 */
	public static boolean hasInternetAccess(Context context) {
		boolean reachable = false;
		if (isNetworkAvailable(context)) {
			try {
				// A single ping succeeds only if the ping.host setting (8.8.8.8 by default) is reachable
				if (Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("ping.host", "8.8.8.8")).waitFor() == 0) {
					reachable = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reachable;
	}

	/**
	 * Only the Wi-Fi and mobile entries are checked; being available is enough, without an active
	 * connection, and a missing entry counts as unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifiInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		android.net.NetworkInfo mobileInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo != null && wifiInfo.isAvailable()) {
			return true;
		}
		if (mobileInfo != null && mobileInfo.isAvailable()) {
			return true;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.wPage);
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// Force Show the Menu if Physical Menu Button is available
		disablePermanentMenuKey();
		setupWebView();
		loadAdBanner();
	}

	/*
	 * Disable if Menu button exists on Device
	 */
	private void disablePermanentMenuKey() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// The private static flag is cleared by reflection so the framework treats the device
			// as having no hardware menu key; if the field is absent the exception is only logged.
			Field menuKey = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKey != null) {
				menuKey.setAccessible(true);
				menuKey.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// This client replaces the one set on the line above and feeds page start and finish
		// events back to the activity.
		webView.setWebViewClient(new PageTrackingClient(this));

		// The ping runs on its own thread so onCreate does not wait for it; its result is handled
		// back on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean online = hasInternetAccess(MainActivity.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (online)
							webView.loadUrl("https://mail.live.com/m/");
						else {
							Toast.makeText(getApplicationContext(),
									"Please check your internet connection..",
									Toast.LENGTH_LONG).show();
							// Without connectivity the whole task stack is closed right after the
							// toast is queued.
							finishAffinity();
						}
					}
				});
			}
		}).start();
	}

	final void scheduleAd() {
		// A Handler created here posts to the calling thread's looper; page-finish callbacks run
		// on the main thread, so the ad task runs there too.
		new Handler().postDelayed(new InterstitialLoadTask(this), adDelay);

	}

	final void showAd() {
		try {
			// Reached from AdLoadListener once loading completes; any exception from show is
			// dropped so browsing continues.
			interstitialAd.show();
		} catch (Exception e) {
			return;
		}
	}

	public void shareApp() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
		i.putExtra(Intent.EXTRA_TEXT, "Alex was send this message.");
		startActivity(Intent.createChooser(i, "Chose for Share"));
	}

	/**
	 * Creates the indeterminate dialog on first use and reuses it afterwards, changing only its
	 * message.
	 */
	public void showProgress(String msgText) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(msgText);
		progressDialog.show();
	}

	public void setRefreshing(boolean refreshing) {
		// Does nothing until onCreateOptionsMenu has stored the menu; true puts the progress
		// layout in place of the icon and false restores it.
		if (menu != null) {
			MenuItem refreshMenuItem = menu.findItem(R.id.action_refresh);
			if (refreshMenuItem != null) {
				if (refreshing) {
					refreshMenuItem.setActionView(R.layout.actionbar_refresh_progress);
				} else {
					refreshMenuItem.setActionView(null);
				}
			}
		}
	}

	public void goHome() {
		webView.loadUrl("https://mail.live.com/m/");
	}

	public void exitApp() {
		finishAffinity();
	}

	public void refreshPage() {
		setRefreshing(true);
		// The spinner shows at once and the reload follows 500 ms later through ReloadWebViewTask,
		// which also clears the spinner.
		new Handler().postDelayed(new ReloadWebViewTask(this), 500);
	}

	public void hideProgress() {
		if ((progressDialog != null) && (!destroyed))
			progressDialog.dismiss();
	}

	public void loadAdBanner() {
		AdView adView = this.findViewById(R.id.show_ads);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.main_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items report true; any other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_home:
			goHome();
			break;
		case R.id.action_refresh:
			refreshPage();
			break;
		case R.id.action_share:
			shareApp();
			break;
		case R.id.action_exit:
			exitApp();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onDestroy() {
		// A dialog still showing would outlive the destroyed activity's window.
		hideProgress();
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back walks the WebView history first and finishes only this activity when there is
			// none; other keys fall through to the superclass.
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
