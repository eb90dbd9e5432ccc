package hr.torbevan;

import android.content.Intent;

/**
 * PlayCommandTask is posted by GlovniPrefsListener with a 500ms delay and sends
 * ACTION_PLAY to MusicEqService.
 */
final class PlayCommandTask implements Runnable {
	final GlovniPrefsListener listener;

	PlayCommandTask(GlovniPrefsListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The activity is read through the listener when the task runs, 500ms after STOP, and the
		// intent is built from the application context.
		Intent intent = new Intent(listener.activity.getApplicationContext(),
				MusicEqService.class);
		intent.setAction("hr.torbevan.action.PLAY");
		listener.activity.startService(intent);
	}
}
