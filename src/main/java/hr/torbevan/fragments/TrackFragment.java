/*
 * Fills the track list in onCreateView and marks the track the application reports as current.
 * onResume may reload through searchTracks, then registers a PlayingTrackReceiver and syncs the
 * playing flag again, and onPause unregisters that receiver. The options menu offers a search view
 * driven by TrackSearchQueryListener and a sort dialog whose listeners receive this fragment.
 * currentIndex and playingTrackId are shared with the receiver, which updates them while it is
 * registered.
 */
package hr.torbevan.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;

import hr.torbevan.Dub;
import hr.torbevan.R;
import hr.torbevan.adapter.TrackAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Shows the track list passed in arguments under AppState.TRACK_LIST, marks the playing track,
 * and reloads from MusicLibrary when AppState.reloadTracks is set. listView is static, so all
 * instances and the receiver share it.
 */
public final class TrackFragment extends Fragment {
	TrackAdapter adapter;
	/**
	 * Index into tracks of the row flagged as playing; it starts at 0.
	 */
	int currentIndex;
	ListView levelsList;
	private PlayingTrackReceiver listReceiver;
	static ListView listView;
	MusicLibrary library;
	CheckBox keepCheckbox;
	/**
	 * Id of the playing track, as last read from the application or from a broadcast.
	 */
	int playingTrackId;
	View sortView;
	ArrayList<Track> tracks;
	private int themeIndex;

	public TrackFragment() {
		this.currentIndex = 0;
		this.playingTrackId = 0;
	}

	public static final TrackFragment newInstance() {
		return new TrackFragment();
	}

