/*
 * Opens TrackActivity for the clicked artist, passing the artist id in the extras under artistKey
 * and recording the same key and id in AppState's static fields.
 */
package hr.torbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.TrackActivity;
import hr.torbevan.state.AppState;

final class ArtistItemClickListener implements AdapterView.OnItemClickListener {
    final ArtistFragment fragment;

    ArtistItemClickListener(ArtistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent trackintent = new Intent(fragment.getActivity().getApplicationContext(), TrackActivity.class);
        Bundle arg = new Bundle();
        // position indexes fragment.artists, the list the adapter displays, so row and artist line
        // up.
        arg.putInt(AppState.artistKey, fragment.artists.get(position).getId());
        trackintent.putExtras(arg);
        fragment.startActivity(trackintent);
        // pendingKey tells which kind of selection was made and artistValue holds the id, matching
        // what was put in the extras.
        AppState.pendingKey = AppState.artistKey;
        AppState.artistValue = fragment.artists.get(position).getId();
    }
}
