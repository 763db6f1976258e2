package com.gmail.eatlinux.inputextenderphone;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.gmail.eatlinux.inputextenderphone.TestPc.SECOND_FINGER_DOWN;
import static com.gmail.eatlinux.inputextenderphone.TestPc.SECOND_FINGER_UP;
import static com.gmail.eatlinux.inputextenderphone.TestPc.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 14 to 25: the remote screen, with the PC on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	private TestPc pc;
	private ActivityController<MajorToolsActivity> controller;
	private MajorToolsActivity remote;

	@Before
	public void setUp() throws Exception {
		TestPc.reset();
		pc = TestPc.wifi("127.0.0.50", "Desk", "7");
		Values.setAddress("127.0.0.50:8991");
		network.client = new network(Values.NETWORK_TYPE_WIFI, Values.IP, Values.PORT, true);
		TestPc.waitUntil(() -> Values.CONNECTED.get());
		controller = Robolectric.buildActivity(MajorToolsActivity.class).setup();
		remote = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		pc.close();
	}

	private View view(int id) {
		return remote.findViewById(id);
	}

	private void tap(View view) {
		touch(view, ACTION_DOWN, 5, 5);
		touch(view, ACTION_UP, 5, 5);
	}

	/** Clicks each button under group and checks the line the PC gets for it. */
	private void clickEach(ViewGroup group, String... expected) throws Exception {
		// Nested groups are walked one level deep and checked against expected in order; with no
		// expected values, each direct button must send "k" plus its label, e.g. a label X gives
		// "kX".
		int next = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
					((ViewGroup) child).getChildAt(j).performClick();
					assertEquals(expected[next++], pc.next());
				}
			} else {
				child.performClick();
				String label = ((Button) child).getText().toString();
				assertEquals(expected.length == 0 ? "k" + label : expected[next++], pc.next());
			}
		}
	}

	@Test
	public void touchpadMoveSendsClampedOffsetsAndATapClicks() throws Exception {
		View pad = view(R.id.touchPadImage);
		touch(pad, ACTION_DOWN, 100, 100);
		touch(pad, ACTION_MOVE, 100, 100);
		touch(pad, ACTION_MOVE, 110, 95);
		// The move (110−100, 95−100) is sent as is, "m10/-5".
		assertEquals("m10/-5", pc.next());
		touch(pad, ACTION_MOVE, 110, 95);
		touch(pad, ACTION_MOVE, 200, 0);
		// The move (200−110, 0−95) = (90, −95) is clamped to TOUCH_MAX and TOUCH_MIN, giving
		// "m20/-20".
		assertEquals("m20/-20", pc.next());
		// Held past TAP_DELAY, so this release is not a tap; the quick tap after it is, and sends
		// "cl".
		TestPc.sleep(Values.TAP_DELAY + 50);
		touch(pad, ACTION_UP, 200, 0);
		tap(pad);
		assertEquals("cl", pc.next());
		// No line arrives within 300 ms, so the long touch sent no extra click.
		assertNull(pc.lines.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void twoFingersZoomAndScroll() throws Exception {
		View pad = view(R.id.touchPadImage);
		touch(pad, ACTION_DOWN, 100, 100);
		touch(pad, SECOND_FINGER_DOWN, 100, 100, 200, 100);
		// The fingers start 100 apart: spread to 200 (zoom in), pinch to 50 (zoom out), both down
		// 60 ("s-") and 100 ("s--"), both up 60 ("s+") and 100 ("s++").
		float[][] moves = {
				{ 50, 100, 250, 100 }, // spread
				{ 125, 100, 175, 100 }, // pinch
				{ 125, 160, 175, 160 }, // together down
				{ 125, 260, 175, 260 }, // together down fast
				{ 125, 200, 175, 200 }, // together up
				{ 125, 100, 175, 100 } }; // together up fast
		float[] from = { 100, 100, 200, 100 };
		for (float[] to : moves) {
			touch(pad, ACTION_MOVE, from);
			touch(pad, ACTION_MOVE, to);
			from = to;
		}
		touch(pad, SECOND_FINGER_UP, from);
		// With one finger left, the move (5, 2) is sent as "m5/2".
		touch(pad, ACTION_MOVE, 125, 100);
		touch(pad, ACTION_MOVE, 130, 102);
		touch(pad, ACTION_UP, 130, 102);
		pc.expect("kZOOM_IN", "kZOOM_OUT", "s-", "s--", "s+", "s++", "m5/2");
	}

	@Test
	public void scrollStripsScrollByDirectionAndSpeed() throws Exception {
		View strip = view(R.id.scroll_right_image);
		touch(strip, ACTION_DOWN, 10, 100);
		// Read in pairs: +20 gives "s-", +60 gives "s--", −20 gives "s+", −60 gives "s++".
		float[] ys = { 100, 120, 120, 180, 180, 160, 160, 100 };
		for (float y : ys) {
			touch(strip, ACTION_MOVE, 10, y);
		}
		touch(strip, ACTION_UP, 10, 100);
		touch(strip, ACTION_DOWN, 10, 100);
		// A touch with only one move sends nothing; the next touch's +20 then sends "s-" again.
		touch(strip, ACTION_MOVE, 10, 100); // one move only
		touch(strip, ACTION_UP, 10, 100);
		touch(strip, ACTION_DOWN, 10, 100);
		touch(strip, ACTION_MOVE, 10, 100);
		touch(strip, ACTION_MOVE, 10, 120);
		pc.expect("s-", "s--", "s+", "s++", "s-");
	}

	@Test
	public void clickButtonsAndLongPressDrag() throws Exception {
		View left = view(R.id.LeftClick);
		left.performClick();
		view(R.id.RightClick).performClick();
		left.performLongClick();
		left.performClick();
		left.performClick();
		// The lines are left click, right click, then the long press's "cp" and its closing "cu".
		pc.expect("cl", "cr", "cp", "cu");
	}

	@Test
	public void swipeBarOpensKeyboardAndToolbarThatSendTextAndKeys() throws Exception {
		View toolbar = view(R.id.toolbar);
		InputMethodManager keyboard = remote.getSystemService(InputMethodManager.class);
		// The toolbar starts hidden; a tap on the swipe bar shows it together with the touchpad
		// blocker and opens the keyboard, which is polled for.
		assertEquals(View.INVISIBLE, toolbar.getVisibility());
		tap(view(R.id.swipe));
		assertTrue(toolbar.isShown() && view(R.id.touchPadBlocker).isShown());
		TestPc.waitUntil(() -> shadowOf(keyboard).isSoftInputVisible());

		EditText text = (EditText) view(R.id.keyboardTEXT);
		text.append("a");
		text.append("b");
		text.getText().delete(text.length() - 1, text.length());
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		// Each typed character is sent as "t" plus the character, and both a deleted character and
		// the DEL key send "kBACKSPACE".
		pc.expect("ta", "tb", "kBACKSPACE", "kBACKSPACE");
		clickEach((ViewGroup) ((ViewGroup) toolbar).getChildAt(0));

		// A tap on the down image hides the toolbar and closes the keyboard.
		tap(view(R.id.swipeDownImage));
		assertFalse(toolbar.isShown());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		View swipe = view(R.id.swipe);
		// An upward swipe of 100 px (from y 20 to −80) opens the toolbar, and a downward swipe of
		// 100 px on the down image closes it.
		touch(swipe, ACTION_DOWN, 10, 20);
		touch(swipe, ACTION_MOVE, 10, -30);
		touch(swipe, ACTION_UP, 10, -80);
		assertTrue(toolbar.isShown());
		View down = view(R.id.swipeDownImage);
		touch(down, ACTION_DOWN, 10, 10);
		touch(down, ACTION_MOVE, 10, 60);
		touch(down, ACTION_UP, 10, 110);
		assertFalse(toolbar.isShown());
	}

	@Test
	public void programAndMediaButtonsSendTheirCommands() throws Exception {
		tap(view(R.id.swipe));
		// Each launcher button sends "o" followed by its program's name.
		clickEach((ViewGroup) view(R.id.launcher), "oIE", "oEclipse", "oFirefox", "oGoogle Chrome",
				"oItunes", "oWindows Media Player", "oVLC Media Player", "oWord", "oExcel",
				"oPowerpoint");

		Spinner modes = (Spinner) view(R.id.MediaSpinner);
		// The spinner's three modes map the previous, play/pause and skip buttons to arrow keys,
		// to the letters j, k and l, or to p, space and n.
		String[][] expected = { { "kLEFT", "kSPACE", "kRIGHT" }, { "tj", "tk", "tl" },
				{ "tp", "kSPACE", "tn" } };
		for (int mode = 0; mode < 3; mode++) {
			modes.setSelection(mode);
			view(R.id.prevMedia).performClick();
			view(R.id.playPause).performClick();
			view(R.id.skipMedia).performClick();
			pc.expect(expected[mode]);
		}
	}

	@Test
	public void volumeKeysAndHints() throws Exception {
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP }) {
			remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// On the remote, each volume key's press and release together send one line: "Svd" or
		// "Svu".
		assertEquals("Svd", pc.next());
		assertEquals("Svu", pc.next());

		TextView hints = (TextView) view(R.id.hints_text);
		hints.performClick();
		assertTrue(view(R.id.hints_layout).isShown());
		assertEquals("   Hide Hints   ", hints.getText().toString());
		hints.performClick();
		assertFalse(view(R.id.hints_layout).isShown());
		assertEquals("   Show Hints   ", hints.getText().toString());
	}

	@Test
	public void settingsReturnsToTheRemoteAndExitClosesTheLink() throws Exception {
		TestPc.click(remote.getWindow().getDecorView(), "Settings");
		assertEquals(SettingsActivity.class.getName(), TestPc.nextStarted());
		// The remote is destroyed as it would be on leaving for Settings; Back then sends "Sm25",
		// 25 being the default mouse value in DEFAULT_SETTINGS, and opens the remote again.
		controller.pause().stop().destroy();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TestPc.click(settings.getWindow().getDecorView(), "Back");
		assertEquals("Sm25", pc.next());
		assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());

		remote = Robolectric.buildActivity(MajorToolsActivity.class).setup().get();
		TestPc.click(remote.getWindow().getDecorView(), "Exit");
		assertEquals(LoginActivity.class.getName(), TestPc.nextStarted());
		// Exit goes to login and closes the link, so the PC's open count falls to 0.
		TestPc.waitUntil(() -> pc.open.get() == 0);
		assertFalse(Values.CONNECTED.get());
	}

	@Test
	public void screenLockClosesTheLinkAndReopensItToTheSamePc() throws Exception {
		// Pausing closes the link and resuming reconnects to the same PC, which then gets the
		// click.
		controller.pause();
		TestPc.waitUntil(() -> pc.open.get() == 0);
		controller.resume();
		TestPc.waitUntil(() -> pc.open.get() == 1);
		view(R.id.LeftClick).performClick();
		assertEquals("cl", pc.next());

		TestPc.click(remote.getWindow().getDecorView(), "Exit");
		// The USB screen is set up so the phone listens on 8990 for the next PC.
		Robolectric.buildActivity(UsbConnectionsActivity.class).setup();
		try (TestPc usb = TestPc.usb(8990)) {
			TestPc.waitUntil(() -> usb.open.get() == 1);
			controller = Robolectric.buildActivity(MajorToolsActivity.class).setup();
			// Pausing closes the USB link as well; after resume the phone listens again, a new PC
			// connects on 8990 and receives the click.
			controller.pause();
			TestPc.waitUntil(() -> usb.open.get() == 0);
		}
		controller.resume();
		try (TestPc usb = TestPc.usb(8990)) {
			TestPc.waitUntil(() -> usb.open.get() == 1);
			controller.get().findViewById(R.id.LeftClick).performClick();
			assertEquals("cl", usb.next());
		}
	}
}
