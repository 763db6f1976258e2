/*
 * Exercises the login screen's list of saved PCs, kept in CONNECTIONS_FILE as
 * name<name>address<break> entries and shown as "\nname\naddress\n" buttons in connectionsGroup.
 * Helpers read back the button texts, the file and the visibility of the empty-list hint, so each
 * test checks that screen and file agree after Add, Edit, Delete and Scan. Other tests cover the
 * USB/WIFI choice and Settings. TestPc.wifi opens a PC on a loopback address where a connect or a
 * scan needs to find one.
 */
package com.gmail.eatlinux.inputextenderphone;

import static com.gmail.eatlinux.inputextenderphone.TestPc.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 to 7, 10 and 11: the login screen's list of PCs, its scan, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Application context;
	private LoginActivity login;

	@Before
	public void setUp() {
		// Values and network keep static state between tests, so it is reset first.
		TestPc.reset();
		context = RuntimeEnvironment.getApplication();
	}

	private void start(String connections) {
		login = TestPc.startLogin(connections);
	}

	private void click(String text) {
		TestPc.click(login.getWindow().getDecorView(), text);
	}

	private List<String> listed() {
		RadioGroup group = login.findViewById(R.id.connectionsGroup);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private String saved() {
		return SettingsActivity.readFromFile(context, Values.CONNECTIONS_FILE);
	}

	private int hint() {
		return login.findViewById(R.id.NoConnectionsTextView).getVisibility();
	}

	@Test
	public void savedPcsAreListedNewestFirstAndEachAddressOnce() {
		// An address is listed once, under its first entry's name, so Again is dropped; later
		// entries go on top, so New comes above Old.
		start("Old<name>127.0.0.20:8991<break>New<name>127.0.0.21:8991<break>"
				+ "Again<name>127.0.0.20:8991<break>");
		assertEquals(List.of("\nNew\n127.0.0.21:8991\n", "\nOld\n127.0.0.20:8991\n"), listed());
		// The hint hides as soon as one PC is listed.
		assertEquals(View.INVISIBLE, hint());
	}

	@Test
	public void scanFindsAndSavesAnsweringPcsOnceAndKeepsTheSavedOnes() throws Exception {
		// .2, .26, .52 and .78 are the first hosts of four scanner ranges, so they answer at once
		String[] ips = { "127.0.0.2", "127.0.0.26", "127.0.0.52", "127.0.0.78" };
		List<TestPc> pcs = new ArrayList<>();
		try {
			for (String ip : ips) {
				pcs.add(TestPc.wifi(ip, "PC" + ip.substring(8), "7"));
			}
			String before = "Den<name>127.0.0.91:8991<break>Attic<name>127.0.0.90:8991<break>";
			start(before);
			// The check already passes before Scan is clicked, so the scan made when login opened
			// has found and saved all four.
			assertSavedAndListedOnce(before, ips);

			click("Scan");
			// Waiting for SCANNING to turn true and then false covers the whole second scan, which
			// must add no duplicates.
			TestPc.waitUntil(() -> Values.SCANNING);
			TestPc.waitUntil(() -> !Values.SCANNING);
			assertSavedAndListedOnce(before, ips);
		} finally {
			for (TestPc pc : pcs) {
				pc.close();
			}
		}
	}

	/** The file keeps before and then holds each found PC once and nothing else, in any order. */
	private void assertSavedAndListedOnce(String before, String[] ips) {
		String file = saved();
		assertTrue(file, file.startsWith(before));
		List<String> entries = new ArrayList<>();
		for (String ip : ips) {
			entries.add("PC" + ip.substring(8) + "<name>" + ip + ":8991<break>");
		}
		// The lookbehind split cuts after each <break> and keeps it, so
		// "A<name>x<break>B<name>y<break>" gives two whole entries; sorting both sides makes their
		// order irrelevant.
		String[] added = file.substring(before.length()).split("(?<=<break>)");
		Arrays.sort(added);
		Collections.sort(entries);
		assertEquals(entries, Arrays.asList(added));

		List<String> listed = listed();
		// The extra 2 are Den and Attic.
		assertEquals(ips.length + 2, listed.size());
		for (String ip : ips) {
			assertTrue(listed.contains("\nPC" + ip.substring(8) + "\n" + ip + ":8991\n"));
		}
	}

	@Test
	public void addSavesListsAndConnectsAndCancelCloses() throws Exception {
		start("");
		try (TestPc pc = TestPc.wifi("127.0.0.31", "Desk", "7")) {
			click("Add");
			AlertDialog dialog = login.alertDialog;
			assertEquals("New Connection", shadowOf(dialog).getTitle());
			// Cancel only closes the dialog; nothing is saved or listed.
			TestPc.click(dialog.getWindow().getDecorView(), "Cancel");
			assertFalse(dialog.isShowing());

			click("Add");
			dialog = login.alertDialog;
			((EditText) dialog.findViewById(R.id.text1)).setText("Desk");
			((EditText) dialog.findViewById(R.id.text2)).setText("127.0.0.31:8991");
			// Apply saves and lists the new PC and connects to it, so the remote starts.
			TestPc.click(dialog.getWindow().getDecorView(), "Apply");
			TestPc.idle();
			assertEquals("Desk<name>127.0.0.31:8991<break>", saved());
			assertEquals(List.of("\nDesk\n127.0.0.31:8991\n"), listed());
			assertEquals(MajorToolsActivity.class.getName(), TestPc.nextStarted());
		}
	}

	@Test
	public void editFillsTheDialogAndUpdatesButtonFileAndList() {
		start("Desk<name>127.0.0.20:8991<break>");
		// With nothing selected, Edit opens no dialog.
		click("Edit");
		assertNull(login.alertDialog);

		TestPc.select(login, 0);
		click("Edit");
		AlertDialog dialog = login.alertDialog;
		EditText name = dialog.findViewById(R.id.text1);
		EditText address = dialog.findViewById(R.id.text2);
		assertEquals("Desk", name.getText().toString());
		assertEquals("127.0.0.20:8991", address.getText().toString());
		name.setText("Office");
		address.setText("127.0.0.21:8991");
		TestPc.click(dialog.getWindow().getDecorView(), "Apply");

		assertFalse(dialog.isShowing());
		assertEquals(List.of("\nOffice\n127.0.0.21:8991\n"), listed());
		assertEquals("Office<name>127.0.0.21:8991<break>", saved());
		// The loaded address list is updated too, with the new address in place of the old one.
		assertEquals(List.of("127.0.0.21:8991"), Values.LOADED_CONNECTIONS);
	}

	@Test
	public void deleteRemovesTheSelectedPcAndTheHintComesBackAfterTheLast() {
		String both = "A<name>127.0.0.20:8991<break>B<name>127.0.0.21:8991<break>";
		start(both);
		// With nothing selected, Delete changes neither the list nor the file.
		click("Delete");
		assertEquals(2, listed().size());
		assertEquals(both, saved());

		// Index 1 is A, the older entry, because the list shows the newest first.
		TestPc.select(login, 1);
		click("Delete");
		assertEquals(List.of("\nB\n127.0.0.21:8991\n"), listed());
		assertEquals("B<name>127.0.0.21:8991<break>", saved());
		assertEquals(View.INVISIBLE, hint());

		TestPc.select(login, 0);
		click("Delete");
		assertEquals(List.of(), listed());
		// After the last PC goes, the file is empty and the hint shows again.
		assertEquals("", saved());
		assertEquals(View.VISIBLE, hint());
	}

	@Test
	public void usbChoiceSwapsTheStepsAndConnectOpensTheUsbScreen() {
		start("");
		View wifiList = login.findViewById(R.id.wifiLayout);
		View scan = login.findViewById(R.id.scan);
		View usbStep = login.findViewById(R.id.usb_step);
		click("USB");
		// USB removes the WiFi list from the layout (GONE) and hides Scan, showing the USB step
		// instead.
		assertEquals(View.GONE, wifiList.getVisibility());
		assertFalse(scan.isShown());
		assertTrue(usbStep.isShown());

		click("WIFI");
		assertTrue(wifiList.isShown() && scan.isShown());
		assertFalse(usbStep.isShown());

		click("USB");
		// On USB, Connect opens the USB screen and no PC is contacted.
		click("Connect");
		assertEquals(UsbConnectionsActivity.class.getName(), TestPc.nextStarted());
	}

	@Test
	public void settingsOpensSettingsAndItsBackReturnsToLogin() {
		start("");
		click("Settings");
		assertEquals(SettingsActivity.class.getName(), TestPc.nextStarted());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TestPc.click(settings.getWindow().getDecorView(), "Back");
		assertEquals(LoginActivity.class.getName(), TestPc.nextStarted());
	}
}
