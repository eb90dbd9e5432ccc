package hr.torbevan.adapter;

import android.view.View;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

/**
 * ArtistMenuListener listener class for artist menu actions of every ListView item.
 */
final class ArtistMenuListener implements android.view.View.OnClickListener {
	final ArtistAdapter adapter;
	private final View view;
	private final int position;

	ArtistMenuListener(ArtistAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}

	/**
	 * Opens the database, loads this artist's tracks, shows the popup and then closes the
	 * database.
	 */
	@Override
	public final void onClick(View v) {
		/** Set up database. */
		adapter.database = new MusicLibrary(adapter.context.getApplicationContext());

		/** Get relative artist ID. */
		int artistId = adapter.artists.get(position).getId();
		
		/** Get the tracks from database. */
		adapter.database.open();
		// adapter.tracks is replaced on every click and holds the last opened artist's tracks.
		adapter.tracks = adapter.database.getTracksByArtist(artistId);
		
		/** -Get artist options menu. */
		MusicUtils.showTrackPopup(adapter.context, view, adapter.tracks, artistId, null, AppState.TYPE_ARTIST);
		
		adapter.database.close();
	}
	
}
