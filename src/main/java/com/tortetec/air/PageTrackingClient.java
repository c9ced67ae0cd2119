/*
 * Passes WebView page events to the activity: a page start shows the loading dialog, and a finish
 * increments the load counter and hides it.
 */
package com.tortetec.air;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageTrackingClient extends WebViewClient {
	final MainActivity activity;

	PageTrackingClient(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.pageLoadCount++;
		// Ads are scheduled only on the third and tenth finished load.
		if (activity.pageLoadCount == 3 || activity.pageLoadCount == 10) {
			activity.scheduleAd();
		}
		activity.hideProgress();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.showProgress("Loading. Please wait...");
	}

}
