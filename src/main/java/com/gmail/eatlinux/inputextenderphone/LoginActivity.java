/*
 * Login screen that lets the user choose a Wi-Fi host, saved or found by scanning, or switch to
 * USB, then connects and opens the tools menu. Saved hosts live in a text file as
 * name<name>address<break> entries; each becomes a radio button with text "\nname\naddress\n",
 * added on the UI thread through a shared Handler. The static Values.LOADED_CONNECTIONS list
 * mirrors those addresses and blocks duplicates. A background scan runs ten worker threads per
 * network number, each probing one slice of host numbers and appending responders to the file.
 * Connecting pairs a worker that builds network.client with connectProg, which waits and then
 * opens the menu or an error dialog.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("InflateParams")
public class LoginActivity extends Activity 
{
	/**
	 * Points to this activity; no shown code reads it.
	 */
	public Context wifiContext = this;
	
	/**
	 * Address of the checked Wi-Fi button, set by groupChangeListener and read by connect and
	 * update_connect; it stays "" until a host is picked.
	 */
	public String Address = "";
	
	public static Thread updateThread;
	public static Thread goToMenuThread;
	
	public AlertDialog alertDialog;
	public String       CURRENT_NAME;
    public String       CURRENT_ADDRESS;
    public RadioButton  currentButton;
    
    
    /**
     * Created on the UI thread in wifiConnections, so runnables that addToConnections posts from
     * scanner threads run on the UI thread; it must exist before any entry is added.
     */
    public static Handler handle;
    
    public ProgressDialog ConnectingProgressDialog;
	
    /**
     * Network number of the current scan round, written by the scan loop before it starts that
     * round's jobs, which read it once they start.
     */
    public int net = 0;
    /**
     * Eleven slots: slot 0 is unused and slot n counts the addresses job n has probed, summed by
     * ProgressCheck.
     */
    public int[] progress;
    
    /**
     * Once set, scan jobs and ProgressCheck stop at their next loop check.
     */
    public final AtomicBoolean  terminate = new AtomicBoolean (false);
	
    /**
     * Filled by readSavedPCs from the colon-separated PC file.
     */
    public String PC1;
    public String PC2;
    public String PC3;
    
    public CountDownLatch latch;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		// Reset here and in onResume so shared code can tell this screen is in front.
		Values.CURRENT_ACTIVITY = "Login";
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().addTestDevice(Values.TEST_ID).build();
	    adView.loadAd(adRequest);	    
	    
	    // Only attaches the connect listener; it reads selections when clicked, not now.
	    connectButton();	    
		
		SettingsActivity.readFromFile(this, Values.PC_FILE);		
				
		// Must come before any entry is shown, since it creates the Handler that addToConnections
		// posts to.
		wifiConnections();
		
		groupChangeListenerLOGIN();
		
		// The USB hint views start hidden; groupChangeListenerLOGIN shows them when a USB option
		// is checked.
		View v3 = findViewById(R.id.usb_step);
		v3.setVisibility(View.INVISIBLE);
		
		View v4 = findViewById(R.id.usb_image);
		v4.setVisibility(View.INVISIBLE);
		
	}
	
	public void GoToSetup(View view)
	{
	    // finish() takes this screen off the back stack, so Back from setup does not return here.
	    Intent k = new Intent(this, SetupActivity.class);           
	    startActivity(k);
	    finish();
	}
	
	private void wifiConnections()
	{
		// Emptied first so the list matches exactly what this load finds in the file.
		Values.LOADED_CONNECTIONS.clear();
		
		// Created before loadRecentConnections, whose addToConnections calls post to this Handler.
		handle = new Handler ();
		// Size 11 so that job numbers 1 to 10 can index it directly.
		progress = new int[11];
		
		loadRecentConnections();		
		threads();
		groupChangeListener();
		
		updateThread     = new Thread(new update()); 
		goToMenuThread   = new Thread(new goToMenuActivity());
	}
	
	///////////////////////////////////////////////////////	
	
	private void loadRecentConnections()
	{
		String fileContents  = SettingsActivity.readFromFile(this, Values.CONNECTIONS_FILE);
		String[]   Cons      = fileContents.split("<break>");
		for (String s : Cons)
		{
			if (s.length() > 10) // skips empty or too short entries
			{			
				String[] ipName = s.split("<name>");
			
				if (!Values.LOADED_CONNECTIONS.contains(ipName[1]))
				{
					Values.LOADED_CONNECTIONS.add(ipName[1]);
					addToConnections(this, "\n" + ipName[0]+"\n"+ipName[1]+"\n");
				}
			}
		}		
	}
	
	
	
	 
    ///////////////////////////////////////////////////////
	
	private void groupChangeListener()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.connectionsGroup);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				RadioButton Item = (RadioButton) findViewById(checkedId);
				String item = Item.getText().toString();
				String[] parts = item.split("\n");
				
				Address  = parts[2];
			}
		});		
	}
	
	public void deleteSelected(View view)
	{		
		try
		{
			// With nothing checked the id is -1, findViewById returns null, and the
			// NullPointerException from getText is caught below.
			RadioGroup rg = (RadioGroup)findViewById(R.id.connectionsGroup);        
	        RadioButton rb = (RadioButton)findViewById(rg.getCheckedRadioButtonId());    
	        
	    	String item = rb.getText().toString();
	    	String[] parts = item.split("\n");
	    	
	    	String NAME = parts[1];
	    	String IP   = parts[2];
	    	
	    	String savedAs = NAME+"<name>"+IP+"<break>";
	    	
	    	String fileText = SettingsActivity.readFromFile(this, Values.CONNECTIONS_FILE);
	    	String newContent = fileText.replace(savedAs, "");
	    	SettingsActivity.writeToFile(this, newContent, Values.CONNECTIONS_FILE);
	    	
	    	// Removes by address so the list stays in step with the file and the buttons.
	    	Values.LOADED_CONNECTIONS.remove(Values.LOADED_CONNECTIONS.indexOf(IP));
	    	
	    	rg.removeView(rb);
	    	
		
	    	// Brings back the "no connections" placeholder once the last entry is gone.
	    	if (Values.LOADED_CONNECTIONS.isEmpty())
	    	{
	    		findViewById(R.id.NoConnectionsTextView).setVisibility(View.VISIBLE);
	    	}
		}
		catch (NullPointerException npe)
		{
			System.out.println("NO Item Selected");
		}
	}
	
	public void refresh(View view)
	{
		// Skipped while a scan is running; otherwise it reloads the file, where the duplicate
		// check keeps existing buttons, and starts a fresh scan.
		if(!Values.SCANNING)
		{
			loadRecentConnections();
			threads();
		}
	}	
	
	@SuppressLint("InflateParams")
	public void editSelected(View view)
	{
		final RadioGroup rg = (RadioGroup)findViewById(R.id.connectionsGroup);        
        // Kept in a field because apply later rewrites this button's text.
        currentButton       = (RadioButton)findViewById(rg.getCheckedRadioButtonId());    
        
        if (currentButton != null)
        {        
		    	String item = currentButton.getText().toString();
		    	String[] parts = item.split("\n");
		    	
		    	String NAME = parts[1];
		    	String IP   = parts[2];
		        
		        
		    	// Seeded with the current values so apply gets them even if the user types
		    	// nothing; the watchers below keep them current as the fields change.
		    	this.CURRENT_NAME    = NAME;
		        this.CURRENT_ADDRESS = IP;
		        
		    	this.alertDialog = new AlertDialog.Builder(this).create();
		    	this.alertDialog.setTitle("Edit");
		    	
		    	LayoutInflater inflater = this.getLayoutInflater();
		        
		        final View dialog_layout = inflater.inflate(R.layout.edit_alert, null); 
		        
		        final EditText name = (EditText)dialog_layout.findViewById(R.id.text1);
		        final EditText ip = (EditText)dialog_layout.findViewById(R.id.text2);
		        
		        name.setText(NAME);
		        ip.setText(IP);
		        
		        this.alertDialog.setView(dialog_layout);
		    	
		    	this.alertDialog.show();
		    	
		    	name.addTextChangedListener(new TextWatcher(){

					@Override
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{
						CURRENT_NAME = s.toString();
						System.out.println(s);
					}		    			
		    	});
		    			        		        
		    	ip.addTextChangedListener(new TextWatcher(){

					@Override
					public void afterTextChanged(Editable s) {}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) 
					{
						CURRENT_ADDRESS = s.toString();																			
					}		    			
		    	});		    			        		    
        }
	}
	
	/**
	 * Saves the typed entry, shows it, makes it the target address, then starts connectProg and
	 * ConnectThread together; connectProg sleeps one second before joining network.Connecting.
	 */
	public void name_apply(View view)
	{	
		String saveAs = Values.rawToSave(this.CURRENT_NAME, this.CURRENT_ADDRESS);
			    	
		SettingsActivity.writeToFile(this, SettingsActivity.readFromFile(this, Values.CONNECTIONS_FILE) + saveAs, Values.CONNECTIONS_FILE);		
		Values.LOADED_CONNECTIONS.add(CURRENT_ADDRESS);
		Values.setAddress(this.CURRENT_ADDRESS);
		addToConnections(this, "\n" + this.CURRENT_NAME +"\n"+this.CURRENT_ADDRESS+"\n");
		this.alertDialog.dismiss();
		
		
		new connectProg().execute();		
		
		Thread connect = new Thread(new ConnectThread());
    	connect.start();
	}
	
	private void newConnection()
	{
		// The address field starts blank and CURRENT_ADDRESS starts as the same value.
		final String rawAddress = "";
		
		this.alertDialog = new AlertDialog.Builder(this).create();
    	this.alertDialog.setTitle("New Connection");
    	
    	LayoutInflater inflater = this.getLayoutInflater();
        
        final View dialog_layout = inflater.inflate(R.layout.name_alert, null); 
        
        final EditText name = (EditText)dialog_layout.findViewById(R.id.text1);
        final EditText ip = (EditText)dialog_layout.findViewById(R.id.text2);
        
        ip.setText(rawAddress);
        // Reset so a name or address from an earlier edit is not carried into a new entry.
        this.CURRENT_ADDRESS = rawAddress;
        this.CURRENT_NAME    = "";
        
        // These watchers copy each keystroke into the fields that name_apply reads.
        name.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				CURRENT_NAME = s.toString();
				System.out.println(s);
			}		    			
    	});
    			        		        
    	ip.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				CURRENT_ADDRESS = s.toString();																			
			}		    			
    	});        
        
        this.alertDialog.setView(dialog_layout);
    	
    	this.alertDialog.show();
	}

	public void cancel(View view)
	{
		alertDialog.cancel();
	}
	
	public void apply(View view)
	{
		try
		{
			// The new stored and display forms are built from the edited fields; the old stored
			// form comes from the button's current text, and replacing it in the file swaps that
			// entry in place.
			String saveAs        = Values.rawToSave(this.CURRENT_NAME, this.CURRENT_ADDRESS);
			String newBTNtext    = Values.rawToDisplay(this.CURRENT_NAME, this.CURRENT_ADDRESS);
			
			String oldText       = this.currentButton.getText().toString();
			String[] oldParts    = Values.displayToRaw(oldText);
			
			String oldName       = oldParts[0];
			String oldIp         = oldParts[1];
			String oldSave       = Values.rawToSave(oldName, oldIp);
			
			this.currentButton.setText(newBTNtext);
			
	    	String fileText   = SettingsActivity.readFromFile(this, Values.CONNECTIONS_FILE);
	    	String newContent = fileText.replace(oldSave, saveAs);
	    	SettingsActivity.writeToFile(this, newContent, Values.CONNECTIONS_FILE);		
	    	Values.LOADED_CONNECTIONS.remove(Values.LOADED_CONNECTIONS.indexOf(oldIp));
	    	Values.LOADED_CONNECTIONS.add(this.CURRENT_ADDRESS);
		}
		catch (ArrayIndexOutOfBoundsException a)
		{
			// Button text that does not split into name and address ends here, leaving the file
			// and list unchanged.
			System.out.println("Array Out OF Bounds Error");
		}
		
		// Runs whether or not the edit was applied, so the dialog always closes.
		alertDialog.cancel();	    	
	}

	/**
	 * Reconnects on a background thread, then closes its dialog and opens the menu whatever the
	 * result.
	 */
	private class STARTCLIENT extends AsyncTask<Void, Void, String> 
	{
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() 
		{		
			dialog = ProgressDialog.show(LoginActivity.this, "CONNECTING!!!", "", true);
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{						
			try
			{
				// With no earlier client, network.client is null and the NullPointerException is
				// caught, so the first connection goes ahead.
				network.client.disconnect();
			}
			catch (NullPointerException n)
			{
				System.out.println("Attemted to close any open connections");
			}
				
			network.client = new network(Values.NETWORK_TYPE_WIFI, Values.IP, Values.PORT, false);				
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) 
		{			
			dialog.dismiss();					
			GoToMenu();
		}
	}	
	
	public void connect(View view)
	{
		// An address not among the loaded connections is only stored, with no attempt; with
		// nothing selected Address is "", so a click only stores "" unless the list holds "".
		if(!Values.LOADED_CONNECTIONS.contains(this.Address))
		{
			Values.setAddress(this.Address);
		}
		else
		{
			new connectProg().execute();
			Values.setAddress(this.Address);
			Thread connect = new Thread(new ConnectThread());
	    	connect.start();
		}
	}
	
	public class ConnectThread implements Runnable 
	{
		@Override
    	public void run() 
    	{		  
    		// Gives this worker thread a Looper, so code running here may create a Handler.
    		Looper.prepare();
        	        	
        	try
        	{
        		network.client.disconnect();
        	}
        	catch (NullPointerException n)
        	{
        		System.out.println("Attemted to close any open connections");
        	}
        	try
        	{
        		// The last argument is false here; ConnectAnywaysThread passes true.
        		network.client = new network(Values.NETWORK_TYPE_WIFI, Values.IP, Values.PORT, false);
        	}
        	catch (NullPointerException n)
        	{
        	}
    	}  
	}
	
	@SuppressLint("InflateParams")
	public void connectError()
	{
		System.out.println("KAPCODE connectError()");
        // Replaces the alertDialog reference, so cancel closes this dialog next.
        this.alertDialog = new AlertDialog.Builder(this).create();
    	this.alertDialog.setTitle("Connection Error");
    	
    	LayoutInflater inflater = this.getLayoutInflater();
        
        final View dialog_layout = inflater.inflate(R.layout.connection_error, null); 
        
        this.alertDialog.setView(dialog_layout);
    	
    	this.alertDialog.show();		
	}
	
	public class connectProg extends AsyncTask<Void, Void, String> 
	{	
		@Override
		protected void onPreExecute() 
		{		
			try
			{
				// alertDialog is null if no dialog was ever made; that NullPointerException is
				// caught and the progress dialog still opens.
				if (alertDialog.isShowing()) 
					alertDialog.dismiss();
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			
			ConnectingProgressDialog = ProgressDialog.show(LoginActivity.this, "Connecting", "Please wait....", true);
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{						
			try
			{
				// The one-second pause comes before the join below.
				Thread.sleep(1000);
			}
			catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
			
			/**
			 * WE HAVE TO MAKKE THIS WAIT FOR THE OTHER THREAD TO END CONNECTING
			 */
			try
			{
				// Blocks until the thread in network.Connecting ends; if that field is null the
				// exception is caught and the task finishes at once.
				network.Connecting.join();
			}
			catch (InterruptedException | NullPointerException e)
			{
				e.printStackTrace();
			}				
			
				
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) 
		{			
			boolean alert = false;
			
			try
			{
				// Noted before deciding, so an error dialog is not stacked over one already on
				// screen.
				alert = alertDialog.isShowing();
			}
			catch (NullPointerException n){}
			
			ConnectingProgressDialog.dismiss();
			
			
			// Success opens the menu; the address "DEBUG" also opens it without a connection; any
			// other failure shows the error dialog unless another dialog is showing.
			if (Values.CONNECTED.get()){GoToMenu();}
			
			else if(Values.IP.equals("DEBUG")){GoToMenu();}
			
			else
			{				
				if(!alert)
				{
					connectError();
				}
			} 		    		
		}
	}	
	
	
	@SuppressLint("InflateParams")
	public void showUpdateAlert()
	{
		this.alertDialog = new AlertDialog.Builder(this).create();
    	this.alertDialog.setTitle("Update Needed");
    	
    	LayoutInflater inflater = this.getLayoutInflater();
        
        final View dialog_layout = inflater.inflate(R.layout.update, null); 
        
        this.alertDialog.setView(dialog_layout);
    	
    	this.alertDialog.show();		
	}
	
	/**
	 * Builds a dialog, so it must run on the UI thread.
	 */
	public class update implements Runnable 
	{
        @Override
        public void run() 
        {
            showUpdateAlert();
        }
    }	
	
	public void update_connect(View view)
	{
		// Closes the current dialog first, then reconnects only when Address is a known
		// connection.
		cancel(view);
		if(Values.LOADED_CONNECTIONS.contains(this.Address))
		{			
			Values.setAddress(this.Address);
			
			Thread connect = new Thread(new ConnectAnywaysThread());
	    	connect.start();
		}		
	}
	
	public class goToMenuActivity implements Runnable 
	{
        @Override
        public void run() 
        {
            // Assumes connectProg has already created ConnectingProgressDialog.
            ConnectingProgressDialog.dismiss();
    		GoToMenu();
        }
    }
	
	public class ConnectAnywaysThread implements Runnable 
	{
		@Override
    	public void run() 
    	{	  
        	/**
        	 * Disconnect already existing connection
        	 */
        	
        	Looper.prepare();
        	
        	// Started on the UI thread, where an AsyncTask and its dialog belong; its task waits
        	// for the new connection, so the wait dialog covers the whole reconnect.
        	runOnUiThread(new Runnable()
        	{
        		@Override
        		public void run()
        		{
        			new connectProg().execute();
        		}
        	});
        	
        	try
        	{
        		network.client.disconnect();
        	}
        	catch (NullPointerException n)
        	{
        		System.out.println("Attemted to close any open connections");
        	}
        	try
        	{
        		System.out.println("a1 tried to connect");
        		// Same rebuild as ConnectThread but with the flag set to true.
        		network.client = new network(Values.NETWORK_TYPE_WIFI, Values.IP, Values.PORT, true);
        		System.out.println("a1 ran the code");
        	}
        	catch (NullPointerException n)
        	{
        		// With the "DEBUG" address a failed construction still closes the wait dialog and
        		// opens the menu.
        		if(Values.IP.equals("DEBUG"))
        		{
        			ConnectingProgressDialog.dismiss();
        			System.out.println("DEBUG 624");
        			GoToMenu();
        		}        		
        	}
    	}
	}
	
	///////////////////////////////////// WIFI HANDLING //////////////////////////////////////////////
	
	private void threads()
	{
		// Runs on its own thread. For each network number it resets the counters, starts a
		// progress watcher and ten scanner jobs, and waits only for the watcher, which ends once
		// all 254 addresses are counted, before clearing SCANNING.
		Runnable scan = new Runnable()
		{
			 @Override
			 public void run()
			 {
				 net       = 0; 			// Sets current network to 0 at the start
				 
				 // Start time for the elapsed seconds printed here and by job 1.
				 firstTIME = System.currentTimeMillis();
								
				
				 try
				 {
					 try
					 {
						 // A SocketException from GetNetworks skips every round and goes straight
						 // to the summary print.
						 for (int current : Values.GetNetworks())
						 {
							 net             = current;
							 // Each network gets new threads and counters, since a thread starts only once.
							 progress[1]  = 0;
							 progress[2]  = 0;
							 progress[3]  = 0;
							 progress[4]  = 0;
							 progress[5]  = 0;
							 progress[6]  = 0;
							 progress[7]  = 0;
							 progress[8]  = 0;
							 progress[9]  = 0;
							 progress[10] = 0;

							 final Thread prog                    = new Thread(new ProgressCheck()); // shows progress bar of scanning connections
							 final Thread scanner1                = new Thread(new Wifi_Scanner_Job_1());
							 final Thread scanner2                = new Thread(new Wifi_Scanner_Job_2());
							 final Thread scanner3                = new Thread(new Wifi_Scanner_Job_3());
							 final Thread scanner4                = new Thread(new Wifi_Scanner_Job_4());
							 final Thread scanner5                = new Thread(new Wifi_Scanner_Job_5());
							 final Thread scanner6                = new Thread(new Wifi_Scanner_Job_6());
							 final Thread scanner7                = new Thread(new Wifi_Scanner_Job_7());
							 final Thread scanner8                = new Thread(new Wifi_Scanner_Job_8());
							 final Thread scanner9                = new Thread(new Wifi_Scanner_Job_9());
							 final Thread scanner10               = new Thread(new Wifi_Scanner_Job_10());
							 // Set just before the threads start, so refresh ignores clicks for
							 // the rest of the round.
							 Values.SCANNING = true;
						 	 prog.start();
						 	 
						     scanner1.start();
						     scanner2.start();
						     scanner3.start();
						     scanner4.start();
						     scanner5.start();
						     scanner6.start();
						     scanner7.start();
						     scanner8.start();
						     scanner9.start();
						     scanner10.start();
						     
						     // Joining only the watcher is enough, because it exits only after
						     // every job has counted its whole range.
						     prog.join();
							 Values.SCANNING = false;
						 }
					 }
					 catch (SocketException s){System.out.println("Cant scan Networks?!!!");}
					 
					 // Integer division prints whole seconds, e.g. 7400 ms prints 7.
					 System.out.println("DONE..." + (System.currentTimeMillis() - firstTIME) / 1000);
				 }
				 catch (InterruptedException e) 
				 {
					 e.printStackTrace();
				 }
			 }
		};				
		
		new Thread(scan).start();
	}	
	
	/**
	 * Start time of the current scan, shared with the jobs for their timing prints.
	 */
	private long firstTIME;
	
	public class ProgressCheck implements Runnable 
    {
        @Override
        public void run() 
        {
        	final ProgressBar pb = (ProgressBar) findViewById(R.id.scanP);	
        	
        	int total = 0;
        	
            // The ten ranges cover host numbers 2 to 255, which is 254 addresses, so the loop ends
            // once the sum reaches 254 or terminate is set; the check uses the previous sum, so it
            // ends within one half-second poll after the last probe.
            while(!terminate.get() && total <= 253)
            {
                // Summed again on each pass from the counters the scanner jobs increment.
                total = progress[1] + progress[2] + progress[3] + progress[4] + progress[5] +
                		progress[6] + progress[7] + progress[8] + progress[9] + progress[10];
                pb.setProgress(total);
                
                try 
                {
                    Thread.sleep(500);
                } 
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
	
	public class Wifi_Scanner_Job_1 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 2 to 25, 24 addresses; the loop body runs at most once because go is cleared
			 // after one call, and not at all if terminate is already set.
			 int from = 2, to = 25, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
				 scanWifi(1, from, to, timeout, net);
				 go = false;
			 }			 
			 
			 System.out.println("1 is done..." + (System.currentTimeMillis() - firstTIME) / 1000);
			 
		 }
	 }
	 
	 public class Wifi_Scanner_Job_2 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 26 to 51, 26 addresses, in the same run-once loop.
			 int from = 26, to = 51, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(2, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_3 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 52 to 77, 26 addresses.
			 int from = 52, to = 77, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(3, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_4 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 78 to 103, 26 addresses.
			 int from = 78, to = 103, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(4, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_5 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 104 to 129, 26 addresses.
			 int from = 104, to = 129, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(5, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_6 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 130 to 155, 26 addresses.
			 int from = 130, to = 155, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(6, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_7 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 156 to 181, 26 addresses.
			 int from = 156, to = 181, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(7, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 
	 public class Wifi_Scanner_Job_8 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 182 to 207, 26 addresses.
			 int from = 182, to = 207, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
			 	 scanWifi(8, from, to, timeout, net);
			 	 go = false;
			 }
		 }
	 }
	 public class Wifi_Scanner_Job_9 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 208 to 223, only 16 addresses.
			 int from = 208, to = 223, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
				 scanWifi(9, from, to, timeout, net);
				 go = false;
			 }			 
		 }
	 }
	 public class Wifi_Scanner_Job_10 implements Runnable 
	 {
		 @Override public void run() 
		 {
			 // Covers 224 to 255, 32 addresses, which brings the total over all jobs to 254.
			 int from = 224, to = 255, timeout = 600;
			 boolean go = true;
			 while (!terminate.get() && go)
			 {
				 scanWifi(10, from, to, timeout, net);
				 go = false;
			 }			 
		 }
	 }
	
	/**
	 * Probes <Values.SUBNET><network>.from through .to inclusive on the default port. A host that accepts
	 * within timeout milliseconds and answers "." with a line is saved as
	 * message<name>ip:port<break> and shown, once per ip:port.
	 */
	private void scanWifi(int job, int from, int to, int timeout, int network)
	{	
		String prefix = Values.SUBNET+network+".";
		int    port   = Values.DEFAULT_PORT;

		for(int x = from; x <= to && !terminate.get(); x++)
		{
			Socket soc = new Socket();
            try
            {
            	// A host that does not accept within the timeout throws here and costs at most
            	// that long.
            	soc.connect(new InetSocketAddress(prefix + x, port), timeout);
				// A host that accepts but sends no line costs at most two seconds before readLine
				// throws.
				soc.setSoTimeout(2000);
				send(soc, ".");
				BufferedReader reader = new BufferedReader(new InputStreamReader(soc.getInputStream()), 2000);
        		String message = reader.readLine();
        		
				// One scanner thread at a time runs this block, so none reads the file while another
				// rewrites it. The list also holds addresses loaded from the file, so a host already
				// saved is neither appended nor shown again.
				synchronized (Values.LOADED_CONNECTIONS)
				{
					if (!Values.LOADED_CONNECTIONS.contains(prefix+x+":"+port))
					{
						Values.LOADED_CONNECTIONS.add(prefix+x+":"+port);
					
						SettingsActivity.writeToFile(this, SettingsActivity.readFromFile(this, Values.CONNECTIONS_FILE) + message + "<name>" + prefix+x+":"+port + "<break>", Values.CONNECTIONS_FILE);
				
						addToConnections(this, "\n" + message +"\n"+prefix+x+":"+port+"\n");
					}
				}
            }
            catch(UnknownHostException u){}
    		catch(IOException e){}
            // Closed on both paths, so each probe leaves no open socket.
            try{ soc.close();}
            catch(IOException e){}
            // Counted for every address, reached or not, so the per-network total can reach 254.
            progress[job]++;
		}		
	}
	
    public void send(Socket socket, String message)
    {
    	try
        {
    		// Autoflush does not fire for write, hence the explicit flush; the writer is not
    		// closed, because closing it would close the socket before the reply is read.
    		PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            writer.write(message+"\n");
            writer.flush();
        }
        catch (IOException | NullPointerException e)
        {
        	System.out.println("I/O or Null"); 
        	
        }
    }
	
	public void addToConnections(final Context c, final String text)
	{
		Runnable run = new Runnable()
		{
    		@Override
			public void run()
    		{	 
    			// Runs on the UI thread via handle; index 0 puts the newest entry at the top.
    			findViewById(R.id.NoConnectionsTextView).setVisibility(View.INVISIBLE);
    			RadioButton rb = new RadioButton(c);  	 		        	    
    			rb.setText(text);
    			((RadioGroup)findViewById(R.id.connectionsGroup)).addView(rb, 0);
    		}
		};	
		handle.post(run);
	}
	
	public void addConnection (View view)
	{
		newConnection();
	}
	
	///////////////////////////////// END OF WIFI HANDLING //////////////////////////////////////////
	
	@Override
	public void onResume()
	{
		Values.CURRENT_ACTIVITY = "Login";
		super.onResume();
	}	
	
	public void readSavedPCs()
	{
		try
		{
			// Example: "A:B:C" fills all three fields; "A:B" sets PC1 and PC2, then s[2] throws
			// and the file is reset to three EMPTY slots.
			String[] s = SettingsActivity.readFromFile(this, Values.PC_FILE).split(":");
	    	this.PC1 = s[0];
			this.PC2 = s[1];
			this.PC3 = s[2];
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			SettingsActivity.writeToFile(this, "EMPTY:EMPTY:EMPTY", Values.PC_FILE);
		}		
	}	
	
	private void connectButton()
	{
		final Button     button     = (Button)findViewById(R.id.connectBtn);
		final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.connectionGroupa);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// USB opens the USB screen; anything else loads settings and connects to Address.
				int selectedID = radioGroup.getCheckedRadioButtonId();
				
				
				if(selectedID == findViewById(R.id.UsbRadioButton).getId())
				{
					GoToUsbConnections();
				}
				else
				{				
					try
					{
						load();
					}
					catch(ArrayIndexOutOfBoundsException a)
					{
						// The second attempt sits outside the try, so a repeated failure is not
						// caught here.
						load();
					}
					// The view argument is unused by connect, so null is passed.
					connect(null);
				}
			}				
		});	    			
	}
	
	private void load()
	{
		SettingsActivity.load(this, this);
	}
	
	public void GoToSettings(View view)
	{
	        Intent k = new Intent(this, SettingsActivity.class);           
	        // No finish() here, so Back from settings returns to this screen.
	        startActivity(k);
	}
	
	public void GoToMenu()
	{
	        Intent k = new Intent(this, MajorToolsActivity.class);           
	        startActivity(k);
	        finish();
	}
	
	public void GoToUsbConnections()
	{
	        Intent k = new Intent(this, UsbConnectionsActivity.class);           
	        startActivity(k);
	        finish();
	}
	
	private void groupChangeListenerLOGIN()
	{
		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.connectionGroupa);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				RadioButton Item = (RadioButton) findViewById(checkedId);
				 	    	
    			{ 
			    	View scanBar        = findViewById(R.id.scanP);
			    	View wifiLayout     = findViewById(R.id.wifiLayout);
			    	View delete         = findViewById(R.id.deleteConnection);
			    	View edit           = findViewById(R.id.editConnection);
			    	View scan           = findViewById(R.id.scan);
			    	View add            = findViewById(R.id.addConnection);
			    	View wifiLabel		= findViewById(R.id.wifiLabel);
			    	
			    	View v3 = findViewById(R.id.usb_step);
			    	View v4 = findViewById(R.id.usb_image);
			    	View v1 = findViewById(R.id.wifi_image);
			    	
					// Chosen by label text: "USB" hides the Wi-Fi controls and shows the USB hint,
					// "WIFI" does the reverse, and any other label changes nothing.
					if (Item.getText().toString().contains("USB"))
					{
						scanBar.setVisibility(View.INVISIBLE); //HIDE
						wifiLayout.setVisibility(View.GONE);   //HIDE
						delete.setVisibility(View.INVISIBLE);  //HIDE
						edit.setVisibility(View.INVISIBLE);    //HIDE
						scan.setVisibility(View.INVISIBLE);    //HIDE
						add.setVisibility(View.INVISIBLE);     //HIDE
						wifiLabel.setVisibility(View.INVISIBLE);
						
						v3.setVisibility(View.VISIBLE);
						v4.setVisibility(View.VISIBLE);
						v1.setVisibility(View.INVISIBLE);
					}					
					else if (Item.getText().toString().contains("WIFI"))
					{
						v3.setVisibility(View.INVISIBLE);
						scanBar.setVisibility(View.VISIBLE);  //SHOW
						wifiLayout.setVisibility(View.VISIBLE); //SHOW
						delete.setVisibility(View.VISIBLE);   //SHOW
						edit.setVisibility(View.VISIBLE);     //SHOW
						scan.setVisibility(View.VISIBLE);     //SHOW
						add.setVisibility(View.VISIBLE);      //SHOW
						wifiLabel.setVisibility(View.VISIBLE);
						
						v4.setVisibility(View.INVISIBLE);
						v1.setVisibility(View.VISIBLE);
					}
	    		}    			 
			}
		});		
	}

	
    ///////////////////////HOTSPOT ENABLER///////////////////
    
    private void showTetherOptions()
    {
    	// Opens the system tethering screen by explicit component name; a device without that
    	// component throws ActivityNotFoundException.
    	Intent intent = new Intent();
    	intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
    	startActivity(intent);
    }
}
