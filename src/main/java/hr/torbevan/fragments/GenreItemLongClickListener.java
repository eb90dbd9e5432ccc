/*
 * Shows a popup of the long-clicked genre's tracks, queried from a MusicLibrary that is opened for
 * the call and closed afterwards.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class GenreItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GenreFragment fragment;

    GenreItemLongClickListener(GenreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        fragment.database = new MusicLibrary(fragment.getActivity().getApplicationContext());
        int genreId = fragment.genres.get(position).getId();
        fragment.database.open();
        // retrieve all tracks for this genre and add to popup menu
        fragment.tracks = fragment.database.getTracksByGenre(genreId);
        // The genre id goes in the id argument with a null path and TYPE_GENRE, as the artist
        // listener does with its id.
        MusicUtils.showTrackPopup(fragment.getActivity(), view, fragment.tracks, genreId, null, AppState.TYPE_GENRE);
        fragment.database.close();
        // Returning true consumes the long press so no normal click follows.
        return true;
    }
}
