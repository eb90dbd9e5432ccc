/*
 * Launch activity that applies the theme, copies saved settings from several preference files into
 * the static AppState, and then takes one of two paths. When opened with a file URI, it finds the
 * matching tracks, starts MusicEqService and Glovni, and builds the library tabs only if none
 * exist yet. On a normal launch, it compares the live track count with a Gson JSON cache of the
 * library. On a match it rebuilds every list from the cache and opens Glovni, and otherwise it
 * runs LoadLibraryTask. updateTabOrder must run before setupTabFragments, because tabOrder and
 * tabCount decide which fragments go into AppState.fragments and in what order.
 */
package hr.torbevan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.gson.Gson;

import hr.torbevan.data.AlbumQuery;
import hr.torbevan.data.ArtistQuery;
import hr.torbevan.data.FolderQuery;
import hr.torbevan.data.GenreQuery;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.fragments.AlbumFragment;
import hr.torbevan.fragments.ArtistFragment;
import hr.torbevan.fragments.FolderFragment;
import hr.torbevan.fragments.GenreFragment;
import hr.torbevan.fragments.PlaylistFragment;
import hr.torbevan.fragments.TrackFragment;
import hr.torbevan.models.Album;
import hr.torbevan.models.Artist;
import hr.torbevan.models.Folder;
import hr.torbevan.models.Genre;
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the music library, caches it in shared preferences and then opens
 * the main screen.
 */
public class Start extends Activity {

	/**
	 * These lists are filled either by the media queries or from the JSON cache, and
	 * setupTabFragments reads them.
	 */
	MusicLibrary musicLoader;
	Intent glovniIntent;
	ArrayList<Track> tracks;
	ArrayList<Artist> artists;
	ArrayList<Album> albums;
	ArrayList<Playlist> playlists;
	ArrayList<Folder> folders;
	ArrayList<Genre> genres;
	ProgressDialog progressDialog;
	/**
	 * Used only to compare its size with the live track list.
	 */
	ArrayList<Track> cachedTracks;
	/**
	 * Ends up holding the ID of the last track found for an opened file.
	 */
	int lastTrackId;
	/** The list of 6 tab positions (index is where to show, value is what to show)*/
	int[] tabOrder;
	/**
	 * Starts at 0 and is set by updateTabOrder. setupTabFragments builds this many tabs.
	 */
	private int tabCount;
	private int themeSetting;

	/**
	 * Keeps a launch counter in "prefsBrojocReklame" that cycles from 0 to 5. A stored 5 sets
	 * AppState.showAd, then the counter becomes 6 and wraps to 0. A stored 2 just becomes 3 with
	 * no ad. So showAd is set on one launch in six, and it is never cleared here.
	 */
	final void launchMainWithAd() {
		SharedPreferences settings;
		settings = getSharedPreferences("prefsBrojocReklame", MODE_PRIVATE);
		int stbr = 0;
		stbr = settings.getInt("BrojocR", 0);

		if (stbr == 5) {
			AppState.showAd = true;
		}

		stbr++;
		if (stbr > 5) {
			stbr = 0;
		}
		settings = getSharedPreferences("prefsBrojocReklame", MODE_PRIVATE);
		SharedPreferences.Editor editorS = settings.edit();
		editorS.putInt("BrojocR", stbr);
		editorS.commit();
		glovniIntent = new Intent(this, Glovni.class);
		startActivity(glovniIntent);
	}

