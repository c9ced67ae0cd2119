/*
 * Creates a new interstitial ad in the activity's shared field, requests it and attaches a
 * listener that shows it once loaded; each run replaces the previous ad instance.
 */
package com.tortetec.air;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialLoadTask implements Runnable {
	final MainActivity activity;

	InterstitialLoadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.interstitialAd = new InterstitialAd(
					activity.getApplicationContext());
			// Set the adUnitId (obtained from the AdMob dashboard) for the new
			// interstitial ad instance.
			activity.interstitialAd
					.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			activity.interstitialAd.loadAd(adRequest);
			activity.interstitialAd.setAdListener(new AdLoadListener(this));

		} catch (Exception e) {
			// Errors are swallowed, so a failed setup simply leaves no ad to show.
			return;
		}
	}
}
