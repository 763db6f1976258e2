/*
 * Shows a splash screen with two ads for 2 s, then opens the setup guide on the first start or the
 * login screen on later starts. onCreate decides the first start from the version file, and
 * onPostCreate posts ads to the handler. ads starts the Wait thread, whose run reads
 * Values.FIRST_START and clears it before moving on.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SplashActivity extends Activity {
	Handler handler = new Handler();
	Thread Wait = new Thread(new wait());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		checkIfFirstStart();
	}

	public void checkIfFirstStart() {

		// readFromFile creates a missing file empty and returns an empty string, so only a missing
		// or empty version file counts as a first start. Writing a value here makes later starts
		// skip setup.
		if (SettingsActivity.readFromFile(this, Values.VERSION_FILE).equals("")) {
			Values.FIRST_START = true;
			SettingsActivity.writeToFile(this, "7", Values.VERSION_FILE);
		} else {
			Values.FIRST_START = false;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		handler.post(new ads());
	}

	private void loadAds() {

		AdView adView2 = (AdView) findViewById(R.id.Ad_Splash_2);

		AdRequest adRequest2 = new AdRequest.Builder()
				.addTestDevice(Values.TEST_ID).build();
		adView2.loadAd(adRequest2);
		AdView adView1 = (AdView) findViewById(R.id.Ad_Splash_1);

		AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice(Values.TEST_ID).build();

		adView1.loadAd(adRequest1);

	}

	public class wait implements Runnable {

		@Override
		public void run() {
			try {

				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("done");
			// This runs on the Wait thread, not the UI thread.
			if (Values.FIRST_START) {
				Values.FIRST_START = false;
				GoToSetup();
			} else {
				GoToLogin();
			}

		}
	}

	public class ads implements Runnable {

		@Override
		public void run() {

			loadAds();
			Wait.start();

		}
	}

	public class GoToLogin implements Runnable {

		@Override
		public void run() {
			SplashActivity.this.GoToLogin();

		}

	}

	private void GoToLogin() {
		Intent k = new Intent(this, LoginActivity.class);
		startActivity(k);
		Values.locking = false;
		finish();

	}

	public void GoToSetup() {
		Intent k = new Intent(this, SetupActivity.class);
		startActivity(k);
		Values.locking = false;
		finish();

	}
}