	/**
	 * With an empty list no listeners are set, so taps do nothing. The listeners get the same list
	 * instance the adapter shows.
	 */
	final void setClickListeners(ArrayList<Track> items, ListView list) {
		if (!items.isEmpty()) {
			list.setOnItemClickListener(new TrackItemClickListener(this, items));
			list.setOnItemLongClickListener(new TrackItemLongClickListener(this, items));
		}
	}

	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.track_context_menu, menu);
	}

	@SuppressLint("NewApi")
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.tracks, menu);

		// The SearchView is wired only from Honeycomb on; older versions get the menu without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setQueryHint(getString(R.string.search_hint));
			searchView.setOnQueryTextListener(new TrackSearchQueryListener(this));
			// A saved query is put back and submitted, so the list is filtered again when the menu
			// is rebuilt.
			if (!AppState.searchQuery.equals("")) {
				searchView.setQuery(AppState.searchQuery, true);
				searchView.setIconified(false);
			} else {
				searchView.setIconified(true);
			}
		}
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Same theme rule as the album list: "-1" and "0" pick layouts, and other numbers leave
		// rootView null.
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
			if (tracks == null) {
				tracks = getArguments().getParcelableArrayList(AppState.TRACK_LIST);
			}
			// The application holds the playing track id. The last matching
			// index wins; with no match currentIndex keeps its old value, initially 0.
			playingTrackId = ((Dub) getActivity().getApplicationContext()).getCurrentTrackId();
			for (int k = 0; k < tracks.size(); k++) {
				if (playingTrackId == tracks.get(k).getId()) {
					currentIndex = k;
				}
			}
			if (tracks != null) {
				listView = (ListView) rootView.findViewById(R.id.list);
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				themeIndex = Integer.parseInt(sharedPrefs.getString("teme_preference", "-1"));
				switch (themeIndex) {
				case -1:
					adapter = new TrackAdapter(getActivity(), R.layout.track_item_layout, tracks);
					break;
				case 0:
					adapter = new TrackAdapter(getActivity(), R.layout.track_item_layout_svitla, tracks);
					break;
				}
				listView.setAdapter(adapter);
				setClickListeners(tracks, listView);

				// Records in prefsPisme that the last list shown was a full track list, with id 0.
				SharedPreferences prefsPisme = getActivity().getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefsPisme.edit();
				editor.putInt("prefsID", 0);
				editor.putString("prefsType", AppState.TRACK_LIST);
				editor.commit();
			}
			// Flags the current row so the adapter can draw it as playing.
			if (currentIndex >= 0 && (tracks.size() > 0)) {
				tracks.get(currentIndex).setPlaying(true);
				listView.invalidateViews();
			}
		}
		// Needed so that onCreateOptionsMenu is called for this fragment.
		setHasOptionsMenu(true);
		return rootView;
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_sort:
			AlertDialog.Builder builderSingle;
			String[] options = getActivity().getResources().getStringArray(R.array.sort_tracks);

			LayoutInflater inflater = getActivity().getLayoutInflater();
			sortView = inflater.inflate(R.layout.song_sort, null);

			levelsList = (ListView) sortView.findViewById(R.id.levels_list);
			keepCheckbox = (CheckBox) sortView.findViewById(R.id.levels_keep);

			// The checkbox shows the descending flag, and the list checks the row at position
			// AppState.sortColumn, so the row order in sort_tracks lines up with the sortColumn
			// values.
			if (AppState.sortDescending) {
				keepCheckbox.setChecked(true);
			}

			ArrayAdapter<String> sortAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_single_choice, options);

			levelsList.setAdapter(sortAdapter);
			levelsList.setItemChecked(AppState.sortColumn, true);
			levelsList.setOnItemClickListener(new TrackSortClickListener(this));

			builderSingle = new AlertDialog.Builder(getActivity()).setView(sortView)
					.setPositiveButton(android.R.string.ok, new TrackSortDialogListener(this))
					.setNegativeButton(android.R.string.cancel, null);

			builderSingle.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public final void onPause() {
		super.onPause();
		try {
			// Any exception from unregistering, such as for a receiver that is not registered, is
			// ignored.
			getActivity().unregisterReceiver(listReceiver);
		} catch (Exception exc) {
		}
	}

	public final void onResume() {
		super.onResume();
		// The flag is cleared first so one request causes one reload. The reload uses the current
		// search query and the AppState sort settings.
		if (AppState.reloadTracks) {
			AppState.reloadTracks = false;
			library = new MusicLibrary(Dub.getAppContext());
			library.open();
			tracks = library.searchTracks(AppState.searchQuery);
			library.close();
			if (tracks != null && adapter != null) {
				adapter.updateTracks(tracks);
			}

			// Reads the playing id saved under prefsPismaID, defaulting to 0, and moves the
			// playing flag to the last row with that id.
			SharedPreferences prefs = getActivity().getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
			int currentTrackId = prefs.getInt("prefsPismaID", 0);
			if (currentIndex >= 0 && currentIndex < tracks.size()) {
				tracks.get(currentIndex).setPlaying(false);
			}

			for (int i = 0; i < tracks.size(); i++) {
				if (currentTrackId == tracks.get(i).getId()) {
					currentIndex = i;
				}
			}
			if (currentIndex >= 0) {
				tracks.get(currentIndex).setPlaying(true);
			}
			listView.invalidateViews();
		}
		// Registered on each resume and unregistered on each pause, so broadcasts update the list
		// only while the fragment is resumed.
		IntentFilter filter = new IntentFilter("hr.torbevan.MusicEqService.action.PODACI_UPDATE");
		listReceiver = new PlayingTrackReceiver(this);
		getActivity().registerReceiver(listReceiver, filter);
		// Syncs again with the id the application holds, since playback may have changed while
		// paused; the same last-match rule applies.
		this.playingTrackId = ((Dub) getActivity().getApplicationContext()).getCurrentTrackId();
		if ((tracks.size() > 0) && (currentIndex < tracks.size())) {
			if (currentIndex >= 0) {
				tracks.get(currentIndex).setPlaying(false);
			}
			for (int i = 0; i < tracks.size(); i++) {
				if (playingTrackId == tracks.get(i).getId()) {
					currentIndex = i;
				}
			}
			if (currentIndex >= 0) {
				tracks.get(currentIndex).setPlaying(true);
			}
		}
		listView.invalidateViews();
		try {
			// Scrolls to the playing row; any exception is ignored.
			listView.setSelection(currentIndex);
		} catch (Exception exc) {
		}
	}
}
