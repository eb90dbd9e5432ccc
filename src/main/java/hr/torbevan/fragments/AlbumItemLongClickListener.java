package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class AlbumItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final AlbumFragment local;

	AlbumItemLongClickListener(AlbumFragment owner) {
		local = owner;
	}

	/**
	 * Loads the album's tracks into the fragment and shows the popup, opening the library only for
	 * this call. Returning true consumes the long click so no regular click follows.
	 */
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int albumId = 0;
		local.library = new MusicLibrary(local.getActivity().getApplicationContext());
		albumId = local.albums.get(position).getId();
		local.library.open();
		local.tracks = local.library.getTracksByAlbum(albumId);
		MusicUtils.showTrackPopup(local.getActivity(), view, local.tracks, albumId, null, AppState.TYPE_ALBUM);
		local.library.close();
		return true;
	}
}
