/*
 * Checks the lines the game screen sends to a PC on loopback for each control: the move pad's
 * zones, sprint, the look pad's drag, tap and zoom, the volume keys, the buttons, and a USB link.
 * setUp connects network.client with anyway true, so no version check runs, and waits for
 * CONNECTED before building GameActivity. tearDown closes the PC after each test. pc.expect lists
 * the lines the PC must receive.
 */
package com.gmail.eatlinux.inputextenderphone;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.gmail.eatlinux.inputextenderphone.TestPc.SECOND_FINGER_DOWN;
import static com.gmail.eatlinux.inputextenderphone.TestPc.SECOND_FINGER_UP;
import static com.gmail.eatlinux.inputextenderphone.TestPc.touch;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 27 to 31: the game pad, with the PC on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private TestPc pc;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		TestPc.reset();
		pc = TestPc.wifi("127.0.0.60", "Desk", "7");
		// anyway true skips the version reply, so the link is up as soon as the socket connects.
		network.client = new network(Values.NETWORK_TYPE_WIFI, "127.0.0.60", Values.DEFAULT_PORT, true);
		// The connect runs on its own thread, so the test polls for the flag.
		TestPc.waitUntil(() -> Values.CONNECTED.get());
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		pc.close();
	}

	/** Touches the move pad in the middle of the zone image zoneId. */
	private void zone(int action, int zoneId) {
		View pad = game.findViewById(R.id.moveImage);
		View zone = game.findViewById(zoneId);
		// Coordinates are relative to the pad: the zone's centre minus the pad's corner. A zone at
		// left 100 and width 40 on a pad at left 80 is touched at x 100 + 20 − 80 = 40.
		touch(pad, action, zone.getLeft() + zone.getWidth() / 2f - pad.getLeft(),
				zone.getTop() + zone.getHeight() / 2f - pad.getTop());
	}

	@Test
	public void movePadSendsEachZoneOnEntryAndStopsInTheDeadZoneAndOnRelease() throws Exception {
		TestPc.waitUntil(() -> game.mDOWN_RIGHT_bounds != null); // read 2 s after the pad opens
		zone(ACTION_DOWN, R.id.Wimg);
		zone(ACTION_MOVE, R.id.Wimg);
		int[] zones = { R.id.WAimg, R.id.Aimg, R.id.SAimg, R.id.Simg, R.id.SDimg, R.id.Dimg,
				R.id.WDimg };
		for (int id : zones) {
			zone(ACTION_MOVE, id);
		}
		// x −20 is left of the pad and outside every zone, so the stop line "gw" is sent;
		// re-entering WD sends "gwWD" again.
		touch(game.findViewById(R.id.moveImage), ACTION_MOVE, -20, 75); // off the pad
		zone(ACTION_MOVE, R.id.WDimg);
		zone(ACTION_MOVE, R.id.moveDEADimg);
		zone(ACTION_UP, R.id.moveDEADimg);
		// The dead zone and the release each send "gw", which gives the last two lines.
		pc.expect("gwW", ".", "gwWA", "gwA", "gwSA", "gwS", "gwSD", "gwd", "gwWD", "gw", "gwWD", "gw",
				"gw");
	}

	@Test
	public void sprintPressAndRelease() throws Exception {
		View sprint = game.findViewById(R.id.sprintImage);
		touch(sprint, ACTION_DOWN, 5, 5);
		touch(sprint, ACTION_UP, 5, 5);
		// A press sends "gr" and the release sends "gw".
		pc.expect("gr", "gw");
	}

	@Test
	public void lookPadDragsTapsAndZooms() throws Exception {
		View look = game.findViewById(R.id.lookImage);
		// The drag lasts longer than TAP_DELAY, so it sends only the move (55−50, 57−50), "m5/7",
		// and no tap; the quick down and up after it is a tap, sent as "kSPACE".
		touch(look, ACTION_DOWN, 50, 50);
		touch(look, ACTION_MOVE, 50, 50);
		touch(look, ACTION_MOVE, 55, 57);
		TestPc.sleep(Values.TAP_DELAY + 50);
		touch(look, ACTION_UP, 55, 57);
		touch(look, ACTION_DOWN, 50, 50);
		touch(look, ACTION_UP, 50, 50);

		touch(look, ACTION_DOWN, 50, 50);
		touch(look, SECOND_FINGER_DOWN, 50, 50, 100, 50);
		// The fingers start 50 apart, spread to 110 (zoom in), repeat 110 (nothing sent), then
		// narrow to 30 (zoom out).
		float[][] moves = { { 50, 50, 100, 50 }, { 20, 50, 130, 50 }, { 20, 50, 130, 50 },
				{ 60, 50, 90, 50 } };
		for (float[] xy : moves) {
			touch(look, ACTION_MOVE, xy);
		}
		touch(look, SECOND_FINGER_UP, 60, 50, 90, 50);
		// After the second finger lifts, the first moves by (5, 2) and is held past TAP_DELAY, so
		// the only line is "m5/2".
		touch(look, ACTION_MOVE, 60, 50);
		touch(look, ACTION_MOVE, 65, 52);
		TestPc.sleep(Values.TAP_DELAY + 50);
		touch(look, ACTION_UP, 65, 52);
		pc.expect("m5/7", "kSPACE", "kZOOM_IN", "kZOOM_OUT", "m5/2");
	}

	@Test
	public void volumeKeysPressAndRelease() throws Exception {
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP }) {
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// Volume down's press and release send "cpr" and "cur"; volume up's send "cp" and "cu".
		pc.expect("cpr", "cur", "cp", "cu");
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back finishes the screen.
		assertTrue(game.isFinishing());
	}

	@Test
	public void overUsbOnlyVolumeUpALiftedFingerAndTheButtonsReachThePc() throws Exception {
		// The WiFi client is closed and cleared, so only the USB link on 8995 can carry lines.
		network.client.disconnect();
		network.client = null;
		network.server = new network(Values.NETWORK_TYPE_USB, null, 8995, false);
		try (TestPc usb = TestPc.usb(8995)) {
			// open counts the PC's live connections; 1 means the USB accept has happened.
			TestPc.waitUntil(() -> usb.open.get() == 1);
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
			touch(game.findViewById(R.id.moveImage), SECOND_FINGER_UP, 5, 5, 9, 9);
			View screen = game.getWindow().getDecorView();
			for (String label : new String[] { "Pause", "Inventory", "Jump", "1" }) {
				TestPc.click(screen, label);
			}
			// Over USB the PC receives volume up's "cp" and "cu", the lifted second finger's "gw",
			// then the four buttons' lines in click order.
			usb.expect("cp", "cu", "gw", "kESCAPE", "te", "gSPACE", "t1");
		}
	}

	@Test
	public void pauseInventoryJumpAndToolbarButtons() throws Exception {
		View screen = game.getWindow().getDecorView();
		for (String label : new String[] { "Pause", "Inventory", "Jump", "1", "9" }) {
			TestPc.click(screen, label);
		}
		// Pause sends "kESCAPE", Inventory "te", Jump "gSPACE", and each toolbar number is "t"
		// followed by its digit.
		pc.expect("kESCAPE", "te", "gSPACE", "t1", "t9");
	}
}