	/**
	 * Static, and works on the passed activity's fields. Each query is closed before the next
	 * opens. setupTabFragments runs before caching, so tabOrder must already be set.
	 */
	static void loadAndCacheLibrary(Start start) {
		start.musicLoader = new MusicLibrary(start);
		start.tracks = start.musicLoader.getSortedTracks();
		start.musicLoader.close();
		ArtistQuery artistLibrary = new ArtistQuery(start);
		start.artists = artistLibrary.getArtists();
		artistLibrary.close();
		AlbumQuery albumLibrary = new AlbumQuery(start);
		start.albums = albumLibrary.getAlbums();
		albumLibrary.close();
		PlaylistQuery playlistLibrary = new PlaylistQuery(start);
		start.playlists = playlistLibrary.getPlaylists(AppState.playlistSortLevel);
		playlistLibrary.close();
		FolderQuery folderLibrary = new FolderQuery(start);
		start.folders = folderLibrary.getFolders();
		folderLibrary.close();
		GenreQuery genreLibrary = new GenreQuery(start);
		start.genres = genreLibrary.getGenres();
		genreLibrary.close();
		start.setupTabFragments();

		// Cache the loaded library
		SharedPreferences preferences = start.getSharedPreferences(start.getApplicationInfo().name, MODE_PRIVATE);
		Gson gson = new Gson();
		// Each Save*Type object supplies the generic list Type that Gson uses for the matching
		// list.
		Type tracksType = new SaveTracksType(start).getType();
		Type artistsType = new SaveArtistsType(start).getType();
		Type albumsType = new SaveAlbumsType(start).getType();
		Type playlistsType = new SavePlaylistsType(start).getType();
		Type foldersType = new SaveFoldersType(start).getType();
		Type genresType = new SaveGenresType(start).getType();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Tracks", gson.toJson(start.tracks, tracksType));
		editor.putString("Artists", gson.toJson(start.artists, artistsType));
		editor.putString("Albums", gson.toJson(start.albums, albumsType));
		editor.putString("Playlists", gson.toJson(start.playlists, playlistsType));
		editor.putString("Folders", gson.toJson(start.folders, foldersType));
		editor.putString("Genres", gson.toJson(start.genres, genresType));
		editor.commit();
	}

	/**
	 * Reads "tab_order", whose default "d" has length 1, so the default order is used. In a 6-char
	 * value, chars below 128 are skipped and chars 128 to 133 append tab indexes 0 to 5. Any char
	 * at 134 or above falls back to the default order with count 6. Example: chars
	 * 130,128,129,131,132,133 give {2,0,1,3,4,5}. If two chars are below 128, count is 4 and the
	 * last two slots stay 0.
	 */
	private boolean updateTabOrder() {
		boolean changed = false;
		int count = 6;
		int[] newTabOrder = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String saved = preferences.getString("tab_order", "d");
		if (saved.length() == 6) {
			newTabOrder = new int[6];
			count = 0;
			char[] positions = saved.toCharArray();
			int tab = -1;
			// Each char at or above 128 encodes a tab index (char - 128)
			for (int item = 0; item != positions.length; item++) {
				tab = positions[item]-128;
				if (tab >= 0) {
					if (tab < 6) {
						newTabOrder[count++] = tab;
					} else {
						count = 6;
						newTabOrder= AppState.defaultTabOrder;
						break;
					}
				}
			}
		} else {
			newTabOrder = AppState.defaultTabOrder;
		}
		// On the first call tabOrder is null and tabCount is 0, so the new order is always stored.
		// onCreate ignores the return value.
		if (count != tabCount || !Arrays.equals(newTabOrder, tabOrder)) {
			tabOrder = newTabOrder;
			tabCount = count;
			changed = true;
		}
		return changed;
	}

	/**
	 * Replaces AppState.fragments and tabTitles with fresh lists. It creates all six fragments,
	 * each with its own Bundle holding its list, even if fewer tabs are shown.
	 * AppState.pendingArgs is left holding the genres bundle.
	 */
	final void setupTabFragments() {
		AppState.fragments = new ArrayList<>();
		AppState.tabTitles = new ArrayList<>();

		AppState.pendingArgs= new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TRACK_LIST, tracks);
		TrackFragment tracksFragment = TrackFragment.newInstance();
		tracksFragment.setArguments(AppState.pendingArgs);

