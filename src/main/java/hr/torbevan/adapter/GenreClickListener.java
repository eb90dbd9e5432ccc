/*
 * On a tap, fetches the tracks for the row's genre id into the adapter's tracks field and shows
 * them in a popup anchored at the row view captured at construction.
 */
package hr.torbevan.adapter;

import android.view.View;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class GenreClickListener implements View.OnClickListener {
    private final int position;
    private final View view;

    final GenreAdapter adapter;

    GenreClickListener(GenreAdapter genreAdapter, int position, View view) {
        this.adapter = genreAdapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {

        this.adapter.database = new MusicLibrary(this.adapter.context.getApplicationContext());
        int genre = this.adapter.genres.get(this.position).getId();
        this.adapter.database.open();
        this.adapter.tracks = this.adapter.database.getTracksByGenre(genre);
        // The genre id goes in the int slot where the folder listener passes 0, and the path slot
        // is null.
        MusicUtils.showTrackPopup(this.adapter.context, this.view, this.adapter.tracks, genre, null, AppState.TYPE_GENRE);
        this.adapter.database.close();
    }
}
