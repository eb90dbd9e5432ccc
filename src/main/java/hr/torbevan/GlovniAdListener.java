/*
 * Ad listener bound to a Glovni activity whose close callback does nothing.
 */
package hr.torbevan;

import com.google.android.gms.ads.AdListener;

final class GlovniAdListener extends AdListener
{

	final Glovni activity;


	GlovniAdListener (final Glovni activity)
	{

		this.activity = activity;
	}


	@Override
	public final void onAdClosed()
	{
	}
}
