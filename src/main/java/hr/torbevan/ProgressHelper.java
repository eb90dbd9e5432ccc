package hr.torbevan;

import hr.torbevan.util.MusicUtils;

/**
 * Time text and position-bar progress for PlaybackProgressTask (Glovni.progressHelper).
 */
final class ProgressHelper {

	String formatTime(long ms) {
		return MusicUtils.formatDuration(ms);
	}

	/**
	 * Position as a percentage (0-100) of the duration; 0 while the duration is unknown.
	 */
	int progressFor(long position, long duration) {
		if (duration <= 0)
			return 0;
		return (int) (position * 100 / duration);
	}
}
