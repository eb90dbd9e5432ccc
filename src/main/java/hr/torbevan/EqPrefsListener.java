package hr.torbevan;

import android.content.Intent;
import android.content.SharedPreferences;

import hr.torbevan.state.AppState;

/**
 * A theme change sets the shared flag, finishes the equalizer screen and starts Start again.
 */
final class EqPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final eqview activity;

	EqPrefsListener(eqview activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("teme_preference".equals(key)) {
			AppState.themeChanged = true;
			activity.finish();
			Intent intent = new Intent(activity, Start.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
