/*
 * Builds and shows the confirmation dialog for deleting a playlist, after
 * PopupDeletePlaylistClickListener posts it with a short delay. Cancel has no listener, so it only
 * closes the dialog. Delete hands the id and position to a DeleteConfirmListener.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.Context;

import hr.torbevan.R;

final class DeleteConfirmRunnable implements Runnable {
    final PopupDeletePlaylistClickListener owner;
    private final Context context;
    private final int playlistId;
    private final int position;

    DeleteConfirmRunnable(PopupDeletePlaylistClickListener owner, Context context, int playlistId, int position) {
        this.owner = owner;
        this.context = context;
        this.playlistId = playlistId;
        this.position = position;
    }

    @Override
    public final void run() {
        AlertDialog.Builder messageBuilder = new AlertDialog.Builder(context);
        messageBuilder
                .setMessage(R.string.confirm_delete_playlist_msg2)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.Delete, new DeleteConfirmListener(this, context, playlistId, position));
        // No reference to the dialog is kept; the buttons close it.
        messageBuilder.create().show();
    }
}
