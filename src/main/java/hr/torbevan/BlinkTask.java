package hr.torbevan;

import android.view.View;

/**
 * BlinkTask toggles the visibility of elapsedTimeView every 500ms and posts
 * blinkTask again on blinkHandler.
 */
final class BlinkTask implements java.lang.Runnable {
	final Glovni activity;

	BlinkTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.blinkOn)
			activity.elapsedTimeView.setVisibility(View.VISIBLE);
		else
			activity.elapsedTimeView.setVisibility(View.INVISIBLE);

		// blinkOn serves as the blink phase: the view is visible on one run and invisible on the
		// next.
		activity.blinkOn = !activity.blinkOn;
		// This posts blinkTask, not this, so the blink continues only while blinkTask refers to this
		// task.
		activity.blinkHandler.postDelayed(activity.blinkTask, 500);
	}
}
