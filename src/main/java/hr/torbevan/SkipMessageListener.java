package hr.torbevan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import hr.torbevan.util.MusicUtils;

/**
 * SkipMessageListener calls MusicUtils.sendReturnEmail() and writes skipMessage=true
 * to prefsNasumicni so the dialog will not show again.
 */
final class SkipMessageListener implements DialogInterface.OnClickListener {
	final Glovni activity;

	SkipMessageListener(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, @SuppressWarnings({ "unused" }) int which) {
		// The email call runs on every click and its result is not checked before the flag is
		// written.
		MusicUtils.sendReturnEmail(activity);

		// write skipMessage=true so the dialog does not appear again
		SharedPreferences prefs = activity.getSharedPreferences("prefsNasumicni", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("skipMessage", true);
		// commit() writes synchronously, so skipMessage is stored before onClick returns.
		prefEditor.commit();
	}
}
