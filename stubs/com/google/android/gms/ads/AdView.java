/*
 * Stand-in for the ad service's banner, which no registry serves and which is not rebuilt: a
 * plain grey box marked "Ad" in its place; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * This stub's loadAd does nothing, whereas the real AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
