/*
 * Opens TrackActivity for the clicked genre, passing its id under genreKey and recording that key
 * and id in AppState's pendingKey and genreValue.
 */
package hr.torbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.TrackActivity;
import hr.torbevan.state.AppState;

final class GenreItemClickListener implements AdapterView.OnItemClickListener {
    final GenreFragment fragment;

    GenreItemClickListener(GenreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent trackintent = new Intent(fragment.getActivity().getApplicationContext(), TrackActivity.class);
        Bundle arg = new Bundle();
        // The id is read from fragment.genres at the clicked position, the same list the adapter
        // displays.
        arg.putInt(AppState.genreKey, fragment.genres.get(position).getId());
        trackintent.putExtras(arg);
        fragment.startActivity(trackintent);
        AppState.pendingKey = AppState.genreKey;
        AppState.genreValue = fragment.genres.get(position).getId();
    }
}
