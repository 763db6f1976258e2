/*
 * Holds the state every screen shares, in static fields: settings loaded from storage, connection
 * flags read and written by the network threads and the UI thread, and the current PC address.
 * setAddress splits a stored "ip:port" into IP and PORT, which the remote's network link then
 * connects with. rawToSave, rawToDisplay and displayToRaw convert a PC between its file entry and
 * its button text. GetNetworks gives the WiFi scan the numbers found under SUBNET. The
 * AtomicBoolean flags, the volatile flags and the copy-on-write list are the members touched from
 * background threads.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings and state shared by every screen, and the helpers for the stored forms of a PC.
 */
public class Values {
	// Private files of the app
	public static final String VERSION_FILE = "version";
	public static final String SETTINGS_FILE = "settings";
	public static final String CONNECTIONS_FILE = "connections";
	public static final String PC_FILE = "pcs";

	// vibrate:send:scroll:drag:click:zoom:mouse, as SettingsActivity stores them
	public static final String DEFAULT_SETTINGS = "true:false:true:true:false:40:25";

	// Feedback and touch settings, set by SettingsActivity.load
	public static boolean VIBRATE = true;
	public static boolean ON_SEND = false;
	public static boolean ON_SCROLL = true;
	public static boolean ON_DRAG = true;
	public static boolean ON_CLICK = false;
	public static int ZOOM_SENSITIVITY = 40;
	public static int TOUCH_SENSITIVITY = 25;

	// A mouse move sent to the PC stays within TOUCH_MIN..TOUCH_MAX on each axis
	public static final int TOUCH_MAX = 20;
	public static final int TOUCH_MIN = -20;
	// A touch shorter than this (ms) is a tap
	public static final int TAP_DELAY = 200;
	// Vibration lengths (ms)
	public static final int SEND_VIBRATION = 20;
	public static final int SCROLL_VIBRATION = 10;
	public static final int CLICK_VIBRATION = 30;
	public static final int DRAG_VIBRATION = 60;

	// The link to the PC
	public static final int NETWORK_TYPE_WIFI = 0;
	public static final int NETWORK_TYPE_USB = 1;
	// The PC program's WiFi port; 8990 is the USB link's, which adb forward takes on the PC
	public static final int DEFAULT_PORT = 8991;
	public static String IP = "";
	public static int PORT = DEFAULT_PORT;
	/**
	 * The connecting thread writes these and the UI thread polls them, so they are atomic; network
	 * sets CONNECTED once a link can carry lines and TIMEOUT when a WiFi connect fails.
	 */
	public static final AtomicBoolean CONNECTED = new AtomicBoolean(false);
	public static final AtomicBoolean TIMEOUT = new AtomicBoolean(false);
	public static final AtomicBoolean WIFI = new AtomicBoolean(false);
	public static final AtomicBoolean USB = new AtomicBoolean(false);
	public static final AtomicBoolean ACTION_UP = new AtomicBoolean(false);
	public static boolean locking = false;
	/**
	 * Read and written from more than one thread, so volatile; the login tests wait for SCANNING
	 * to turn true and then false to catch a whole scan.
	 */
	public static volatile boolean FIRST_START = false;
	public static volatile boolean SCANNING = false;
	public static String CURRENT_ACTIVITY = "";
	public static final String TEST_ID = "TEST_DEVICE";
	// The listed addresses; the scanner threads add one at a time, the UI thread edits them
	public static final List<String> LOADED_CONNECTIONS = new CopyOnWriteArrayList<String>();
	// The WiFi scan probes <SUBNET><network>.2 to .255; the system property subnet sets another
	public static final String SUBNET = System.getProperty("subnet", "192.168.");

	/** "ip:port" sets IP and PORT; an address without a port takes DEFAULT_PORT. */
	public static void setAddress(String address) {
		String[] parts = address.split(":");
		IP = parts[0];
		if (parts.length > 1) {
			PORT = CVT.toint(parts[1]);
		} else {
			PORT = DEFAULT_PORT;
		}
	}

	/** The form a PC is stored in CONNECTIONS_FILE. */
	public static String rawToSave(String name, String address) {
		return name + "<name>" + address + "<break>";
	}

	/** The text of a PC's button. */
	public static String rawToDisplay(String name, String address) {
		return "\n" + name + "\n" + address + "\n";
	}

	/** {name, address} from a button's text; another form throws ArrayIndexOutOfBoundsException. */
	public static String[] displayToRaw(String text) {
		String[] parts = text.split("\n");
		return new String[] { parts[1], parts[2] };
	}

	/** The numbers after SUBNET of this device's IPv4 addresses under it, each once. */
	public static List<Integer> GetNetworks() throws SocketException {
		// A list with a contains test keeps the order in which networks are first seen and holds
		// each number once, even when several interfaces share a network.
		List<Integer> networks = new ArrayList<Integer>();
		// Every interface and every address is walked, IPv6 included; the prefix test below keeps
		// only those under SUBNET.
		for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(face.getInetAddresses())) {
				String ip = address.getHostAddress();
				if (ip.startsWith(SUBNET)) {
					int network = CVT.toint(ip.substring(SUBNET.length()).split("\\.")[0]);
					if (!networks.contains(network)) {
						networks.add(network);
					}
				}
			}
		}
		return networks;
	}

	/**
	 * Asks the activity's InputMethodManager to hide the soft keyboard from the window that
	 * editText belongs to.
	 */
	public static void ForceKeyboardClosed(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
