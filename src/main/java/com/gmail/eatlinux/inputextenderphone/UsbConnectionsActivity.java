/*
 * Listens for a USB connection by replacing network.server with a new USB-mode network on a chosen
 * port, starting with port 8990 when the screen is set up. Each scan runs on its own thread.
 * setPort rescans with the typed port, while setDefault only resets the text. exit returns to the
 * login screen, and GoToMenu opens the remote.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;

public class UsbConnectionsActivity extends Activity {
	ServerSocket server = null;
	static Thread goToMenuThread;
	static Handler handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usb_connections);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		handle = new Handler();
		goToMenuThread = new Thread(new goToMenuActivity());
		adbScan(8990);
	}

	public class goToMenuActivity implements Runnable {
		@Override
		public void run() {
			GoToMenu();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Whether closing fails or the field is null, the exception is caught and only its
			// stack trace is printed.
			server.close();
		} catch (IOException | NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setPort(View v) {
		EditText text = (EditText) findViewById(R.id.usbPort);
		// The typed text goes through CVT.toint and starts a new scan thread.
		adbScan(CVT.toint(text.getText().toString()));
	}

	public void setDefault(View v) {
		EditText text = (EditText) findViewById(R.id.usbPort);
		// Only resets the field; the server keeps its port until setPort runs again.
		text.setText("8990");
	}

	public void adbScan(final int port) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// One thread at a time, so no server is replaced before it is disconnected.
				synchronized (UsbConnectionsActivity.class) {
					try {
						network.server.disconnect();
					} catch (NullPointerException e) {
					}
					network.server = new network(Values.NETWORK_TYPE_USB,
							null, port, true);
				}
			}
		};

		new Thread(run).start();

	}

	public void scanTether(View v) {
		try {
			for (int i : Values.GetNetworks()) {
				Values.SCANNING = true;
				Values.SCANNING = false;
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void GoToMenu() {

		Intent k = new Intent(this, MajorToolsActivity.class);
		startActivity(k);
		finish();
	}

	public void exit(View v) {
		Intent k = new Intent(this, LoginActivity.class);
		startActivity(k);
		finish();
	}
}
