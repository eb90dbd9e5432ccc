// Stand-in for Google Mobile Ads (play-services-ads) AdListener. The stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
