package hr.torbevan;

import android.content.DialogInterface;

/**
 * OK button of the ad-free dialog: closes the dialog and the Remove ads screen.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final RemoveAds activity;

	DialogOkListener(RemoveAds activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
