/*
 * Shows a popup of the long-clicked artist's tracks, loaded from a MusicLibrary that is opened for
 * the query and closed once the popup call returns.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class ArtistItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ArtistFragment fragment;

    ArtistItemLongClickListener(ArtistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // A new MusicLibrary is made on every long click and stored on the fragment, replacing any
        // earlier one.
        fragment.database = new MusicLibrary(fragment.getActivity().getApplicationContext());
        int artistId = fragment.artists.get(position).getId();
        fragment.database.open();
        // retrieve all tracks for this artist and add to popup menu
        fragment.tracks = fragment.database.getTracksByArtist(artistId);
        // The artist id goes in the id argument with a null path and TYPE_ARTIST.
        MusicUtils.showTrackPopup(fragment.getActivity(), view, fragment.tracks, artistId, null, AppState.TYPE_ARTIST);
        fragment.database.close();
        // Returning true consumes the long press, so the list does not also fire a normal click.
        return true;
    }
}
