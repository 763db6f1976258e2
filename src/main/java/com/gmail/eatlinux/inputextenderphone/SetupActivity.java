/*
 * Shows a two-step setup guide by switching the visibility of the download step, the run step and
 * the previous button. next moves from the download step to the run step and from the run step to
 * the login screen; previous returns to the download step.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SetupActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
	}

	public void next(View v){
		View run_step = findViewById(R.id.run_step);
		View download_step = findViewById(R.id.download_step);
		View previous = findViewById(R.id.previous_step_button);
		// isShown also needs every parent to be visible, so when neither step is showing, next
		// does nothing.
		if(download_step.isShown()){
			download_step.setVisibility(View.INVISIBLE);
			run_step.setVisibility(View.VISIBLE);
			previous.setVisibility(View.VISIBLE);
		}else if(run_step.isShown()){
			GoToLogin();
			
		}
	}
	public void previous(View v){
		View run_step = findViewById(R.id.run_step);
		View download_step = findViewById(R.id.download_step);
		View previous = findViewById(R.id.previous_step_button);

		download_step.setVisibility(View.VISIBLE);
		run_step.setVisibility(View.INVISIBLE);
		previous.setVisibility(View.INVISIBLE);
	}
	public void GoToLogin(){
		Intent k = new Intent(this, LoginActivity.class);
		startActivity(k);
		Values.locking = false;
		finish();
	}
}
