package hr.torbevan.adapter;

import android.view.View;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

/**
 * AlbumMenuListener listener class for album menu actions of every ListView item.
 */
final class AlbumMenuListener implements android.view.View.OnClickListener {
	final AlbumAdapter adapter;
	private final View view;
	private final int position;

	AlbumMenuListener(AlbumAdapter adapter, int position, View view) {
		this.adapter = adapter;
		this.position = position;
		this.view = view;
	}

	/**
	 * Opens the database, loads this album's tracks, shows the popup with them and then closes the
	 * database.
	 */
	@Override
	public final void onClick(@SuppressWarnings({ "unused" }) View v) {
		/** Set up database. */
		adapter.database = new MusicLibrary(adapter.context.getApplicationContext());

		/** Get relative album ID. */
		int albumId = adapter.albums.get(position).getId();
		
		/** Get the tracks from database. */
		adapter.database.open();
		// adapter.tracks is replaced on every click and holds the last opened album's tracks.
		adapter.tracks = adapter.database.getTracksByAlbum(albumId);
		
		MusicUtils.showTrackPopup(adapter.context, view, adapter.tracks, albumId, null, AppState.TYPE_ALBUM);
		adapter.database.close();
	}
	
}
