/*
 * Runnable that asks the user to confirm deleting a track: it builds an alert dialog from string
 * resources and wires its buttons, passing the context, track, track list and adapter on to
 * DeleteTrackListener for the positive button.
 */
package hr.torbevan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import hr.torbevan.R;
import hr.torbevan.models.Track;

import java.util.ArrayList;

final class DeleteConfirmRunnable implements Runnable {
    private final ArrayAdapter adapter;
    private final Context context;
    private final Track track;
    private final ArrayList tracks;
    final DeleteClickListener owner;

    DeleteConfirmRunnable(final DeleteClickListener deleteClickListener, final Context context, final Track track, final ArrayList tracks, final ArrayAdapter adapter) {
        this.owner = deleteClickListener;
        this.context = context;
        this.track = track;
        this.tracks = tracks;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        final String message = this.context.getResources().getString(R.string.confirm_delete_audio_msg);
        final String okLabel = this.context.getResources().getString(R.string.ok_label);
        final String cancelLabel = this.context.getResources().getString(R.string.Cancel);
        // The context serves both as the source of the strings and as the dialog's host, so it has
        // to be one that can show a window, such as an activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(message);
        builder.setPositiveButton(okLabel, new DeleteTrackListener(this, this.context, this.track, this.tracks, this.adapter));
        builder.setNegativeButton(cancelLabel, new NoOpClickListener(this));
        builder.create().show();
    }
}
