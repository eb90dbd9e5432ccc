package hr.torbevan;

import android.view.View;

/**
 * BlinkTask toggles the visibility of elapsedTimeView every 500ms and posts
 * artTask again on artHandler.
 */
final class BlinkTask implements java.lang.Runnable {
	final Glovni activity;

	BlinkTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.artLoaded)
			activity.elapsedTimeView.setVisibility(View.VISIBLE);
		else
			activity.elapsedTimeView.setVisibility(View.INVISIBLE);

		// artLoaded serves as the blink phase: the view is visible on one run and invisible on the
		// next.
		activity.artLoaded = !activity.artLoaded;
		// This posts artTask, not this, so the blink continues only while artTask refers to this
		// task.
		activity.artHandler.postDelayed(activity.artTask, 500);
	}
}
