package hr.torbevan;

import android.media.AudioManager;
import android.widget.TextView;

/**
 * VolumeSeekListener listener for volume seekbar.
 */
public final class VolumeSeekListener implements ProgressListener {
	final Glovni activity;

	public VolumeSeekListener(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(int progress) {

		/** Set media volume. */
		activity.streamVolume = progress / activity.volumeScale;
		// The division is integer division, e.g. progress 37 with volumeScale 3 gives 12. Flags 0
		// shows no system volume UI. Values below 10 are padded, e.g. 7 shows as 07.
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.streamVolume, 0);

		/** Set TextView. */
		if (activity.streamVolume < 10) {
			((TextView) activity.findViewById(R.id.jacina)).setText("0"
					+ String.valueOf(activity.streamVolume));
		} else {
			((TextView) activity.findViewById(R.id.jacina)).setText(String
					.valueOf(activity.streamVolume));
		}
	}
}
