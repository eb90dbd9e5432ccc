/*
 * Reacts to two preference keys for the Liste activity. A change to the compat player setting
 * sends STOP to MusicEqService and queues PlayDelayedTask to send PLAY. A theme change sets
 * AppState.themeChanged, finishes the activity and starts Start with CLEAR_TOP and NEW_TASK flags.
 */
package hr.torbevan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import hr.torbevan.state.AppState;

final class ListePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Liste activity;

    ListePrefsListener(Liste activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("compat_player_checkbox_preference")) {
            Intent intent = new Intent(this.activity.getApplicationContext(), MusicEqService.class);
            intent.setAction("hr.torbevan.action.STOP");
            this.activity.startService(intent);
            // new Handler() binds to the calling thread's looper, so this callback must run on a
            // looper thread; PLAY follows STOP by 500 ms.
            new Handler().postDelayed(new PlayDelayedTask(this), 500);
        }
        if (key.equals("teme_preference")) {
            AppState.themeChanged = true;
            this.activity.finish();
            Intent intent = new Intent(this.activity, Start.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        }
    }
}
