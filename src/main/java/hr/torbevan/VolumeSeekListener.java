package hr.torbevan;

import android.media.AudioManager;
import android.widget.TextView;

/**
 * VolumeSeekListener listener for volume seekbar.
 */
public final class VolumeSeekListener implements IndexListener {
	final Glovni activity;

	public VolumeSeekListener(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(int index1) {

		/** Set media volume. */
		activity.pendingState = index1 / activity.volumeScale;
		// The division is integer division, e.g. index1 37 with volumeScale 3 gives 12. Flags 0
		// shows no system volume UI. Values below 10 are padded, e.g. 7 shows as 07.
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.pendingState, 0);

		/** Set TextView. */
		if (activity.pendingState < 10) {
			((TextView) activity.findViewById(R.id.jacina)).setText("0"
					+ String.valueOf(activity.pendingState));
		} else {
			((TextView) activity.findViewById(R.id.jacina)).setText(String
					.valueOf(activity.pendingState));
		}
	}
}
