/*
 * Test helper that plays the PC side of the link over real loopback sockets and drives the app's
 * UI under Robolectric. A wifi PC serves each accepted connection on its own thread; a usb PC
 * keeps retrying the phone's port. Both feed received lines into a shared queue that tests drain
 * with next and expect, while open counts live links. The static helpers click views by text and
 * poll the main looper with a 15 s limit. They also build multi-pointer touch events with rising
 * times and reset the app's static state, which tests call first in setUp.
 */
package com.gmail.eatlinux.inputextenderphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the PC program for a test on a loopback address: over WiFi it answers "." with its name
 * and "v" with its version; over USB it connects to the phone's port. It keeps every line but "v".
 */
class TestPc implements Closeable {
	/**
	 * Reader threads add and the test thread polls, so a blocking queue carries the lines between
	 * them.
	 */
	final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
	// Links from the app that are open now
	final AtomicInteger open = new AtomicInteger();
	private ServerSocket server;
	private Socket socket;

	/** A PC on ip:Values.DEFAULT_PORT. */
	static TestPc wifi(String ip, String name, String version) throws IOException {
		TestPc pc = new TestPc();
		// The socket binds only to ip, so another TestPc can hold the same port on a different
		// loopback address.
		pc.server = new ServerSocket(Values.DEFAULT_PORT, 50, InetAddress.getByName(ip));
		// The accept loop ends when close shuts the server and accept throws.
		new Thread(() -> {
			try {
				while (true) {
					Socket soc = pc.server.accept();
					new Thread(() -> pc.read(soc, name, version)).start();
				}
			} catch (IOException e) {
			}
		}).start();
		return pc;
	}

	/** A PC that connects to the phone's USB port once it listens. */
	static TestPc usb(int port) {
		TestPc pc = new TestPc();
		new Thread(() -> {
			// Up to 100 tries, 100 ms apart, give the app about 10 s to open its USB port.
			for (int tries = 0; tries < 100 && pc.socket == null; tries++) {
				try {
					pc.socket = new Socket("127.0.0.1", port);
				} catch (IOException e) {
					sleep(100);
				}
			}
			// If every try failed, socket is still null; read then catches the
			// NullPointerException and only bumps open up and down.
			pc.read(pc.socket, null, null);
		}).start();
		return pc;
	}

	/**
	 * A null name marks a USB link: nothing is answered and every line, "v" included, is queued.
	 * With a name, "v" gets the version and is not queued, while "." gets the name and is still
	 * queued.
	 */
	private void read(Socket soc, String name, String version) {
		open.incrementAndGet();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream()))) {
			// Autoflush sends each reply as soon as it is printed.
			PrintWriter out = new PrintWriter(soc.getOutputStream(), true);
			for (String line; (line = in.readLine()) != null;) {
				if (name != null && line.equals("v")) {
					out.println(version);
				} else {
					if (name != null && line.equals(".")) {
						out.println(name);
					}
					lines.add(line);
				}
			}
		} catch (IOException | NullPointerException e) {
		}
		// Reached when the app closes the link, since readLine gives null, or after an error.
		open.decrementAndGet();
	}

	/** The next line the PC gets, or null after 5 s. */
	String next() throws InterruptedException {
		// A timeout gives null, so expect fails on assertEquals instead of hanging.
		return lines.poll(5, TimeUnit.SECONDS);
	}

	/** Checks that the next lines the PC gets are these, in this order. */
	void expect(String... expected) throws InterruptedException {
		for (String line : expected) {
			assertEquals(line, next());
		}
	}

	@Override
	public void close() throws IOException {
		if (server != null) {
			server.close();
		}
		if (socket != null) {
			socket.close();
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked so callers, lambdas included, need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	/** Clicks the view in root whose text is exactly text. */
	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view containing the text, ignoring case, hence the exact
		// comparison below.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (((TextView) view).getText().toString().equals(text)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no view " + text);
	}

	/** Opens Login with these saved PCs and waits for the scan it starts to end. */
	static LoginActivity startLogin(String connections) {
		SettingsActivity.writeToFile(RuntimeEnvironment.getApplication(), connections,
				Values.CONNECTIONS_FILE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ProgressBar bar = login.findViewById(R.id.scanP);
		// waitUntil idles the main looper on each round, so updates posted there are applied
		// before the check.
		waitUntil(() -> bar.getProgress() == 254 && !Values.SCANNING);
		return login;
	}

	/** Selects the PC listed at index on the login screen. */
	static void select(LoginActivity login, int index) {
		((RadioGroup) login.findViewById(R.id.connectionsGroup)).getChildAt(index).performClick();
	}

	/** Waits for the app to start an activity and gives its class name. */
	static String nextStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Peeking does not consume the start; the get below takes exactly one, so the next call
		// sees the following start.
		waitUntil(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity().getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
		while (true) {
			// Under Robolectric the main looper runs queued tasks only when idled, so work posted
			// from other threads would never run without this.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.nanoTime() < end);
			sleep(50);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's shared state as a fresh start of the process leaves it. */
	static void reset() {
		// Live links are shut down before the fields are nulled, so sockets left from an earlier
		// test do not linger; either may be null.
		for (network link : new network[] { network.client, network.server }) {
			if (link != null) {
				link.disconnect();
			}
		}
		network.client = null;
		network.server = null;
		Values.IP = "";
		Values.PORT = Values.DEFAULT_PORT;
		Values.locking = false;
		Values.FIRST_START = false;
		Values.SCANNING = false;
		Values.CURRENT_ACTIVITY = "";
		Values.CONNECTED.set(false);
		Values.TIMEOUT.set(false);
		Values.WIFI.set(false);
		Values.USB.set(false);
		Values.LOADED_CONNECTIONS.clear();
		Values.ZOOM_SENSITIVITY = 40;
	}

	/**
	 * ACTION_POINTER_DOWN is 5 and the shift is 8, so this is 0x105: a pointer-down for pointer
	 * index 1. SECOND_FINGER_UP is 0x106 in the same way.
	 */
	static final int SECOND_FINGER_DOWN = MotionEvent.ACTION_POINTER_DOWN
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int SECOND_FINGER_UP = MotionEvent.ACTION_POINTER_UP
			| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * Static and only rising, so event times keep increasing across every touch in the process.
	 */
	private static long eventTime;

	/** Sends view a touch event 10 ms after the last, with a pointer at each x, y pair. */
	static void touch(View view, int action, float... xy) {
		// Four values give two pointers; an odd last value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			// Ids equal the indices, so index 1 in SECOND_FINGER_DOWN and SECOND_FINGER_UP is
			// pointer id 1.
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		eventTime += 10;
		// The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
		// 0, edgeFlags 0, source 0 and flags 0, with downTime fixed at 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, eventTime, action, count, pointers, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}
}
