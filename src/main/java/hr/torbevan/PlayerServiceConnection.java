package hr.torbevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * PlayerServiceConnection stores the service obtained from the MusicBinder in the
 * activity's musicService field, sets serviceBound to true and calls
 * restorePlaybackState(). onServiceDisconnected() sets serviceBound back to false.
 */
final class PlayerServiceConnection implements ServiceConnection {
	final Glovni activity;

	PlayerServiceConnection(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(@SuppressWarnings({ "unused" }) ComponentName name, IBinder service) {
		// The cast holds only for a MusicBinder. A binder of any other type throws
		// ClassCastException.
		MusicBinder binder = (MusicBinder) service;
		activity.musicService = binder.getService();
		activity.serviceBound = true;
		// musicService and serviceBound are set first, so both are already valid while this call
		// runs.
		activity.restorePlaybackState();
	}

	@Override
	public final void onServiceDisconnected(@SuppressWarnings({ "unused" }) ComponentName name) {
		// musicService keeps its old reference here, so readers must check serviceBound first.
		activity.serviceBound = false;
	}
}
