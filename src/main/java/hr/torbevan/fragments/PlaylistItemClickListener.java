/*
 * Opens TrackActivity for the clicked playlist, passing its id under playlistKey and recording
 * that key and id in AppState's pendingKey and playlistValue.
 */
package hr.torbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.TrackActivity;
import hr.torbevan.state.AppState;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlaylistFragment fragment;

    PlaylistItemClickListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent trackintent = new Intent(fragment.getActivity().getApplicationContext(),
                TrackActivity.class);
        Bundle arg = new Bundle();
        // position indexes fragment.playlists, which addPlaylist and removePlaylist replace after
        // each reload, so the lookup reads the newest list.
        arg.putInt(AppState.playlistKey, fragment.playlists.get(position).getId());
        trackintent.putExtras(arg);
        fragment.startActivity(trackintent);
        AppState.pendingKey = AppState.playlistKey;
        AppState.playlistValue = fragment.playlists.get(position).getId();
    }
}
