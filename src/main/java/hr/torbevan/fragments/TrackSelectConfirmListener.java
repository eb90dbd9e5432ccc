/*
 * Positive-button handler for the track selection dialog that passes the selection to the
 * activity's PlaylistCallback.
 */
package hr.torbevan.fragments;

import android.view.View;

final class TrackSelectConfirmListener implements View.OnClickListener {
    final TrackSelectDialogFragment dialog;

    TrackSelectConfirmListener(TrackSelectDialogFragment dialogFragment) {
        dialog = dialogFragment;
    }

    @Override
    public final void onClick(View v) {
        // With nothing selected the click is ignored and the dialog stays open, because its button
        // listener was replaced after show.
        if (!dialog.selectedTracks.isEmpty()) {
            dialog.listener.onTracksAdded(dialog.selectedTracks, TrackSelectDialogFragment.playlistId);
            dialog.dismiss();
        }
    }
}
