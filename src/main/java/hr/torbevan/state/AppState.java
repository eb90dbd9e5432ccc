package hr.torbevan.state;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Process-wide state shared by the screens, the service and the widget: bundle and intent keys,
 * list-type strings, tabs, sort and search, the ad-free code scheme and the now-playing data.
 */
public class AppState {

	// Service start bundle (PLAY) and the resume type stored as "prefsType"
	public static final String TRACK_LIST = "TRACK_LIST";
	public static final String EXTRA_TRACK_INDEX = "POSITION";
	public static final String EXTRA_SHUFFLE = "SHUFFLE";
	public static final String keyAutoPlay = "AUTO_PLAY";
	public static final String EXTRA_START_MODE = "START_MODE";
	public static final int MODE_KEEP_STATE = 1;

	// List types: fragment argument keys and "prefsType" values
	public static final String TYPE_ALBUM = "ALBUM";
	public static final String TYPE_ARTIST = "ARTIST";
	public static final String TYPE_PATH = "PATH";
	public static final String TYPE_GENRE = "GENRE";
	public static final String TYPE_PLAYLIST = "PLAYLIST";

	// PODACI_UPDATE track id extra
	public static final String EXTRA_TRACK_ID = "hr.torbevan.MusicEqService.ID_PISME_INT";

	// TrackActivity extras; compared by identity in Liste
	public static final String albumKey = "albumId";
	public static final String artistKey = "artistId";
	public static final String genreKey = "genreId";
	public static final String playlistKey = "playlistId";
	public static final String titleKey = "folderPath";

	// The list last opened from a sub-list, reopened by Liste
	public static boolean pendingNavigation = false;
	public static String pendingKey = null;
	public static int albumValue;
	public static int artistValue;
	public static int genreValue;
	public static int playlistValue;
	public static String titleValue;

	// Tabs: 0 songs, 1 artists, 2 albums, 3 playlists, 4 folders, 5 genres
	public static final int[] defaultTabOrder = { 0, 1, 2, 3, 4, 5 };
	public static ArrayList<Fragment> fragments = null;
	public static ArrayList<String> tabTitles = null;
	public static int[] tabIcons = new int[6];
	public static int songsTabIndex = -1;
	public static int artistsTabIndex = -1;
	public static int albumsTabIndex = -1;
	public static int playlistsTabIndex = -1;
	public static int foldersTabIndex = -1;
	public static int genresTabIndex = -1;
	public static Bundle pendingArgs = null;

	// Sort, search and the minimum track length (ms)
	public static int sortColumn = 6;
	public static boolean sortDescending = false;
	public static int playlistSortLevel = 0;
	public static String searchQuery = "";
	public static int minDuration = 10000;

	// Ad-free code scheme
	public static boolean adFree = false;
	public static boolean showAd = false;
	public static boolean pendingPromo = false;
	public static int randomCode = 0;
	public static final int randomMin = 10000;
	public static final int randomMax = 100000;
	public static final int codeFactor = 7;
	public static final int codeDivisor = 3;
	public static int playCount = 0;
	public static int secretCode = -1;
	public static String codeString = "";

	// Now playing, mirrored by the service for the widget
	public static String currentTitle = "";
	public static String currentArtist = "";
	public static String currentState = "";
	public static long currentAlbumId = -1;
	public static long songId = -1;

	// Flags
	public static boolean rebuildLibrary = false;
	public static boolean restartRequested = false;
	public static boolean reloadTracks = false;
	public static boolean themeChanged = false;

	// Preference listeners, one per screen
	public static SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
	public static SharedPreferences.OnSharedPreferenceChangeListener preferencesChangeListener;
	public static SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

	// SQL names in baza.db
	public static final String presetTable = "presets";
	public static final String dataTable = "tracks";
	public static final String idColumn = "_id";
	public static final String firstTextColumn = "text1";
	public static final String secondTextColumn = "text2";
	public static final String thirdTextColumn = "text3";
	public static final String firstIntColumn = "int1";
	public static final String secondIntColumn = "int2";
	public static final String thirdIntColumn = "int3";
}
