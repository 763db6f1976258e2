/*
 * Stand-in for the ad service's request, which no registry serves and which is not rebuilt: it
 * holds nothing, as the stand-in AdView shows no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		/**
		 * This stub ignores deviceId, unlike the Google Mobile Ads SDK, which records it as a test
		 * device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
