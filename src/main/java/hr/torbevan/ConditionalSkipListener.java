package hr.torbevan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * ConditionalSkipListener writes skipMessage=true to prefsNasumicni when the dialog's
 * checkbox is checked. If the checkbox is not checked, nothing is written.
 */
final class ConditionalSkipListener implements DialogInterface.OnClickListener {
	final Glovni activity;
	private final CheckBox checkBox;

	ConditionalSkipListener(Glovni activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(@SuppressWarnings({ "unused" }) DialogInterface dialog, @SuppressWarnings({ "unused" }) int which) {
		// An unchecked box writes nothing, so a skipMessage=true stored earlier is never cleared
		// here.
		if (checkBox.isChecked()) {
			SharedPreferences prefs = activity.getSharedPreferences("prefsNasumicni", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();

			editor.putBoolean("skipMessage", true);
			// commit() writes synchronously, so the flag is stored before this handler returns.
			editor.commit();
		}
	}
}
