/*
 * On a tap, loads the tracks of the row's playlist id into the adapter's tracks field and shows a
 * playlist popup at the row view captured at construction.
 */
package hr.torbevan.adapter;

import android.view.View;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class PlaylistClickListener implements View.OnClickListener {
    private final int position;
    private final View view;

    final PlaylistAdapter adapter;

    PlaylistClickListener(PlaylistAdapter playlistAdapter, int position, View view) {
        this.adapter = playlistAdapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {

        this.adapter.database = new MusicLibrary(this.adapter.context.getApplicationContext());
        int pid = this.adapter.playlists.get(position).getId();
        this.adapter.database.open();
        this.adapter.tracks = this.adapter.database.getPlaylistTracks(pid);
        // Unlike the folder and genre listeners, the row position is passed as well as the
        // playlist id.
        MusicUtils.showPlaylistPopup(this.adapter.context, this.view, this.position, this.adapter.tracks, pid ,AppState.TYPE_PLAYLIST);
        this.adapter.database.close();
    }
}
