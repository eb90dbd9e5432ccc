package hr.torbevan;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * PlaybackProgressTask is a repeating Runnable that keeps the SeekBar and time display
 * in sync with the playing track. Every 1000ms it queries the bound service (if bound),
 * updates both time views and trackSeekBar, and posts itself again.
 */
final class PlaybackProgressTask implements Runnable {
	final Glovni activity;

	PlaybackProgressTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// When not bound, the last saved values are shown again, so the display holds still
		// instead of resetting.
		if (activity.serviceBound) {

			/** Get duration and position of the currently playing track. */
			activity.trackDuration = activity.musicService.getDuration();
			activity.trackPosition = activity.musicService.getPosition();

		}
		TextView totalTimeView = activity.totalTimeView;
		totalTimeView.setText("" + activity.progressHelper.formatTime(activity.trackDuration));
		TextView elapsedTimeView = activity.elapsedTimeView;
		elapsedTimeView.setText("" + activity.progressHelper.formatTime(activity.trackPosition));
		SeekBar trackSeekBar = activity.trackSeekBar;
		// progressFor takes position first, then duration.
		trackSeekBar.setProgress(activity.progressHelper.progressFor(activity.trackPosition, activity.trackDuration));
		// The task reposts unconditionally and keeps running until it is removed from seekHandler.
		activity.seekHandler.postDelayed(this, 1000);
	}
}
