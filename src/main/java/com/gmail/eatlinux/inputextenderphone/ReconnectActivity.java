/*
 * Runs the reconnect on the UI thread and three worker threads. onPostCreate posts ads to the
 * handler, which loads both banners and starts Wait. Wait sleeps 4 s off the UI thread and calls
 * connect, whose worker polls the shared Values.CONNECTED and Values.TIMEOUT flags. A timeout
 * posts Login; a connection starts GoToMenu, which sleeps 2 s more and posts Menu, so the remote
 * opens at the earliest about 6 s after the screen appears.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Reconnect screen: it loads the ads, waits 4 s, then reopens the WiFi link to Values.IP and
 * Values.PORT. Success opens the remote, MajorToolsActivity; a timeout goes back to LoginActivity
 * with a toast.
 */
public class ReconnectActivity extends Activity {
	/**
	 * Created on the UI thread when the activity is built, so every runnable posted to it runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Started by ads; a Thread can be started only once, so ads must run only once per instance.
	 */
	Thread Wait = new Thread(new wait());
	Thread Menu = new Thread(new menu());
	/**
	 * Posted to the handler, never started, so the handler calls its run() on the UI thread,
	 * including the 500 ms sleep in login.
	 */
	Thread Login = new Thread(new login());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reconnect);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Values.FIRST_START = false;
		handler.post(new ads());
	}

	private void loadAds() {

		AdView adView2 = (AdView) findViewById(R.id.Ad_Reconnect_2);

		AdRequest adRequest2 = new AdRequest.Builder()
				.addTestDevice(Values.TEST_ID).build();
		adView2.loadAd(adRequest2);
		AdView adView1 = (AdView) findViewById(R.id.Ad_Reconnect_1);

		AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice(Values.TEST_ID).build();

		adView1.loadAd(adRequest1);

	}

	public void fin() {
		finish();
	}

	public class wait implements Runnable {

		@Override
		public void run() {
			try {

				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			connect();

		}
	}

	public class menu implements Runnable {

		@Override
		public void run() {
			Intent k = new Intent(ReconnectActivity.this, MajorToolsActivity.class);
			startActivity(k);
			Values.locking = false;
			fin();

		}

	}

	public class ads implements Runnable {

		@Override
		public void run() {

			loadAds();
			Wait.start();

		}
	}

	public class login implements Runnable {

		@Override
		public void run() {
			try {

				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent k = new Intent(ReconnectActivity.this, LoginActivity.class);
			startActivity(k);
			Values.locking = false;
			Toast.makeText(getApplicationContext(), "Connection Error",
					Toast.LENGTH_SHORT).show();
			fin();

		}
	}

	private void connect() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					// Drops any previous client first; with no client the call throws
					// NullPointerException, which is caught and only logged.
					network.client.disconnect();
				} catch (NullPointerException e) {
					System.out
							.println("Attemted to close any open connections");
				}
				network.client = new network(Values.NETWORK_TYPE_WIFI,
						Values.IP, Values.PORT, false);
				// Polls every 50 ms; the loop ends only when one of the two flags is set.
				boolean loop = true;
				while (loop) {
					if (Values.CONNECTED.get()) {
						loop = false;
					} else if (Values.TIMEOUT.get()) {
						// TIMEOUT is cleared before leaving, so a later attempt does not see this
						// attempt's timeout at once.
						Values.TIMEOUT.set(false);
						loop = false;
						handler.post(Login);
					} else {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Checked again because the loop also ends on a timeout, when the menu must not
				// open.
				if (Values.CONNECTED.get()) {
					GoToMenu();
				}
			}

		};
		new Thread(run).start();

	}
	private void GoToMenu(){
		Runnable run = new Runnable() {
			@Override
			public void run(){
				try {
					// The 2 s pause runs on its own thread so the UI thread stays free.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(Menu);
			}
		};
		new Thread(run).start();
	}

}
