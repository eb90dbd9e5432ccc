package hr.torbevan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.listeners.PlaylistCallback;
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The tracks of one album, artist, genre, playlist or folder, named by the single extra it is
 * started with (AppState.albumKey, artistKey, genreKey, playlistKey as an int id, or titleKey as
 * a folder path). A tap plays the list from that row and opens the player screen; a long press
 * opens the track menu.
 */
public class TrackActivity extends Activity implements PlaylistCallback {
	ArrayList<Track> tracks;
	ListView listView;
	private int themeSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));
		switch (themeSetting) {
		case -1:
			setTheme(R.style.AppTheme);
			break;
		case 0:
			setTheme(R.style.Svitla_tema);
			break;
		}
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		switch (themeSetting) {
		case -1:
			setContentView(R.layout.listview_container_layout);
			break;
		case 0:
			setContentView(R.layout.listview_container_layout_svitla);
			break;
		}
		listView = (ListView) findViewById(R.id.list);

		// The list type and id are stored with playback, so the service can rebuild the list.
		Bundle extras = getIntent().getExtras();
		MusicLibrary library = new MusicLibrary(this);
		int id = 0;
		String title = null;
		String type;
		if (extras.containsKey(AppState.albumKey)) {
			id = extras.getInt(AppState.albumKey);
			tracks = library.getTracksByAlbum(id);
			type = AppState.TYPE_ALBUM;
		} else if (extras.containsKey(AppState.artistKey)) {
			id = extras.getInt(AppState.artistKey);
			tracks = library.getTracksByArtist(id);
			type = AppState.TYPE_ARTIST;
		} else if (extras.containsKey(AppState.genreKey)) {
			id = extras.getInt(AppState.genreKey);
			tracks = library.getTracksByGenre(id);
			type = AppState.TYPE_GENRE;
		} else if (extras.containsKey(AppState.playlistKey)) {
			id = extras.getInt(AppState.playlistKey);
			tracks = library.getPlaylistTracks(id);
			type = AppState.TYPE_PLAYLIST;
		} else {
			title = extras.getString(AppState.titleKey);
			tracks = library.searchMusicByPath(title);
			type = AppState.TYPE_PATH;
		}
		MusicUtils.setupTrackList(this, tracks, listView, id, title, type);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public final void onPlaylistAdded(Playlist playlist) {
		savePlaylists();
	}

	@Override
	public final void onPlaylistRemoved(Playlist playlist, int position) {
		savePlaylists();
	}

	/**
	 * Re-saves the cached "Playlists" list, as Liste does, so the next start shows the change.
	 */
	private void savePlaylists() {
		PlaylistQuery query = new PlaylistQuery(this);
		ArrayList<Playlist> playlists = query.getPlaylists(AppState.playlistSortLevel);
		query.close();
		SharedPreferences.Editor editor = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE).edit();
		editor.putString("Playlists", new Gson().toJson(playlists));
		editor.commit();
	}

	@Override
	public final void onTracksAdded(ArrayList<Track> tracks, long playlistId) {
		if (tracks != null) {
			for (int i = 0; i < tracks.size(); i++) {
				MusicUtils.addTrackToPlaylist(getContentResolver(), tracks.get(i).getId(), playlistId, this, true);
			}
			Toast.makeText(this, getResources().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
		}
	}
}
