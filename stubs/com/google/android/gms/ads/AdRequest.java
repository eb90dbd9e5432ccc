// Stand-in for Google Mobile Ads (play-services-ads) AdRequest and its Builder. It carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	AdRequest() {
	}

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
