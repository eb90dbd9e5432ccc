/*
 * Cancel handler for the track selection dialog; onClick does nothing, so only the dialog's own
 * dismissal happens.
 */
package hr.torbevan.fragments;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final TrackSelectDialogFragment dialog;

    DialogCancelListener(TrackSelectDialogFragment dialogFragment) {
        dialog = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