		ArtistFragment artistFragment = ArtistFragment.newInstance();
		AppState.pendingArgs = new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TYPE_ARTIST, artists);
		artistFragment.setArguments(AppState.pendingArgs);

		AlbumFragment albumFragment = AlbumFragment.newInstance();
		AppState.pendingArgs = new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TYPE_ALBUM, albums);
		albumFragment.setArguments(AppState.pendingArgs);

		PlaylistFragment playlistsFragment = PlaylistFragment.newInstance();
		AppState.pendingArgs = new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TYPE_PLAYLIST,
				playlists);
		playlistsFragment.setArguments(AppState.pendingArgs);

		FolderFragment foldersFragment = FolderFragment.newInstance();
		AppState.pendingArgs = new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TYPE_PATH,
				folders);
		foldersFragment.setArguments(AppState.pendingArgs);

		GenreFragment genresFragment = GenreFragment.newInstance();
		AppState.pendingArgs = new Bundle();
		AppState.pendingArgs.putParcelableArrayList(AppState.TYPE_GENRE,
				genres);
		genresFragment.setArguments(AppState.pendingArgs);

		// Visits positions 0 through tabCount-1. Example: with tabOrder {2,0,...}, position 0 gets
		// the album fragment and albumsTabIndex 0, and position 1 gets tracks and songsTabIndex 1.
		// Categories that are not shown keep their previous tab index values.
		for (int item = -1; ++item < tabCount; ) {
			int tab = tabOrder[item];
			switch (tab) {
			case 0:
				AppState.fragments.add(tracksFragment);
				AppState.tabTitles.add(getResources().getString(R.string.songs));
				AppState.tabIcons[item] = R.drawable.ikona_nota;
				AppState.songsTabIndex = item;
				break;
			case 1:
				AppState.fragments.add(artistFragment);
				AppState.tabTitles.add(getResources().getString(R.string.artists));
				AppState.tabIcons[item] = R.drawable.ikona_dijamant;
				AppState.artistsTabIndex = item;
				break;
			case 2:
				AppState.fragments.add(albumFragment);
				AppState.tabTitles.add(getResources().getString(R.string.albums));
				AppState.tabIcons[item] = R.drawable.ikona_album;
				AppState.albumsTabIndex = item;
				break;
			case 3:
				AppState.fragments.add(playlistsFragment);
				AppState.tabTitles.add(getResources().getString(R.string.playlist));
				AppState.tabIcons[item] = R.drawable.ikona_playlist;
				AppState.playlistsTabIndex = item;
				break;
			case 4:
				AppState.fragments.add(foldersFragment);
				AppState.tabTitles.add(getResources().getString(R.string.folders));
				AppState.tabIcons[item] = R.drawable.ikona_folder;
				AppState.foldersTabIndex = item;
				break;
			case 5:
				AppState.fragments.add(genresFragment);
				AppState.tabTitles.add(getResources().getString(R.string.genres));
				AppState.tabIcons[item] = R.drawable.ikona_genres;
				AppState.genresTabIndex = item;
				break;

			}
		}
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it takes effect. Values other than -1 and
		// 0 keep the manifest theme.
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

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// requestFeature comes before any content is set, and the action bar is then hidden on
			// ICS and up.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

			getActionBar().hide(); // for 4.0 and above
			setTitle("");
		}


		// Stanje sortiranja song lists prefs

		SharedPreferences settingsSong = getSharedPreferences("prefsSortSongs", MODE_PRIVATE);
		// The song list defaults to sort column 6 in ascending order.
		AppState.sortColumn = settingsSong.getInt("prefsLevelSong", 6);
		AppState.sortDescending = settingsSong.getBoolean("prefsSongReverse",
				false);

		// Search string prefs
		SharedPreferences settingsS = getSharedPreferences("prefsSearch", MODE_PRIVATE);
		AppState.searchQuery = settingsS.getString("SearchString", AppState.searchQuery);

		// Stanje sortiranja LISTE SPISAKA
		SharedPreferences settingsPla = getSharedPreferences("prefsSortPlaylist", MODE_PRIVATE);
		AppState.playlistSortLevel = settingsPla.getInt("prefsLevelPlaylist", 0);

		// Defaultna LISTA
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The preference is stored as a string, so it is parsed, with default 10000.
		AppState.minDuration=Integer.parseInt(defaultPrefs.getString("list_preference", "10000"));

		// Kreiranje nasumicnog coda prvi put
		SharedPreferences settingsNas = getSharedPreferences("prefsNasumicni", 0);
		// First run only, when "PrviPut" is not true. randomCode is re-read from "BrojNasumicni"
		// just below.
		boolean prviPut = settingsNas.getBoolean("PrviPut", false);
		if (prviPut == false) {
			MusicUtils.initRandomCode(this);
			String send = String.valueOf(AppState.randomCode);
			// The new code is also saved as a string through saveLocalCount.
			MusicUtils.saveLocalCount(send, this);
		}

		// Nasumicni code state
		SharedPreferences settingsNasumicne = getSharedPreferences("prefsNasumicni", 0);

		AppState.randomCode = settingsNasumicne.getInt("BrojNasumicni", 0);

		AppState.playCount = settingsNasumicne.getInt("BrojProvi", 0);
		// The default -1 is the value RemoveAds compares typed codes against when no code is
		// stored.
		AppState.secretCode = settingsNasumicne.getInt("BrojProviLocal", -1);

		AppState.adFree = settingsNasumicne.getBoolean("BezReklam",
				false);
		AppState.codeString = settingsNasumicne.getString("prefsKod",
				"");

		// Provjera toga jesmo li reci pokrenuti iz MusicViewera (Files)
		Uri uriData = getIntent().getData();
		if (uriData != null) {
			// LOAD IN MusicViewa
			String s = uriData.toString();
			s = s.replaceAll("(file://)", "");
			s = ArtworkLoader.normalizePath(s);
			musicLoader = new MusicLibrary(this);
			musicLoader.open();
			tracks = musicLoader.findTracksByPath(s);

			// Only the last track's ID survives the loop. With no matching tracks, lastTrackId
			// stays 0.
			for (int i = 0; i < tracks.size(); i++) {
				Track track = tracks.get(i);
				lastTrackId = track.getId();
			}

			SharedPreferences settingsPIsme = getSharedPreferences(
					"prefsPisme", 0);
			SharedPreferences.Editor settingsEditorPI = settingsPIsme.edit();
			// Points the saved playback state at that track with seek 0, so the player starts from
			// it.
			settingsEditorPI.putString("prefsType", "DUMMY");
			settingsEditorPI.putInt("prefsSeek", 0);
			settingsEditorPI.putInt("prefsPismaID", lastTrackId);
			settingsEditorPI.commit();

			// Starts the PLAY action at index 0 with autoplay off, then opens Glovni in a new
			// task. Any exception from either start is ignored, so the flow still reaches finish.
			try {
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(AppState.TRACK_LIST, tracks);
				bundle.putInt(AppState.EXTRA_TRACK_INDEX, 0);
				bundle.putBoolean(AppState.keyAutoPlay, false);
				Intent startIntent = new Intent(this, MusicEqService.class);
				startIntent.putExtras(bundle);
				startIntent.setAction("hr.torbevan.action.PLAY");
				startService(startIntent);

				Intent intent = new Intent(this, Glovni.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} catch (Exception e) {
			}
			musicLoader.close();
			// The library screen needs the tabs, which only the library load builds.
			if (AppState.fragments == null) {
				updateTabOrder();
				loadAndCacheLibrary(this);
			}
			finish();
		} else {
			// Normal launch. The tab order is read first, and the full track list is loaded only
			// to compare its count with the cache.
			updateTabOrder();
			musicLoader = new MusicLibrary(this);
			tracks = musicLoader.getAllTracks();
			musicLoader.close();
			// Restoring posljednje stanje
			SharedPreferences preferences = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
			Gson gson = new Gson();
			Type tracksType = new SaveTracksType(this).getType();

			String trackList = preferences.getString("Tracks", "");
			if (!trackList.isEmpty()) {
				cachedTracks = gson.fromJson(trackList, tracksType);
				// A rebuild happens when the counts differ or one was requested. Example: 120
				// cached and 121 live starts LoadLibraryTask. The rebuild flag is cleared and
				// restartRequested is raised.
				if (tracks.size() != cachedTracks.size() || AppState.rebuildLibrary) {
					new LoadLibraryTask(this).execute();
					AppState.rebuildLibrary = false;
					AppState.restartRequested=true;
				} else {
					preferences = getSharedPreferences(
							getApplicationInfo().name, MODE_PRIVATE);
					gson = new Gson();
					tracksType = new SaveTracksType(this).getType();
					Type artistsType = new SaveArtistsType(this).getType();
					Type albumsType = new SaveAlbumsType(this).getType();
					Type playlistsType = new SavePlaylistsType(this)
					.getType();
					Type foldersType = new SaveFoldersType(this).getType();
					Type genresType = new SaveGenresType(this).getType();

					// The cached tracks replace the live list, so the tabs show exactly what was
					// cached.
					tracks = gson.fromJson(
							preferences.getString("Tracks", ""), tracksType);
					artists = gson.fromJson(
							preferences.getString("Artists", ""), artistsType);
					albums = gson.fromJson(
							preferences.getString("Albums", ""), albumsType);
					playlists = gson.fromJson(
							preferences.getString("Playlists", ""),
							playlistsType);
					folders = gson.fromJson(
							preferences.getString("Folders", ""), foldersType);
					genres = gson.fromJson(
							preferences.getString("Genres", ""), genresType);

					setupTabFragments();

					// Glovni is opened before finish, so Start does not stay in the back stack.
					launchMainWithAd();
					finish();

				}

			} else {
				// Get all files
				new LoadLibraryTask(this).execute();
			}

		}
		// Runs on every path, even after finish. Passing false only fills in preferences that were
		// never set.
		PreferenceManager.setDefaultValues(Start.this, R.xml.preferences, false);
		// Any recorded play count marks a promo as pending for later screens.
		if (AppState.playCount>0) AppState.pendingPromo=true;
	}

}
