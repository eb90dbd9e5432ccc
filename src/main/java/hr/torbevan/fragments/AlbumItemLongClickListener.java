/*
 * On a long press, loads the music tracks of the pressed album through a new MusicLibrary stored
 * on the fragment, then shows the track popup for that album.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final AlbumFragment fragment;

	AlbumItemLongClickListener(AlbumFragment owner) {
		fragment = owner;
	}

	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int albumId = 0;
		fragment.library = new MusicLibrary(fragment.getActivity().getApplicationContext());
		albumId = fragment.albums.get(position).getId();
		// Only the SQLite handle needs open(); the album query itself uses the resolver.
		fragment.library.open();
		fragment.tracks = fragment.library.getTracksByAlbum(albumId);
		MusicUtils.showTrackPopup(fragment.getActivity(), view, fragment.tracks, albumId, null, AppState.TYPE_ALBUM);
		fragment.library.close();
		return true;
	}
}
