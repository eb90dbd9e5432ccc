/*
 * Lists the albums handed to this fragment in its arguments, choosing layouts from the theme
 * preference. It wires click and long-click listeners that read its albums, library and tracks
 * fields. onCreateView restores the saved scroll position, and onPause stores the current one
 * under the same preferences file and key.
 */
package hr.torbevan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hr.torbevan.R;
import hr.torbevan.adapter.AlbumAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Album;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Shows the albums passed in arguments under AppState.TYPE_ALBUM. The first visible position is
 * saved in the prefsListaAlbum preferences so scrolling survives a pause.
 */
public final class AlbumFragment extends Fragment {
	AlbumAdapter adapter;
	ArrayList<Album> albums;
	ListView listView;
	/**
	 * library and tracks are filled in by AlbumItemLongClickListener on each long press.
	 */
	MusicLibrary library;
	int scrollPosition;
	int selection;
	ArrayList<Track> tracks;
	private int themeIndex;

	public AlbumFragment() {
		this.selection = 0;
	}

	public static final AlbumFragment newInstance() {
		return new AlbumFragment();
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity()
				.getApplicationContext());
		// The preference is stored as text. "-1" and "0" select the two layouts, any other number
		// leaves rootView null, and a non-numeric value makes parseInt throw.
		themeIndex = Integer.parseInt(sharedPref.getString("teme_preference", "-1"));
		switch (themeIndex) {
		case -1:
			rootView = inflater.inflate(R.layout.listview_container_layout, container, false);
			break;
		case 0:
			rootView = inflater.inflate(R.layout.listview_container_layout_svitla, container, false);
			break;
		}

		if (getArguments() != null) {
			// Albums are read from the arguments only once, so a recreated view reuses the list
			// already held.
			if (this.albums == null) {
				albums = getArguments().getParcelableArrayList(AppState.TYPE_ALBUM);
			}
			if (albums != null) {
				switch (themeIndex) {
				case -1:
					adapter = new AlbumAdapter(getActivity(), R.layout.album_item_layout, albums);
					break;
				case 0:
					adapter = new AlbumAdapter(getActivity(), R.layout.album_item_layout_svitla, albums);
					break;
				}
				listView = (ListView) rootView.findViewById(R.id.list);
				listView.setAdapter(adapter);
				SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("prefsListaAlbum",
						Context.MODE_PRIVATE);
				// Defaults to 0, the top of the list, when nothing was saved.
				scrollPosition = prefs.getInt("prefsListaAlbumPozicija", 0);
				// Any exception from restoring the position is ignored so the list still shows.
				try {
					listView.setSelection(scrollPosition);
				} catch (Exception exc) {
				}
				// Both listeners index albums by the clicked position, so the adapter must show
				// albums in the same order.
				listView.setOnItemClickListener(new AlbumItemClickListener(this));
				listView.setOnItemLongClickListener(new AlbumItemLongClickListener(this));
			}
		}
		return rootView;
	}

	public final void onPause() {
		super.onPause();
		// Without an album list there is no list view and nothing to save.
		if (this.listView == null)
			return;

		this.scrollPosition = this.listView.getFirstVisiblePosition();

		SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("prefsListaAlbum",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("prefsListaAlbumPozicija", scrollPosition);
		editor.commit();
	}

	public final void onResume() {
		super.onResume();
	}
}
