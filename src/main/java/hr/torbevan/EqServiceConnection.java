package hr.torbevan;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stores the bound MusicEqService in eqview, marks it bound and restores the saved settings.
 */
final class EqServiceConnection implements ServiceConnection {
	final eqview activity;

	EqServiceConnection(eqview activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.service = ((MusicBinder) service).getService();
		activity.bound = true;
		activity.restoreState();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.bound = false;
	}
}
