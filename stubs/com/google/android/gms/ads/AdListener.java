// Stand-in for Google's ad SDK, which no registry here serves: it fetches no ad.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
