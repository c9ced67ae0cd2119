// Stand-in for Google's ad SDK, which no registry here serves: it fetches no ad, and its load
// completes on the main thread's next turn, as the real one completes later.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	/**
	 * Logs even when no ad has loaded, whereas the SDK shows nothing until a load succeeds.
	 */
	public void show() {
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
