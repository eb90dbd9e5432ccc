package hr.torbevan;

import android.content.Intent;

/**
 * ForwardRepeatTask is a repeating Runnable that sends ACTION_NAPRID to MusicEqService
 * and reschedules itself with the delay stored in refreshDelay. Once more than 5000ms
 * have passed since lastUpdateTime, refreshDelay drops to 100ms.
 */
final class ForwardRepeatTask implements Runnable {
	final Glovni activity;

	ForwardRepeatTask(Glovni activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(activity.getApplicationContext(),
								   MusicEqService.class);
		intent.setAction("hr.torbevan.action.ACTION_NAPRID");
		activity.startService(intent);

		// After a hold of more than 5000ms since the last touch event, repeats speed up from the
		// current delay to 100ms.
		if (System.currentTimeMillis() - activity.lastUpdateTime > 5000)
			activity.refreshDelay = 100;

		// This instance reposts itself and stops only when it is removed from forwardHandler.
		activity.forwardHandler.postDelayed(this, activity.refreshDelay);
	}
}
