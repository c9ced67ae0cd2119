/*
 * Clears the refresh spinner and reloads the current page once refreshPage's delay ends.
 */
package com.tortetec.air;

class ReloadWebViewTask implements Runnable {
	final MainActivity activity;

	ReloadWebViewTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setRefreshing(false);
		activity.webView.reload();
	}
}
