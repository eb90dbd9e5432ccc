/*
 * Copies the five band label strings carried by a received broadcast into the matching text views
 * of the owning eqview.
 */
package hr.torbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BandLabelReceiver extends BroadcastReceiver {

	final eqview owner;

	public BandLabelReceiver(eqview owner) // a broadcast receiver
	{
		this.owner = owner;
	}

	/**
	 * Registered by eqview.onResume without a Handler, so this runs on the main thread and may set
	 * view text directly.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// shows db values on screen
		owner.label60.setText(intent
				.getStringExtra("hr.torbevan.MusicEqService.TEXT_60"));
		owner.label14.setText(intent
				.getStringExtra("hr.torbevan.MusicEqService.TEXT_14"));
		owner.label3.setText(intent
				.getStringExtra("hr.torbevan.MusicEqService.TEXT_3"));
		owner.label230.setText(intent
				.getStringExtra("hr.torbevan.MusicEqService.TEXT_230"));
		owner.label910.setText(intent
				.getStringExtra("hr.torbevan.MusicEqService.TEXT_910"));
	}
}
