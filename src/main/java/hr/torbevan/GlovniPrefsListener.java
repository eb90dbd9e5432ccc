package hr.torbevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import hr.torbevan.state.AppState;

/**
 * GlovniPrefsListener handles two cases of preference changes.
 *
 * If compat_player_checkbox_preference changes, it sends STOP to MusicEqService and
 * after 500ms posts PlayCommandTask.
 *
 * If teme_preference changes, it sets AppState.themeChanged = true, finishes the
 * activity and starts the Start activity with FLAG_ACTIVITY_CLEAR_TOP and
 * FLAG_ACTIVITY_NEW_TASK.
 */
final class GlovniPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final Glovni activity;

	GlovniPrefsListener(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Both keys are checked independently, and changes to any other key are ignored.
		if (key.equals("compat_player_checkbox_preference")) {

			/** Stop playback and start playing again, with
			 * a tiny delay. */
			Intent intent = new Intent(activity.getApplicationContext(),
					MusicEqService.class);
			intent.setAction("hr.torbevan.action.STOP");
			activity.startService(intent);

			// new Handler() binds to the calling thread's Looper. PLAY is sent 500ms after STOP,
			// and nothing waits for STOP to finish.
			new Handler().postDelayed(new PlayCommandTask(this), 500);
		}
		if (key.equals("teme_preference")) {
			/** Theme changed – set flag before exit. */
			AppState.themeChanged = true;

			/** Theme changed – restart activity to refresh ui.*/
			activity.finish();
			Intent restartAct = new Intent(activity, Start.class);
			// CLEAR_TOP removes activities above an existing Start in the task. NEW_TASK lets the
			// launch run alongside the finishing activity.
			restartAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			restartAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(restartAct);

		}
	}
}
