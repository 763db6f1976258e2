/*
 * Drives a phone screen that works as a remote mouse, keyboard, scroller, program launcher and
 * media remote for a computer. Touches on the touchpad, scroll strips and click buttons, typing in
 * a hidden text field, the hardware volume keys and the toolbar buttons each become a short text
 * command. The command's first letter picks its kind (m move, c click, s scroll, k key, t text, o
 * open, S volume), and it is sent to network.client and network.server, whichever exists. onCreate
 * must bind views in gui() before listeners are attached. onPause closes the connection and
 * records which transport was up, onResume rebuilds it on a background thread, and Values.locking
 * decides whether either step runs.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The touch listeners here return their own consumed flags without calling performClick, which is
 * the lint check this suppresses.
 */
@SuppressLint("ClickableViewAccessibility")
public class MajorToolsActivity extends Activity {

	/**
	 * Shared across instances and read as "a two-finger gesture is in progress": set whenever a
	 * touchpad event has more than one pointer, cleared when a finger lifts.
	 */
	public static boolean ZOOM = false;
	// USED TO DETERMINE IF A FRESH ACTIVITY HAS BEEN STARTED
	private static boolean justMade = true;
	/**
	 * Fling thresholds for GestureListener: vertical travel must exceed 2 pixels and vertical
	 * speed, in pixels per second as GestureDetector reports it, must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE = 2;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// switch to indicate swipe direction
	boolean swipeDown = false;
	/**
	 * Written to Values.CURRENT_ACTIVITY in onCreate and onResume.
	 */
	String activity = "MajorTools";
	boolean ignore_swipe_listener = false;
	/**
	 * Context passed to getRotation from swipeUp.
	 */
	Context c = this;
	View touchPadBlocker;
	ImageView swipe, swipeIcon, clickBar;
	ImageView scroll_left_image, scroll_right_image;
	View toolbar;
	View launcher, swipeDownImage;
	View downImage, RightClick, LeftClick;
	View play, skip, prev;
	View background, mediaMarker;
	View landscapeBackground;
	View MediaSpinner;
	/**
	 * Finger spacing in pixels at the start (zoomSpace) and end (zoomSpace2) of a two-finger step;
	 * their difference picks zoom in or out.
	 */
	public static float zoomSpace, zoomSpace2;
	/**
	 * spacedif is the change in finger spacing and midPointDistance how far the two-finger
	 * midpoint moved during one step.
	 */
	float spacedif = 0.0f, midPointDistance = 0.0f;
	/**
	 * Shift of the two-finger midpoint; only yDif picks the scroll direction.
	 */
	float yDif = 0.0f, xDif = 0.0f;
	/**
	 * State of the shared scroll-strip listener: oldScroll is the y of the recorded move,
	 * newScroll the offset of the next move from it.
	 */
	private float newScroll = 0.0f, oldScroll = 0.0f;
	/**
	 * Text length last seen by textListener; starts at 1 to match the single character
	 * setupKeyboard puts in the field.
	 */
	private int length = 1;
	private boolean IGNORE_TEXT_CHANGE_EVENT = false;
	// TOUCHPAD VARIABLES
	private float x1 = 0;
	/**
	 * x1 and y1 hold the touchpad point recorded on the first move of a pair.
	 */
	private float y1 = 0;
	/**
	 * x2 and y2 hold the clamped offset sent on the second move of a pair.
	 */
	private int x2 = 0;
	private int y2 = 0;
	/**
	 * sCount serves the scroll strips and count the touchpad: 0 means the next move records a
	 * start point, 1 means it is measured against it.
	 */
	private int sCount, count = 1;
	/**
	 * starttime is stamped on ACTION_DOWN; endtime becomes the hold duration on ACTION_UP.
	 */
	private long starttime = 0, endtime = 0;

	// DETERMINE IF LEFT CLICK TOGGLE IS ON, USED FOR DRAG AND DROP
	private boolean toggleClick = false, startToggleClick = false;

	float spacedifHISTORY = 0.0f;

	/**
	 * Midpoints of the two fingers at the start (MidPoint1) and end (MidPoint2) of a two-finger
	 * step.
	 */
	PointF MidPoint1 = new PointF(0, 0);
	PointF MidPoint2 = new PointF(0, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_major_tools);
		// gui() runs while CURRENT_ACTIVITY reads "Tools"; the value switches to this activity's
		// name once it returns.
		Values.CURRENT_ACTIVITY = "Tools";
		gui();
		Values.CURRENT_ACTIVITY = activity;
		touchListener();
		// Needs LeftClick and RightClick, which gui() assigned through makeViews, so it must stay
		// after gui().
		clickBTNs();
		setupKeyboard();

