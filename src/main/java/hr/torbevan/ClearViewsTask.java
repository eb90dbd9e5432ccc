package hr.torbevan;

/**
 * ClearViewsTask removes all child views from the activity's graphicsHolder.
 */
final class ClearViewsTask implements Runnable {
	final Glovni activity;

	ClearViewsTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Removes every child at once, so anything added to graphicsHolder afterwards starts from
		// empty.
		activity.graphicsHolder.removeAllViews();
	}
}
