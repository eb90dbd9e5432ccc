package hr.torbevan;

import android.content.Intent;

/**
 * Posted by ListePrefsListener 500 ms after a STOP. It sends PLAY to MusicEqService through the
 * application context.
 */
final class PlayDelayedTask implements Runnable {
    final ListePrefsListener prefsChangeListener;

    PlayDelayedTask(ListePrefsListener prefsChangeListener) {
        this.prefsChangeListener = prefsChangeListener;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.prefsChangeListener.activity.getApplicationContext(), MusicEqService.class);
        intent.setAction("hr.torbevan.action.PLAY");
        this.prefsChangeListener.activity.startService(intent);
    }
}
