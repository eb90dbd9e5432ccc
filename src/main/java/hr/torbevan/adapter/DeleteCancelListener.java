/*
 * Negative-button listener of the track delete dialog; its click body is empty, so tapping the
 * button only closes the dialog.
 */
package hr.torbevan.adapter;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    final TrackAdapter adapter;

    DeleteCancelListener(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