		// On a first start the hints panel is toggled, which shows it if the layout starts it
		// hidden.
		if (Values.FIRST_START)
			toggle_hints(null);

	}

	public void settings(View v) {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
		// Clearing locking before finish makes the following onPause skip disconnecting, so the
		// connection stays open while settings is shown.
		Values.locking = false;
		finish();
	}

	public void exit(View v) {
		// Both transports are closed; one that is null throws a NullPointerException that is
		// ignored.
		try {
			network.client.disconnect();
		} catch (NullPointerException npe) {

		}
		try {
			network.server.disconnect();
		} catch (NullPointerException npe) {

		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		// locking is cleared so the following onPause does not try to disconnect again.
		Values.locking = false;
		finish();
	}

	@Override
	public void onResume() {
		Values.CURRENT_ACTIVITY = activity;
		super.onResume();
		// justMade is static, so only the first resume after the class loads in the process skips
		// reconnecting; later instances, even new ones, take the else branch.
		if (justMade) {
			justMade = false;
			System.out.println("KAPCODE: JUST MADE");
		}

		else {

			// locking true means the last onPause closed the connection, so it is rebuilt here.
			if (Values.locking) {
				// IF THE TOOLBAR IS SHOWN, THE KEYBOARD WAS OPEN, SO SHOW IT
				// AGAIN
				if (toolbar.isShown()) {
					showKeyboard();
				}
				System.out.println("KAPCODE: LOCKING");
				// Connections are opened off the main thread; the old client, if any, is closed
				// first.
				Runnable wifi = new Runnable() {
					public void run() {
						try {
							network.client.disconnect();
						} catch (NullPointerException npe) {
							System.out
									.println("Attemted to close any open connections");
						}
						System.out.println("KAPCODE: " + Values.IP + ":" + Values.PORT);
						network.client = new network(Values.NETWORK_TYPE_WIFI,
								Values.IP, Values.PORT, true);

					}
				};
				Runnable usb = new Runnable() {
					public void run() {
						try {
							network.server.disconnect();
						} catch (NullPointerException npe) {
							System.out
									.println("Attemted to close any open connections");
						}
						// Same as the WiFi case, but for the USB transport held in network.server.
						network.server = new network(Values.NETWORK_TYPE_USB,
								Values.IP, Values.PORT, false);

					}
				};
				// onPause set WIFI or USB to the transport it closed; WiFi is checked first.
				if (Values.WIFI.get()) {
					System.out.println("KAPCODE: WIFI IS RUNNING");
					new Thread(wifi).start();
				} else if (Values.USB.get())
					new Thread(usb).start();
				Values.locking = true;
			}
			Values.locking = true;
		}
		// After any resume locking is true, so the next onPause disconnects unless settings or
		// exit clear it first.
		Values.locking = true;
	}

	public void onPause() {
		super.onPause();
		// Each disconnect that completes without a NullPointerException records its transport in
		// the flags; if both exist, the server's flags are set last and USB wins.
		if (Values.locking) {
			try {
				network.client.disconnect();
				Values.WIFI.set(true);
				Values.USB.set(false);
			} catch (NullPointerException npe) {

			}
			try {
				network.server.disconnect();
				Values.WIFI.set(false);
				Values.USB.set(true);
			} catch (NullPointerException npe) {

			}
		}

	}

	/**
	 * Average of pointers 0 and 1; only called when the event has more than one pointer.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void touchListener() {
		ImageView image = (ImageView) findViewById(R.id.touchPadImage);
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Set to false only for actions other than down, move, pointer-up and up, leaving
				// them to the system.
				boolean consumed = true;
				int finger_count = event.getPointerCount();

				if (finger_count > 1)
					ZOOM = true;

				// Start and end time are used to determine if a "click" was
				// registered. If
				// they are within a certain number of milliseconds, try it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// set0 resets count to 0, so the first move of a new touch records a start
					// point instead of sending a jump from the last touch.
					starttime = System.currentTimeMillis();
					set0();
				}
				// Only move the mouse on every second move event; the first
				// one records the starting coordinates.
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Two-finger moves alternate like the one-finger path: a count-0 move records
					// a baseline, the next count-1 move is compared with it.
					if (ZOOM) {

						// IF THE FINGERS ARE NOT MOVING APART, THIS CAN
						// DETECT SCROLLING
						if (finger_count > 1) {
							if (count == 1) {
								zoomSpace2 = spacing(event);
								spacedif = zoomSpace2 - zoomSpace;
								midPoint(MidPoint2, event);
								midPointDistance = Distance(MidPoint2,
										MidPoint1);
								System.out.println("SPACEDIF:" + spacedif
										+ "\nMIDPOINTDISTANCE:"
										+ midPointDistance);

								// A step counts as zoom when the midpoint moved under 50 px or the
								// spacing changed past ZOOM_SENSITIVITY. Example: spacing 200 at
								// baseline and 260 now gives spacedif 60, sending kZOOM_IN when 60
								// exceeds the sensitivity. If the midpoint stayed put but the
								// change is within the sensitivity, nothing is sent and count
								// stays 1, so later moves keep comparing with the same baseline
								// until the change adds up.
								if (midPointDistance < 50
										|| spacedif > Values.ZOOM_SENSITIVITY
										|| spacedif < -Values.ZOOM_SENSITIVITY) {

									if (spacedif > Values.ZOOM_SENSITIVITY) {
										vib(Values.SEND_VIBRATION);
										send("kZOOM_IN");
										count = 0;
									} else if (spacedif < -Values.ZOOM_SENSITIVITY) {
										vib(Values.SEND_VIBRATION);
										send("kZOOM_OUT");
										count = 0;
									}

								}

								else {

									// Otherwise the fingers moved together, so the midpoint's
									// vertical shift becomes a scroll.
									count = 0;

									xDif = MidPoint2.x - MidPoint1.x;
									yDif = MidPoint2.y - MidPoint1.y;
									System.out.println("SCROLL:: " + yDif);
									// yDif above 1 sends s-, or s-- past 70; anything else, zero
									// included, sends s+, or s++ below -70. Example: midpoint
									// moves from y 400 to 480, yDif 80, sending s--.
									if (yDif > 1) {
										if (Values.ON_SCROLL)
											vib(Values.SCROLL_VIBRATION);
										if (yDif > 70)
											send("s--");
										else
											send("s-");
									} else if (yDif < -70)
										send("s++");
									else
										send("s+");
								}

							} else if (count == 0) {
								// Record the baseline midpoint and spacing for the next move.
								midPoint(MidPoint1, event);
								zoomSpace = spacing(event);

								count = 1;
							}
						}

					} else if (count == 1) {
						// The offset from the recorded point goes through CVT.toint and forceRange
						// and is sent as m<x>/<y>; a start at 100,200 and a move to 112,195 gives
						// m12/-5 when both lie inside the range.
						x2 = CVT.toint(event.getX() - x1);
						y2 = CVT.toint(event.getY() - y1);
						forceRange(Values.TOUCH_MAX, Values.TOUCH_MIN);
						send("m" + x2 + "/" + y2);
						count = 0;

					} else if (count == 0) {
						// First move of a pair: record the point only.
						x1 = event.getX();
						y1 = event.getY();
						count = 1;
					}
				} else {
					// When one of several fingers lifts, the gesture ends and starttime is zeroed,
					// so the final ACTION_UP measures a duration from zero, far past TAP_DELAY,
					// and sends no click.
					if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
						ZOOM = false;
						endtime = starttime = 0;
						set0();
					}

					// A short touch counts as a click
					if (event.getAction() == MotionEvent.ACTION_UP) {
						ZOOM = false;
						// A touch held for less than TAP_DELAY milliseconds sends a left click.
						endtime = System.currentTimeMillis() - starttime;
						if (endtime < Values.TAP_DELAY) {
							if (Values.ON_CLICK)
								vib(Values.CLICK_VIBRATION);
							send("cl");
						}
						endtime = starttime = 0;
						set0();
					} else
						consumed = false;
				}

				return consumed;
			}
		});

	}

	private void clickBTNs() {
		LeftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: right after a long press, press and hold (cp); while held, release
				// (cu); otherwise a plain click (cl).
				if (startToggleClick) {
					startToggleClick = false;
					toggleClick = true;
					send("cp");
				} else {
					if (toggleClick) {
						if (Values.ON_CLICK)
							vib(Values.CLICK_VIBRATION);
						toggleClick = false;
						send("cu");
					} else {
						if (Values.ON_CLICK)
							vib(Values.CLICK_VIBRATION);
						send("cl");
					}

				}

			}
		});

		// Returning false from onLongClick lets the framework also deliver onClick when the finger
		// lifts, so a long press runs the startToggleClick branch at once and sends cp, and the
		// next tap sends cu.
		LeftClick.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (Values.ON_DRAG)
					vib(Values.DRAG_VIBRATION);
				startToggleClick = true;
				return false;
			}
		});

		// Right click sends cr and keeps no toggle state.
		RightClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Values.ON_CLICK)
					vib(Values.CLICK_VIBRATION);
				send("cr");

			}
		});
	}

	/**
	 * Clears the touchpad point and offsets and resets count so the next move records a fresh
	 * start point.
	 */
	private void set0() {
		x1 = 0;
		y1 = 0;
		x2 = 0;
		y2 = 0;
		count = 0;
	}

	/**
	 * Clamps x2 and y2 independently, maximum argument first: a value above MAX becomes MAX, one
	 * below MIN becomes MIN.
	 */
	private void forceRange(int MAX, int MIN) {
		// Force x2 in range
		if (x2 > MAX)
			x2 = MAX;
		else if (x2 < MIN)
			x2 = MIN;

		// Force y2 in range
		if (y2 > MAX)
			y2 = MAX;
		else if (y2 < MIN)
			y2 = MIN;
	}

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		float space = 0.0f;
		// Distance between pointers 0 and 1; an IllegalArgumentException from reading them leaves
		// the result at 0.
		try {

			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
			space = FloatMath.sqrt(x * x + y * y);
		} catch (IllegalArgumentException iae) {
			System.out.println("arg error");
		}
		return space;
	}

	@SuppressLint("FloatMath")
	private float Distance(PointF point1, PointF point2) {
		float distance = 0.0f;
		float x = 0;
		float y = 0;
		try {

			// Straight-line distance by Pythagoras: points 30 apart in x and 40 in y give 50.
			x = point1.x - point2.x;
			y = point1.y - point2.y;
			distance = FloatMath.sqrt(x * x + y * y);
		} catch (IllegalArgumentException iae) {
			System.out.println("arg error");
		}
		return distance;
	}

	private void vib(int mills) {
		// Does nothing when vibration is turned off in Values.
		if (Values.VIBRATE) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(mills);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		boolean ret_val = false;
		// Both volume keys are consumed on every action, so the phone's own volume does not
		// change; volume up sends Svu on release and volume down sends Svd on press. Any other key
		// gets the default dispatch.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP) {
				// Code to run when the key is pressed.
				System.out.println("KAPCODE:: Volume Up");

				try {
					network.client.send("Svu");
				} catch (NullPointerException npe) {

				}
				try {
					network.server.send("Svu");
				} catch (NullPointerException npe) {

				}

			}
			ret_val = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				// Code to run when the key is pressed.
				try {
					network.client.send("Svd");
				} catch (NullPointerException npe) {

				}
				try {
					network.server.send("Svd");
				} catch (NullPointerException npe) {

				}

			}
			ret_val = true;
			break;
		default:
			ret_val = super.dispatchKeyEvent(event);
			break;
		}
		return ret_val;
	}

	/**
	 * Sends k followed by the button's label, so the label text itself names the key.
	 */
	public void System_Keys(View v) {
		Button b = (Button) v;

		try {
			network.client.send("k" + b.getText().toString());
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("k" + b.getText().toString());
		} catch (NullPointerException npe) {

		}

	}

	/**
	 * Each launcher method vibrates and sends o plus a program name over both transports.
	 */
	public void ie(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oIE");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oIE");
		} catch (NullPointerException npe) {

		}

	}

	public void eclipse(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oEclipse");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oEclipse");
		} catch (NullPointerException npe) {

		}

	}

	public void firefox(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oFirefox");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oFirefox");
		} catch (NullPointerException npe) {

		}

	}

	/**
	 * The name is sent as it stands, spaces included.
	 */
	public void chrome(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oGoogle Chrome");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oGoogle Chrome");
		} catch (NullPointerException npe) {

		}

	}

	public void itunes(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oItunes");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oItunes");
		} catch (NullPointerException npe) {

		}

	}

	public void mediaplayer(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oWindows Media Player");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oWindows Media Player");
		} catch (NullPointerException npe) {

		}

	}

	public void vlc(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oVLC Media Player");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oVLC Media Player");
		} catch (NullPointerException npe) {

		}
	}

	public void word(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oWord");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oWord");
		} catch (NullPointerException npe) {

		}

	}

	public void excel(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oExcel");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oExcel");
		} catch (NullPointerException npe) {

		}

	}

	public void powerpoint(View v) {
		vib(Values.SEND_VIBRATION);
		try {
			network.client.send("oPowerpoint");
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send("oPowerpoint");
		} catch (NullPointerException npe) {

		}
	}

	/**
	 * The request runs on a new thread and forces the soft keyboard up for the keyboardTEXT field.
	 */
	private void showKeyboard() {
		Runnable run = new Runnable() {
			public void run() {
				EditText editText = (EditText) findViewById(R.id.keyboardTEXT);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		};

		new Thread(run).start();
	}

	private void setupKeyboard() {
		// The key listener is set first, then the seed character appended, then the watcher
		// attached, so appending T is never reported as typed text.
		backspaceKey();
		// Initialize the EditText with characters
		EditText editText = (EditText) findViewById(R.id.keyboardTEXT);
		editText.append("T");
		textListener();
	}

	private void textListener() {

		System.out.println("KAPCODE listener started");
		EditText t = (EditText) findViewById(R.id.keyboardTEXT);
		t.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				EditText edittext = (EditText) findViewById(R.id.keyboardTEXT);
				System.out.println(s);
				// If true the user added a letter, send it to the computer
				if (edittext.getText().length() > length) {

					length = edittext.getText().length();

					// Only send when there is text
					if (!s.equals("")) {
						vib(Values.SEND_VIBRATION);
						try {
							network.client
									.send("t" + s.charAt(s.length() - 1));
						} catch (NullPointerException npe) {

						} catch (IndexOutOfBoundsException iobe) {

						}
						try {
							network.server
									.send("t" + s.charAt(s.length() - 1));
						} catch (NullPointerException npe) {

						} catch (IndexOutOfBoundsException iobe) {

						}
					}

				} else if (edittext.getText().length() < length) {

					// A shorter text means a deletion; one kBACKSPACE is sent per change.
					System.out
							.println("KAPCODE BACKSPACE FOR TEXT CHANGED");
					vib(Values.SEND_VIBRATION);
					try {
						network.client.send("kBACKSPACE");
					} catch (NullPointerException npe) {
						System.out.println("OFFLINE MODE?");
					}
					try {
						network.server.send("kBACKSPACE");
					} catch (NullPointerException npe) {

					}

					// Keep a character in the field so further backspaces
					// are still detected
					if (edittext.length() == 0) {
						System.out.println("KAPCODE WAS 0");
						// Re-seeding fires onTextChanged again from inside this call; stored
						// length is still 1 and the text is 1 long, so neither branch runs.
						// Example: deleting the seed T takes the text from 1 to 0, sends
						// kBACKSPACE, re-adds T, and length ends at 1.
						edittext.append("T");
					}
					length = edittext.getText().length();

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

	}

	@SuppressLint("NewApi")
	private void backspaceKey() {
		EditText edittext = (EditText) findViewById(R.id.keyboardTEXT);

		// A DEL or CLEAR press is consumed here before the EditText handles it, so the text doesn't
		// change and textListener() doesn't send a second backspace for the same key.
		edittext.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("KAPCODE KEY PRESSED");
				boolean ret_val = false;
				// Only key-down of DEL or CLEAR is taken; other keys return false and reach the
				// EditText.
				if (event.getAction() == KeyEvent.ACTION_DOWN && ((keyCode == KeyEvent.KEYCODE_DEL)
						|| (keyCode == KeyEvent.KEYCODE_CLEAR))) {
					vib(Values.SEND_VIBRATION);
					try {
						network.client.send("kBACKSPACE");
					} catch (NullPointerException npe) {
						System.out.println("OFFLINE MODE?");
					}
					try {
						network.server.send("kBACKSPACE");
					} catch (NullPointerException npe) {

					}
					ret_val = true;

				}
				return ret_val;
			}

		});
	}

	public void toggle_hints(View v) {
		View hints_layout = findViewById(R.id.hints_layout);
		TextView hints_text = (TextView) findViewById(R.id.hints_text);
		// Flips between shown and hidden, changing the toggle's label to offer the opposite
		// action.
		if (hints_layout.isShown()) {
			hints_layout.setVisibility(View.INVISIBLE);
			hints_text.setText("   Show Hints   ");
		} else {
			hints_layout.setVisibility(View.VISIBLE);
			hints_text.setText("   Hide Hints   ");
		}

	}

	private void gui() {

		// Initialize all views first
		makeViews();

		scrollListeners();

		final View activityRootView = findViewById(R.id.touchPadImage);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A gap over 100 pixels between the root view's height and the touchpad
						// image's is taken as the soft keyboard being up, which opens the toolbar.
						// swipeDown, set by swipeDown(), stops this from reopening it while the
						// keyboard closes; the first layout without a large gap clears the flag.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						// if more than 100 pixels, its probably a keyboard...
						if (heightDiff > 100 && !swipeDown)
							swipeUp(null);
						else
							swipeDown = false;
					}
				});
		// One detector is shared by both swipe handles and reports flings to GestureListener.
		final GestureDetector gdt = new GestureDetector(new GestureListener());

		ImageView image = (ImageView) findViewById(R.id.swipe);
		ImageView imageDown = (ImageView) findViewById(R.id.swipeDownImage);

		// TODO: MAKE THIS INTO A FUNCTION
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ignore_swipe_listener = false;

				// rect is the view's bounds in its parent and the event point is view-relative, so
				// adding left and top tests whether the finger lifted inside the view. Such a lift
				// counts as a tap and is not passed on, so the detector only sees an up event, and
				// can only report a fling, when the finger leaves the view first.
				Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
						v.getBottom());

				if (rect.contains(v.getLeft() + (int) event.getX(),
						v.getTop() + (int) event.getY())
						&& event.getAction() == MotionEvent.ACTION_UP) {
					swipeUp(null);
					System.out.println("KAPCODE: TAP");
				} else
					gdt.onTouchEvent(event);

				return true;
			}
		});

		imageDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
					ignore_swipe_listener = false;

				// Same tap test as the upward handle, but a tap here hides the toolbar.
				Rect rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
						v.getBottom());

				if (rect.contains(v.getLeft() + (int) event.getX(),
						v.getTop() + (int) event.getY())
						&& event.getAction() == MotionEvent.ACTION_UP) {
					System.out.println("KAPCODE: TAP");
					swipeDown(null);

				} else
					gdt.onTouchEvent(event);

				return true;
			}
		});

		// Swallow all touches on the blocker so the touchpad underneath
		// cannot be used.
		ImageView TouchPadBlockerImage = (ImageView) findViewById(R.id.touchPadBlocker);
		TouchPadBlockerImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

	}

	private void scrollListeners() {
		// One listener serves both scroll strips, so they share oldScroll, newScroll and sCount.
		View.OnTouchListener SCROLL = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldScroll = 0;
					newScroll = 0;
					sCount = 0;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					// Only scroll on every second move event; the first one
					// records the starting position.
					if (sCount == 1) {
						// Offset from the recorded y; from -1 to 1 nothing is sent. Moving down
						// more than 1 sends s-, or s-- with 5 ms more vibration past 50; moving up
						// sends s+, or s++ below -50. Example: recorded y 300, next move 360,
						// offset 60, sends s--.
						newScroll = CVT.toint(event.getY() - oldScroll);
						if (newScroll > 1)

						{
							if (newScroll > 50) {
								if (Values.ON_SCROLL)
									vib(Values.SCROLL_VIBRATION + 5);
								System.out.println("KAPCODE: SCROLL FAST");
								try {
									network.client.send("s--");
								} catch (NullPointerException npe) {

								}
								try {
									network.server.send("s--");
								} catch (NullPointerException npe) {

								}

							} else {
								if (Values.ON_SCROLL)
									vib(Values.SCROLL_VIBRATION);
								try {
									network.client.send("s-");
								} catch (NullPointerException npe) {

								}
								try {
									network.server.send("s-");
								} catch (NullPointerException npe) {

								}

							}

						} else if (newScroll < -1) {
							if (newScroll < -50) {
								if (Values.ON_SCROLL)
									vib(Values.SCROLL_VIBRATION + 5);
								try {
									network.client.send("s++");
								} catch (NullPointerException npe) {

								}
								try {
									network.server.send("s++");
								} catch (NullPointerException npe) {

								}
							} else {
								if (Values.ON_SCROLL)
									vib(Values.SCROLL_VIBRATION);
								try {
									network.client.send("s+");
								} catch (NullPointerException npe) {

								}
								try {
									network.server.send("s+");
								} catch (NullPointerException npe) {

								}

							}

						}
						// Back to recording, so only every second move is measured.
						sCount = 0;

					}

					// Record the starting y value for the next move event
					else if (sCount == 0) {
						oldScroll = event.getY();
						sCount = 1;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					oldScroll = 0;
					newScroll = 0;
				} else
					consumed = false;

				return consumed;
			}
		};

		scroll_right_image.setOnTouchListener(SCROLL);
		scroll_left_image.setOnTouchListener(SCROLL);

	}

	public void swipeDown(View v) {

		// Marks the close as deliberate for the layout listener in gui(), closes the keyboard, and
		// returns to touchpad mode: scroll strips, swipe handle and click bar shown, toolbar and
		// its controls hidden.
		swipeDown = true;
		EditText editText = (EditText) findViewById(R.id.keyboardTEXT);
		Values.ForceKeyboardClosed(this, editText);
		touchPadBlocker.setVisibility(View.GONE);

		scroll_right_image.setVisibility(View.VISIBLE);
		scroll_left_image.setVisibility(View.VISIBLE);

		toolbar.setVisibility(View.INVISIBLE);
		MediaSpinner.setVisibility(View.INVISIBLE);
		swipeDownImage.setVisibility(View.INVISIBLE);
		downImage.setVisibility(View.INVISIBLE);
		launcher.setVisibility(View.INVISIBLE);

		play.setVisibility(View.INVISIBLE);
		skip.setVisibility(View.INVISIBLE);
		prev.setVisibility(View.INVISIBLE);
		background.setVisibility(View.INVISIBLE);
		mediaMarker.setVisibility(View.INVISIBLE);
		landscapeBackground.setVisibility(View.INVISIBLE);

		swipe.setVisibility(View.VISIBLE);
		swipeIcon.setVisibility(View.VISIBLE);

		clickBar.setVisibility(View.VISIBLE);
		LeftClick.setVisibility(View.VISIBLE);
		RightClick.setVisibility(View.VISIBLE);

	}

	public void swipeUp(View v) {

		// Opposite of swipeDown: the blocker covers the touchpad, the keyboard is requested, and
		// what the toolbar shows depends on orientation.
		scroll_right_image.setVisibility(View.GONE);
		scroll_left_image.setVisibility(View.GONE);
		touchPadBlocker.setVisibility(View.VISIBLE);
		swipe.setVisibility(View.INVISIBLE);
		swipeIcon.setVisibility(View.INVISIBLE);

		clickBar.setVisibility(View.INVISIBLE);
		LeftClick.setVisibility(View.INVISIBLE);
		RightClick.setVisibility(View.INVISIBLE);

		showKeyboard();
		// In either landscape rotation the launcher and media controls are hidden and the
		// landscape background used; in portrait they are all shown.
		if (getRotation(c).equals("landscape")
				|| getRotation(c).equals("reverse landscape")) {
			swipeDownImage.setVisibility(View.VISIBLE);
			downImage.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			landscapeBackground.setVisibility(View.VISIBLE);

			background.setVisibility(View.INVISIBLE);

			launcher.setVisibility(View.GONE);
			// Disable and make invisible all of the buttons in toggle bar
			play.setVisibility(View.INVISIBLE);
			skip.setVisibility(View.GONE);
			prev.setVisibility(View.INVISIBLE);
			mediaMarker.setVisibility(View.INVISIBLE);
			MediaSpinner.setVisibility(View.INVISIBLE);
		} else {
			swipeDownImage.setVisibility(View.VISIBLE);
			downImage.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			background.setVisibility(View.VISIBLE);

			// Disable and make invisible
			landscapeBackground.setVisibility(View.INVISIBLE);

			launcher.setVisibility(View.VISIBLE);
			play.setVisibility(View.VISIBLE);
			skip.setVisibility(View.VISIBLE);
			prev.setVisibility(View.VISIBLE);
			mediaMarker.setVisibility(View.VISIBLE);
			MediaSpinner.setVisibility(View.VISIBLE);
		}

	}

	// Assign global variables to their corresponding layout views
	private void makeViews() {

		// Every show and hide step and clickBTNs rely on these fields being assigned here first.
		toolbar = findViewById(R.id.toolbar);
		launcher = findViewById(R.id.launcher);

		// swipeDownImage, is a button in the toolbar that when you click on, it
		// causes the toolbar to go away
		swipeDownImage = findViewById(R.id.swipeDownImage);
		// downImage is the arrow that indicates the user can swipe down
		// completely to get rid of the toolbar
		downImage = findViewById(R.id.downImage);
		RightClick = findViewById(R.id.RightClick);
		LeftClick = findViewById(R.id.LeftClick);
		play = findViewById(R.id.playPause);
		skip = findViewById(R.id.skipMedia);
		prev = findViewById(R.id.prevMedia);
		background = findViewById(R.id.toolBarBackground);
		mediaMarker = findViewById(R.id.mediaMarkerImage);
		landscapeBackground = findViewById(R.id.landscapeBackground);
		MediaSpinner = findViewById(R.id.MediaSpinner);
		touchPadBlocker = findViewById(R.id.touchPadBlocker);

		clickBar = (ImageView) findViewById(R.id.clickBar);
		swipe = (ImageView) findViewById(R.id.swipe);
		swipeIcon = (ImageView) findViewById(R.id.swipeIcon);

		scroll_left_image = (ImageView) findViewById(R.id.scroll_left_image);
		scroll_right_image = (ImageView) findViewById(R.id.scroll_right_image);
	}

	public String getRotation(Context context) {
		// getOrientation gives one of the Surface rotation constants for the default display.
		final int rotation = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getOrientation();
		String st = "";
		switch (rotation) {
		case Surface.ROTATION_0:
			st = "portrait";
			break;
		case Surface.ROTATION_90:
			st = "landscape";

			break;
		case Surface.ROTATION_180:
			st = "reverse portrait";
			break;
		// ROTATION_270 and any other value fall to reverse landscape.
		default:
			st = "reverse landscape";
			break;
		}

		return st;
	}

	/**
	 * Sends to both the client and the server. Either may be null, and a NullPointerException from
	 * that is ignored, so only the active transport gets the message. The game pad sends through it
	 * too.
	 */
	static void send(String message)
	{
		try {
			network.client.send(message);
		} catch (NullPointerException npe) {

		}
		try {
			network.server.send(message);
		} catch (NullPointerException npe) {

		}
	}
	
	/**
	 * The spinner's current item picks the command: Netflix sends kLEFT, Youtube tj, VLC tp; any
	 * other item leaves the message empty and nothing is sent.
	 */
	public void prev(View v) {
		Spinner spinner = (Spinner) findViewById(R.id.MediaSpinner);
		String message = "";

		String MODE = spinner.getSelectedItem().toString();
		if (MODE.equals("Netflix")) {
			message = "kLEFT";
		} else if (MODE.equals("Youtube")) {
			message = "tj";
		} else if (MODE.equals("VLC")) {
			message = "tp";
		}

		if (!message.equals("")) {
			send(message);
		}
	}

	/**
	 * Same scheme as prev: kRIGHT, tl or tn.
	 */
	public void skip(View v) {
		Spinner spinner = (Spinner) findViewById(R.id.MediaSpinner);
		String message = "";

		String MODE = spinner.getSelectedItem().toString();
		if (MODE.equals("Netflix")) {
			message = "kRIGHT";
		} else if (MODE.equals("Youtube")) {
			message = "tl";
		} else if (MODE.equals("VLC")) {
			message = "tn";
		}

		if (!message.equals("")) {
			send(message);
		}
	}

	/**
	 * Netflix and VLC both send kSPACE; Youtube sends tk.
	 */
	public void pausePlay(View v) {
		Spinner spinner = (Spinner) findViewById(R.id.MediaSpinner);
		String message = "";

		String MODE = spinner.getSelectedItem().toString();
		if (MODE.equals("Netflix")) {
			message = "kSPACE";
		} else if (MODE.equals("Youtube")) {
			message = "tk";
		} else if (MODE.equals("VLC")) {
			message = "kSPACE";
		}

		if (!message.equals("")) {
			send(message);
		}
	}

	/**
	 * Fling handler for the two swipe handles: an upward fling opens the toolbar only when it is
	 * invisible, a downward fling closes it only when it is visible.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// upward swipe shows the toolbar
			if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if (toolbar.getVisibility() == View.INVISIBLE)
					swipeUp(null);

			}
			// downward swipe hides the toolbar
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				if (toolbar.getVisibility() == View.VISIBLE)
					swipeDown(null);

			}
			return false; // don't stop here, propagate further
		}
	}

}
