/*
 * Robolectric tests of the settings screen and its colon-separated settings file. One test checks
 * that the check boxes and seek bars load from the file, that each click rewrites it at once, and
 * that turning vibrate off unchecks and disables the other four boxes. The other test checks that
 * a malformed file is replaced by Values.DEFAULT_SETTINGS once Login's Connect is pressed.
 */
package com.gmail.eatlinux.inputextenderphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the settings screen and the settings file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application context;

	@Before
	public void setUp() {
		// Static fields in Values and network outlive each test in the same process, so they are
		// cleared first.
		TestPc.reset();
		context = RuntimeEnvironment.getApplication();
	}

	private String saved() {
		return SettingsActivity.readFromFile(context, Values.SETTINGS_FILE);
	}

	@Test
	public void boxesShowTheFileEachChangeIsSavedAndVibrateOffClearsTheOthers() {
		// Fields in order are vibrate, send, scroll, drag, click, then the zoom and mouse values,
		// so this file checks vibrate, send and drag and sets the bars to 30 and 15.
		SettingsActivity.writeToFile(context, "true:true:false:true:false:30:15", Values.SETTINGS_FILE);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBox vibrate = settings.findViewById(R.id.vibrate);
		CheckBox[] others = { settings.findViewById(R.id.send), settings.findViewById(R.id.scroll),
				settings.findViewById(R.id.drag), settings.findViewById(R.id.click) };
		assertTrue(vibrate.isChecked() && others[0].isChecked() && others[2].isChecked());
		assertFalse(others[1].isChecked() || others[3].isChecked());
		assertEquals(30, ((SeekBar) settings.findViewById(R.id.zoomSeek)).getProgress());
		assertEquals(15, ((SeekBar) settings.findViewById(R.id.mouseSeek)).getProgress());

		// Checking scroll turns the third field true and leaves the rest as loaded.
		others[1].performClick();
		assertEquals("true:true:true:true:false:30:15", saved());
		// Vibrate off writes false into all five box fields but keeps 30 and 15.
		vibrate.performClick();
		assertEquals("false:false:false:false:false:30:15", saved());
		for (CheckBox box : others) {
			assertFalse(box.isChecked() || box.isEnabled());
		}
		// Re-enabling vibrate enables the others again but leaves them unchecked, so only the
		// first field returns to true.
		vibrate.performClick();
		assertEquals("true:false:false:false:false:30:15", saved());
		assertTrue(others[0].isEnabled());
	}

	@Test
	public void aFileWithMissingFieldsOrABadNumberGetsTheDefaults() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// One file has too few fields; the other has a non-number, x, where the zoom value
		// belongs.
		for (String bad : new String[] { "true:false", "true:true:true:true:true:x:9" }) {
			SettingsActivity.writeToFile(context, bad, Values.SETTINGS_FILE);
			TestPc.click(login.getWindow().getDecorView(), "Connect");
			assertEquals(Values.DEFAULT_SETTINGS, saved());
		}
	}
}
