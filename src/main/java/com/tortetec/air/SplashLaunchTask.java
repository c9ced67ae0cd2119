package com.tortetec.air;

import android.content.Intent;
import android.view.View;

class SplashLaunchTask implements Runnable {
	final Splash splash;

	SplashLaunchTask(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		// Nothing to hand on if the user already left the splash, as with back.
		if (splash.isFinishing())
			return;
		Intent mainIntent = new Intent(splash, MainActivity.class);
		splash.startActivity(mainIntent);
		// The progress bar is hidden after finish, so the order of these two steps has no visible
		// effect.
		splash.finish();
		splash.progressBar.setVisibility(View.GONE);
	}
}
