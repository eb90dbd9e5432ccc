package hr.torbevan;

import android.view.MotionEvent;
import android.view.View;

/**
 * ForwardTouchListener: on ACTION_UP or ACTION_CANCEL it removes forwardTask from forwardHandler and
 * resets refreshDelay to 500ms; on ACTION_UP, ACTION_CANCEL and ACTION_DOWN it stores lastUpdateTime.
 */
final class ForwardTouchListener implements View.OnTouchListener {
	final Glovni activity;

	ForwardTouchListener(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(@SuppressWarnings({ "unused" }) View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				activity.forwardHandler.removeCallbacks(activity.forwardTask);
				activity.refreshDelay = 500;
			// There is no break above, so ACTION_UP falls through and also records lastUpdateTime.
			case MotionEvent.ACTION_DOWN:
				activity.lastUpdateTime = System.currentTimeMillis();
				break;
		}
		// Returning false leaves the event to the view, so its own press and click handling still
		// run.
		return false;
	}
}
