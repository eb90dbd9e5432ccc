/*
 * Positive-button handler of the delete-playlist confirmation dialog. It deletes the playlist by
 * id through the content resolver, then reads it with PlaylistQuery and reports it to the context,
 * which must implement PlaylistCallback. DeleteConfirmRunnable creates it with the id and list
 * position it was given.
 */
package hr.torbevan.util;

import android.content.Context;
import android.content.DialogInterface;

import hr.torbevan.PlaylistUtils;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.listeners.PlaylistCallback;
import hr.torbevan.models.Playlist;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteConfirmRunnable owner;
    private final Context context;
    private final int playlistId;
    private final int position;

    DeleteConfirmListener(DeleteConfirmRunnable owner, Context context, int playlistId, int position) {
        this.owner = owner;
        this.context = context;
        this.playlistId = playlistId;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PlaylistUtils.deletePlaylist(context.getContentResolver(), playlistId);
        // The cast throws ClassCastException if the context does not implement PlaylistCallback.
        PlaylistCallback playlistCallback = (PlaylistCallback) context;
        PlaylistQuery playlistQuery = new PlaylistQuery(context);
        Playlist playlist = playlistQuery.getPlaylist(Long.valueOf(playlistId));
        // The query is closed before the callback runs. position reaches onPlaylistRemoved
        // unchanged from the popup that started the delete.
        playlistQuery.close();
        playlistCallback.onPlaylistRemoved(playlist, position);
    }
}
