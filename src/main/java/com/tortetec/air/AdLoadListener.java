/*
 * Shows the interstitial on the owning activity as soon as the ad finishes loading.
 */
package com.tortetec.air;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
	final InterstitialLoadTask loader;

	AdLoadListener(InterstitialLoadTask loader) {
		this.loader = loader;
	}

	@Override
	public void onAdLoaded() {
		loader.activity.showAd();
	}

}
