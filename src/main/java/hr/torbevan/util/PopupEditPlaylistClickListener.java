package hr.torbevan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import hr.torbevan.PlaylistActivity;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.state.AppState;

/**
 * Popup action that opens the playlist editor with the playlist's id and name.
 */
final class PopupEditPlaylistClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final int playlistId;

    PopupEditPlaylistClickListener(PopupWindow popup, Context context, int playlistId) {
        this.popup = popup;
        this.context = context;
        this.playlistId = playlistId;
    }

    @Override
    public final void onClick(View view) {
        PlaylistQuery playlistQuery = new PlaylistQuery(context);
        String name = playlistQuery.getPlaylist(Long.valueOf(playlistId)).getName();
        playlistQuery.close();
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(AppState.playlistKey, playlistId);
        intent.putExtra("title", name);
        // The library screen reloads its playlists when the editor answers that it deleted one.
        ((Activity) context).startActivityForResult(intent, 0);
        popup.dismiss();
    }
}
