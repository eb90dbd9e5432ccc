/*
 * Dialog button listener whose click has no effect; it only holds the DeleteConfirmRunnable that
 * built it.
 */
package hr.torbevan.adapter;

import android.content.DialogInterface;

/**
 * DialogInterface.OnClickListener that does nothing.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	final DeleteConfirmRunnable owner;

	NoOpClickListener(DeleteConfirmRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(
			@SuppressWarnings({ "unused" }) DialogInterface dialog,
			@SuppressWarnings({ "unused" }) int which) {
		/** No operation. */
	}
}
