// Stand-in for Google Mobile Ads (play-services-ads) InterstitialAd. It fetches and shows no ad,
// so it never reports itself loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
