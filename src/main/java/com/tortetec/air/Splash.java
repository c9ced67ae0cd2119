/*
 * Shows a splash layout with a visible progress bar, then after splashDelay milliseconds posts
 * SplashLaunchTask, which opens MainActivity and finishes this screen.
 */
package com.tortetec.air;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class Splash extends Activity {

	private static int splashDelay = 1000;
	ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		progressBar = findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);

		new Handler().postDelayed(new SplashLaunchTask(this), splashDelay);
	}
}
