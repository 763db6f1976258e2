package com.gmail.eatlinux.inputextenderphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9, 13 and 26, and settings kept over a connect: the links to the PC. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	// Listed newest on top: Desk at 0, Gone at 1
	private static final String SAVED = "Gone<name>127.0.0.41:8991<break>Desk<name>127.0.0.40:8991<break>";
	private Application context;
	private ShadowApplication app;

	@Before
	public void setUp() {
		// Values and network keep static state between tests, so it is reset first.
		TestPc.reset();
		context = RuntimeEnvironment.getApplication();
		app = shadowOf(context);
	}

	/** Opens Login with the saved PCs, waits for its scan, and selects the PC at index. */
	private LoginActivity login(int index) {
		LoginActivity login = TestPc.startLogin(SAVED);
		if (index >= 0) {
			TestPc.select(login, index);
		}
		return login;
	}

	private static void click(Activity activity, String text) {
		TestPc.click(activity.getWindow().getDecorView(), text);
	}

	/** Waits for the login screen's dialog with this title. */
	private static AlertDialog dialog(LoginActivity login, String title) {
		// The dialog appears only after the connecting thread has finished, so the test polls for
		// it rather than checking once.
		TestPc.waitUntil(() -> login.alertDialog != null && login.alertDialog.isShowing()
				&& title.equals(shadowOf(login.alertDialog).getTitle().toString()));
		return login.alertDialog;
	}

	@Test
	public void connectOpensTheRemoteOrShowsConnectionError() throws Exception {
		try (TestPc pc = TestPc.wifi("127.0.0.40", "Desk", "7")) {
			LoginActivity login = login(-1);
			// With no PC selected, Connect starts nothing and creates no progress dialog.
			click(login, "Connect");
			TestPc.idle();
			assertNull(login.ConnectingProgressDialog);

			TestPc.select(login, 0);
			click(login, "Connect");
			// The progress dialog is up while the link is made and gone by the time the remote has
			// started.
			assertTrue(login.ConnectingProgressDialog.isShowing());
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
			assertFalse(login.ConnectingProgressDialog.isShowing());

			MajorToolsActivity remote = Robolectric.buildActivity(MajorToolsActivity.class).setup().get();
			pc.lines.clear(); // the scan's "."
			// A down and an up at the same point in quick succession is a tap, which the touchpad
			// sends as the left click line "cl".
			remote.findViewById(R.id.touchPadImage).dispatchTouchEvent(
					MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
			remote.findViewById(R.id.touchPadImage).dispatchTouchEvent(
					MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
			assertEquals("cl", pc.next());
		}

		LoginActivity login = login(1);
		click(login, "Connect");
		dialog(login, "Connection Error");
		assertNull(app.peekNextStartedActivity());
	}

	@Test
	public void anotherVersionNeedsAnUpdateUnlessConnectedAnyway() throws Exception {
		// This PC answers the version query with "6", not the "7" network expects.
		try (TestPc pc = TestPc.wifi("127.0.0.40", "Desk", "6")) {
			LoginActivity login = login(0);
			click(login, "Connect");
			AlertDialog update = dialog(login, "Update Needed");
			TestPc.waitUntil(() -> !login.ConnectingProgressDialog.isShowing());
			assertNull(app.peekNextStartedActivity());
			assertFalse(Values.CONNECTED.get());

			// Connect anyway repeats the connect without the version check, so the same PC is now
			// accepted and the remote opens.
			TestPc.click(update.getWindow().getDecorView(), "Connect anyway");
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
			assertTrue(Values.CONNECTED.get());
			assertFalse(login.ConnectingProgressDialog.isShowing());
		}
	}

	@Test
	public void usbScreenOpensTheRemoteWhenThePcConnects() throws Exception {
		// The USB screen is built first because on USB the phone listens and TestPc.usb connects
		// in on 8990, the USB default.
		UsbConnectionsActivity usb = Robolectric.buildActivity(UsbConnectionsActivity.class).setup().get();
		try (TestPc pc = TestPc.usb(8990)) {
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
			MajorToolsActivity remote = Robolectric.buildActivity(MajorToolsActivity.class).setup().get();
			click(remote, "Left");
			assertEquals("cl", pc.next());
		}

		EditText port = usb.findViewById(R.id.usbPort);
		// Set port moves the listener to 8994, where the second PC connects.
		port.setText("8994");
		click(usb, "Set port");
		try (TestPc pc = TestPc.usb(8994)) {
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
			MajorToolsActivity remote = Robolectric.buildActivity(MajorToolsActivity.class).setup().get();
			click(remote, "Right");
			assertEquals("cr", pc.next());
		}
		// Default puts the port field back to 8990.
		click(usb, "Default");
		assertEquals("8990", port.getText().toString());
		click(usb, "Exit");
		assertEquals(LoginActivity.class.getName(), TestPc.nextStarted());
	}

	@Test
	public void settingsStayOverAConnect() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "Vibrate on send");
		((SeekBar) settings.findViewById(R.id.mouseSeek)).setProgress(30);
		click(settings, "Back");
		// Compared with DEFAULT_SETTINGS "true:false:true:true:false:40:25", only the send flag
		// (second field) and the mouse value (last field) differ.
		String saved = "true:true:true:true:false:40:30";
		assertEquals(saved, SettingsActivity.readFromFile(context, Values.SETTINGS_FILE));

		// Opening login and pressing Connect must leave both the settings file and the loaded
		// Values as they were saved.
		click(login(-1), "Connect");
		assertEquals(saved, SettingsActivity.readFromFile(context, Values.SETTINGS_FILE));
		assertTrue(Values.ON_SEND);
		assertEquals(30, Values.TOUCH_SENSITIVITY);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((CheckBox) settings.findViewById(R.id.send)).isChecked());
		assertEquals(30, ((SeekBar) settings.findViewById(R.id.mouseSeek)).getProgress());
	}

	@Test
	public void reconnectOpensTheRemoteOrLoginWithAToast() throws Exception {
		// The reconnect screen is built only after IP and PORT are set through setAddress.
		Values.setAddress("127.0.0.40:8991");
		try (TestPc pc = TestPc.wifi("127.0.0.40", "Desk", "7")) {
			Robolectric.buildActivity(ReconnectActivity.class).setup();
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
		}

		Values.setAddress("127.0.0.41:8991");
		Robolectric.buildActivity(ReconnectActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), TestPc.nextStarted());
		assertEquals("Connection Error", ShadowToast.getTextOfLatestToast());
	}
}
