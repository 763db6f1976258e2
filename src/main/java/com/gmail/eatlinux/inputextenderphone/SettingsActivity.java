/*
 * Keeps the touch and vibration preferences in a private file as one colon-separated line and
 * mirrors them in the static Values fields. load reads the file and sets Values, and on a screen
 * that has them it also sets the seek bars and boxes; a malformed file is replaced by
 * Values.DEFAULT_SETTINGS. onCreate calls load before checkBoxes, so restoring the boxes fires no
 * listener. After that, each box change and the back button call save, which rebuilds the whole
 * line from Values and the seek bars, writes it, and sends the mouse sensitivity to any open
 * client or server.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		try {
			// If an out-of-range index escapes, load runs once more and reads the file again,
			// which by then may hold the defaults.
			load(this, this);
		} catch (ArrayIndexOutOfBoundsException e) {

			load(this, this);
		}

		// Listeners are attached only after load, so restoring the boxes does not run save once
		// per box.
		checkBoxes();
	}

	public void back(View v) {
		// Saving happens first, even when no target screen matches below.
		save();
		Intent k = null;
		if (Values.CURRENT_ACTIVITY.equals("Login")) {

			k = new Intent(this, LoginActivity.class);
		} else if (Values.CURRENT_ACTIVITY.equals("MajorTools")) {

			k = new Intent(this, MajorToolsActivity.class);
		}
		// Any other CURRENT_ACTIVITY value leaves this screen open.
		if (k != null) {
			startActivity(k);
			finish();
		}

	}

	private void checkBoxes() {

		final CheckBox drag;
		final CheckBox scroll;
		final CheckBox click;
		final CheckBox send;
		CheckBox vibrate;

		drag = (CheckBox) findViewById(R.id.drag);
		scroll = (CheckBox) findViewById(R.id.scroll);
		click = (CheckBox) findViewById(R.id.click);
		send = (CheckBox) findViewById(R.id.send);
		vibrate = (CheckBox) findViewById(R.id.vibrate);
		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Values.VIBRATE = true;
					send.setEnabled(true);
					scroll.setEnabled(true);
					drag.setEnabled(true);
					click.setEnabled(true);

				} else {
					// Unchecking vibrate also unchecks the four dependent boxes. Each box that was
					// checked fires its own listener, which clears its flag and saves, before the
					// final save here.
					Values.VIBRATE = false;
					send.setChecked(false);
					click.setChecked(false);
					drag.setChecked(false);
					scroll.setChecked(false);
					send.setEnabled(false);
					scroll.setEnabled(false);
					drag.setEnabled(false);
					click.setEnabled(false);
				}
				save();
			}

		});
		send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Values.ON_SEND = true;
				} else {
					Values.ON_SEND = false;
				}
				save();
			}

		});
		click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Values.ON_CLICK = true;
				} else {
					Values.ON_CLICK = false;
				}
				save();
			}

		});
		drag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Values.ON_DRAG = true;
				} else {
					Values.ON_DRAG = false;
				}
				save();
			}

		});
		scroll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Values.ON_SCROLL = true;
				} else {
					Values.ON_SCROLL = false;
				}
				save();
			}

		});

	}

	/*** Load preferences ***/

	public static void load(Context context, Activity activity) {

		String s = readFromFile(context, Values.SETTINGS_FILE);
		String[] values;
		try {

			// Expected order is vibrate:send:scroll:drag:click:zoom:mouse. An empty file splits
			// into one empty field, so values[1] throws and the catch below takes over.
			values = s.split(":");

			// Only the exact text true sets a flag; any other text, True included, clears it.
			if (values[0].equals("true")) {
				Values.VIBRATE = true;
			} else {
				Values.VIBRATE = false;
			}
			if (values[1].equals("true")) {
				Values.ON_SEND = true;
			} else {
				Values.ON_SEND = false;
			}
			if (values[2].equals("true")) {
				Values.ON_SCROLL = true;
			} else {
				Values.ON_SCROLL = false;
			}
			if (values[3].equals("true")) {
				Values.ON_DRAG = true;
			} else {
				Values.ON_DRAG = false;
			}
			if (values[4].equals("true")) {
				Values.ON_CLICK = true;
			} else {
				Values.ON_CLICK = false;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// A file with too few fields reads the same again, so values[5] below fails and the
			// defaults replace it. Flags already set above keep their values.
			values = readFromFile(context, Values.SETTINGS_FILE).split(":");
		}

		// A missing field or a bad number replaces the stored file with DEFAULT_SETTINGS. A screen
		// without the seek bars and boxes (the login screen) only sets Values and keeps the file.
		try {
			// For example true:false:true:true:false:50:30 gives zoom 50 and touch 30. Values is
			// set before the views are looked up, so a screen without seek bars still gets both
			// numbers before the null lookup throws.
			Values.ZOOM_SENSITIVITY = CVT.toint(values[5]);
			Values.TOUCH_SENSITIVITY = CVT.toint(values[6]);

			SeekBar zoomSeek = (SeekBar) activity.findViewById(R.id.zoomSeek);
			SeekBar mouseSeek = (SeekBar) activity.findViewById(R.id.mouseSeek);
			zoomSeek.setProgress(CVT.toint(values[5]));
			mouseSeek.setProgress(CVT.toint(values[6]));
			updateBoxes(activity, values);
		} catch (NullPointerException e) {
		} catch (Exception e) {
			// Only the file is rewritten; Values keeps whatever was set above until the next load.
			makePrefs(context);
		}
	}

	/** Save preferences */
	private void save() {
		SeekBar zoomSeek = (SeekBar) findViewById(R.id.zoomSeek);
		SeekBar mouseSeek = (SeekBar) findViewById(R.id.mouseSeek);
		// Field order must match load: five flags, then zoom and mouse progress, e.g.
		// false:false:false:false:false:40:25.
		String pref = Values.VIBRATE + ":" + Values.ON_SEND + ":"
				+ Values.ON_SCROLL + ":" + Values.ON_DRAG + ":"
				+ Values.ON_CLICK + ":" + zoomSeek.getProgress() + ":"
				+ mouseSeek.getProgress();
		Values.ZOOM_SENSITIVITY = zoomSeek.getProgress();
		Values.TOUCH_SENSITIVITY= mouseSeek.getProgress();
		try {
			// The mouse setting goes out as Sm plus the progress, e.g. Sm25. A null client or
			// server throws NullPointerException, which is ignored so the write to the file still
			// happens.
			network.client.send("Sm" + mouseSeek.getProgress());
		} catch (NullPointerException e) {
			// No Error
		}
		try {
			network.server.send("Sm" + mouseSeek.getProgress());
		} catch (NullPointerException e) {
			//no error
		}
		writeToFile(this, pref, Values.SETTINGS_FILE);

	}

	/** Create Default preferences (only use if found no preferences) */
	public static void makePrefs(Context context) {
		// vibrate:send:scroll:drag:click:zoom_sens:mouse_sens
		writeToFile(context, Values.DEFAULT_SETTINGS, Values.SETTINGS_FILE);
	}

	/** writes string to file **/
	public static void writeToFile(Context context, String data, String file) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
					context.openFileOutput(file, Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		} catch (IOException e) {
		}
	}

	/** reads string from file **/
	public static String readFromFile(Context context, String file) {

		String ret = "";

		try {
			InputStream inputStream = context.openFileInput(file);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				// Lines are joined with no separator, so a multi-line file reads as one line.
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				// ret is set only after the whole read, so an IOException midway returns an empty
				// string.
				ret = stringBuilder.toString();
			}
		}
		// if the file not found, return the default settings or a blank string
		catch (FileNotFoundException e) {
			// A missing settings file gets the defaults, which this call returns. A missing file
			// of another name is created empty and reads as "".
			if (file.equals(Values.SETTINGS_FILE)) {
				makePrefs(context);
				ret = Values.DEFAULT_SETTINGS;
			} else {
				writeToFile(context, "", file);
			}
		} catch (IOException e) {
			System.out.println("I/O");
		}

		return ret;
	}

	/** Updates check-boxes **/
	public static void updateBoxes(Activity activity, String[] values) {
		CheckBox drag;
		CheckBox scroll;
		CheckBox click;
		CheckBox send;
		CheckBox vibrate;

		drag = (CheckBox) activity.findViewById(R.id.drag);
		scroll = (CheckBox) activity.findViewById(R.id.scroll);
		click = (CheckBox) activity.findViewById(R.id.click);
		send = (CheckBox) activity.findViewById(R.id.send);
		vibrate = (CheckBox) activity.findViewById(R.id.vibrate);
		// Needs at least five fields; fewer throws ArrayIndexOutOfBoundsException, which load's
		// general catch turns into a rewrite of the defaults.
		if (values[0].equals("true")) {
			vibrate.setChecked(true);
		} else {
			vibrate.setChecked(false);
		}
		if (values[1].equals("true")) {
			send.setChecked(true);
		} else {
			send.setChecked(false);
		}
		if (values[2].equals("true")) {
			scroll.setChecked(true);
		} else {
			scroll.setChecked(false);
		}
		if (values[3].equals("true")) {
			drag.setChecked(true);
		} else {
			drag.setChecked(false);
		}
		if (values[4].equals("true")) {
			click.setChecked(true);
		} else {
			click.setChecked(false);
		}

	}

}
