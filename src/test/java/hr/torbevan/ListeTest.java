/*
 * Drives the library screen Liste under Robolectric over seeded sample tracks and one playlist.
 * startApp runs the app's launch and clears the activity queue so only test actions appear in it.
 * The helpers switch pager tabs, fetch each tab's ListView through AppState.fragments, and flatten
 * rows into text for matching. Tests check tab contents, art, the saved tab, song taps that start
 * PLAY and Glovni, playing marks from service broadcasts, live and remembered search, sort
 * dialogs, and TrackActivity sub-lists. They also check the library reopening a sub-list and the
 * album popup's play action.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import hr.torbevan.fragments.AlbumFragment;
import hr.torbevan.fragments.FolderFragment;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library screen: tabs, the Songs tab (play, playing mark, search, sort) and the sub-lists. */
@RunWith(RobolectricTestRunner.class)
public class ListeTest {
	/**
	 * Media ids of the sample tracks, as TestMedia.samples() returns them.
	 */
	private long[] ids;
	private Liste liste;
	private ViewPager pager;

	@Before
	public void startApp() {
		ids = TestMedia.samples();
		// The playlist holds two tracks, in the order given.
		TestMedia.playlist("Road Trip", ids[4], ids[1]);
		TestMedia.launch();
		// The launch queues activities of its own; clearing them means nextStarted() sees only
		// what the tests trigger.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		liste = Robolectric.buildActivity(Liste.class).setup().get();
		pager = (ViewPager) liste.findViewById(R.id.pager);
	}

	private ListView tab(int index) {
		pager.setCurrentItem(index);
		ShadowLooper.idleMainLooper();
		// Relies on AppState.fragments being indexed by pager position; the idle lets the
		// fragment's view be created first.
		return (ListView) ((Fragment) AppState.fragments.get(index)).getView().findViewById(R.id.list);
	}

	/** The texts of each row, joined with "|". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// Each TextView adds its text and a "|", depth-first, so a row with a name and a menu
			// button reads "Chill|Menu|".
			return ((TextView) view).getText() + "|";
		}
		String s = "";
		// Views that are neither text nor groups add nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s += texts(((ViewGroup) view).getChildAt(i));
		}
		return s;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// An adapter-less list gives an empty list of titles.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((Track) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static int rowWith(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// A substring match, so the first row containing the text wins.
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		// The failure lists every row's text.
		throw new AssertionError(text + " not in " + rows);
	}

	private String nextStarted() {
		// Takes the next queued activity, so repeated calls move through them in start order.
		return shadowOf(liste).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void sixTabsListTheLibraryRememberTheTabAndLeadBack() {
		assertEquals(6, pager.getAdapter().getCount());
		// Albums tab: First Light carries embedded art as a bitmap, while Second Wind falls back
		// to R.drawable.logo.
		ListView albums = tab(2);
		ImageView art = (ImageView) albums.getAdapter().getView(rowWith(albums, "First Light"), null, albums).findViewById(R.id.albumArt);
		assertNotNull(((BitmapDrawable) art.getDrawable()).getBitmap());
		art = (ImageView) albums.getAdapter().getView(rowWith(albums, "Second Wind"), null, albums).findViewById(R.id.albumArt);
		assertEquals(R.drawable.logo, shadowOf(art.getDrawable()).getCreatedFromResId());
		// Expected row counts in pager order; a mismatch message names the tab from
		// AppState.tabTitles.
		int[] sizes = { 5, 2, 2, 1, 2, 2 };
		for (int i = 0; i < 6; i++) {
			assertEquals(AppState.tabTitles.get(i), sizes[i], tab(i).getAdapter().getCount());
		}
		// The loop ends on tab 5, and that last tab is stored under prefsListaTab.
		assertEquals(5, liste.getSharedPreferences("prefsLista", 0).getInt("prefsListaTab", -1));
		TextView firstTab = (TextView) ((ViewGroup) ((ViewGroup) liste.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(0);
		assertEquals(ContextCompat.getColor(liste, R.color.artist_title_item), firstTab.getCurrentTextColor());
		assertEquals(View.VISIBLE, liste.findViewById(R.id.adView).getVisibility());

		// A new library screen opens on the stored tab.
		assertEquals(5, ((ViewPager) Robolectric.buildActivity(Liste.class).setup().get().findViewById(R.id.pager)).getCurrentItem());
		liste.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Glovni.class.getName(), nextStarted());
		shadowOf(liste).clickMenuItem(R.id.action_settings);
		assertEquals(Preferences.class.getName(), nextStarted());
	}

	@Test
	public void songTapPlaysTheShownListAndThePlayingRowFollowsTheService() {
		ListView songs = tab(0);
		// Taps the third row of the Songs tab.
		shadowOf(songs).performItemClick(2);

		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("hr.torbevan.action.PLAY", play.getAction());
		// The whole shown list, five tracks, is queued with the tapped row's index.
		assertEquals(5, play.getParcelableArrayListExtra(AppState.TRACK_LIST).size());
		assertEquals(2, play.getExtras().getInt(AppState.EXTRA_TRACK_INDEX));
		assertEquals(Glovni.class.getName(), nextStarted());

		// The broadcast carries the track id as an int; the rows' playing marks follow it without
		// any tap.
		liste.sendBroadcast(new Intent("hr.torbevan.MusicEqService.action.PODACI_UPDATE")
				.putExtra(AppState.EXTRA_TRACK_ID, (int) ids[3]));
		ShadowLooper.idleMainLooper();
		assertTrue(((Track) songs.getAdapter().getItem(3)).isPlaying());
		// Only the matching row is marked; row 0 is cleared.
		assertTrue(!((Track) songs.getAdapter().getItem(0)).isPlaying());
	}

	/** Starts the app again on the same tracks (so Start restores its cache) and reopens the library. */
	private void restart() {
		TestMedia.launch();
		liste = Robolectric.buildActivity(Liste.class).setup().get();
		pager = (ViewPager) liste.findViewById(R.id.pager);
	}

	private SearchView searchView() {
		// A PopupMenu's empty menu is filled through onCreatePanelMenu to reach the SearchView;
		// each call builds a fresh menu and so reflects the stored query.
		Menu menu = new PopupMenu(liste, pager).getMenu();
		liste.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return (SearchView) menu.findItem(R.id.action_search).getActionView();
	}

	@Test
	public void searchFiltersLiveIsRememberedAndListsOnlyMusic() {
		ContentValues ringtone = new ContentValues();
		ringtone.put("_data", "/system/media/audio/ringtones/Xylophone.ogg");
		ringtone.put("title", "Xylophone");
		ringtone.put("duration", 30000);
		// is_music 0 marks the row as non-music, so the Songs tab must leave out "Xylophone" even
		// though it matches "x".
		ringtone.put("is_music", 0);
		liste.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtone);
		ListView songs = tab(0);
		// Passing false sets the text without submitting, so the filter follows text changes.
		searchView().setQuery("x", false);
		assertEquals(Arrays.asList("Xylo Dance"), titles(songs));
		// The query is stored under SearchString in prefsSearch.
		assertEquals("x", liste.getSharedPreferences("prefsSearch", 0).getString("SearchString", null));

		restart();
		songs = tab(0);
		SearchView search = searchView();
		assertEquals("x", search.getQuery().toString());
		assertEquals(Arrays.asList("Xylo Dance"), titles(songs));
		search.setQuery("", false);
		// Clearing the query brings back all five songs.
		assertEquals(5, songs.getAdapter().getCount());
	}

	@Test
	public void sortDialogOrdersTheSongsAndIsRemembered() {
		ListView songs = tab(0);
		shadowOf(liste).clickMenuItem(R.id.action_sort);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog offers seven sort choices.
		assertEquals(7, ((ListView) dialog.findViewById(R.id.levels_list)).getAdapter().getCount());
		shadowOf((ListView) dialog.findViewById(R.id.levels_list)).performItemClick(0);
		((CheckBox) dialog.findViewById(R.id.levels_keep)).setChecked(true);
		// With choice 0 and the levels_keep box ticked, the songs come out in reverse title order
		// and prefsSongReverse is stored true.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		List<String> sorted = Arrays.asList("Xylo Dance", "Morning Tide", "Lantern", "Cedar Hill", "Amber Road");
		assertEquals(sorted, titles(songs));
		assertEquals(0, liste.getSharedPreferences("prefsSortSongs", 0).getInt("prefsLevelSong", -1));
		assertTrue(liste.getSharedPreferences("prefsSortSongs", 0).getBoolean("prefsSongReverse", false));
		restart();
		// The order survives a restart of the app.
		assertEquals(sorted, titles(tab(0)));
	}

	@Test
	public void playlistSortDialogOrdersByNameAndIsRemembered() {
		TestMedia.playlist("Chill", ids[0]);
		ListView playlists = tab(3);
		shadowOf(liste).clickMenuItem(R.id.action_sort);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf((ListView) dialog.findViewById(R.id.levels_list)).performItemClick(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		// Sort choice 1 puts Chill before Road Trip; each row reads as the name and its Menu
		// button.
		assertEquals(Arrays.asList("Chill|Menu|", "Road Trip|Menu|"), rows(playlists));
		assertEquals(1, liste.getSharedPreferences("prefsSortPlaylist", 0).getInt("prefsLevelPlaylist", -1));
	}

	@Test
	public void subListsShowTheirTracksAndPlayFromTheTappedRow() {
		// Each case is a tab index, the row text to tap, and the titles the opened TrackActivity
		// must list.
		Object[][] cases = {
			{ 1, "Ana", Arrays.asList("Amber Road", "Cedar Hill", "Lantern") },
			{ 3, "Road Trip", Arrays.asList("Lantern", "Amber Road") },
			{ 4, "First Light", Arrays.asList("Amber Road", "Cedar Hill", "Lantern") },
			{ 5, "Jazz", Arrays.asList("Morning Tide", "Xylo Dance", "Lantern") },
			{ 2, "Second Wind", Arrays.asList("Morning Tide", "Xylo Dance") } };
		ActivityController<TrackActivity> sub = null;
		Intent open = null;
		for (Object[] c : cases) {
			ListView list = tab((Integer) c[0]);
			shadowOf(list).performItemClick(rowWith(list, (String) c[1]));
			open = shadowOf(liste).getNextStartedActivity();
			// Each sub-list is built from the intent its row tap started.
			sub = Robolectric.buildActivity(TrackActivity.class, open).setup();
			assertEquals(c[1].toString(), c[2], titles((ListView) sub.get().findViewById(R.id.list)));
		}

		// The album list was opened last: tapping its second row plays the album from there.
		shadowOf((ListView) sub.get().findViewById(R.id.list)).performItemClick(1);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ArrayList<Track> queue = play.getParcelableArrayListExtra(AppState.TRACK_LIST);
		assertEquals(2, queue.size());
		// The queue holds the album's two tracks, and the index points at the tapped second row.
		assertEquals("Xylo Dance", queue.get(play.getExtras().getInt(AppState.EXTRA_TRACK_INDEX)).getTitle());
		// The type of the list last played is stored under prefsType in prefsPisme.
		assertEquals(AppState.TYPE_ALBUM, liste.getSharedPreferences("prefsPisme", 0).getString("prefsType", null));
		assertEquals(Glovni.class.getName(), nextStarted());

		// Leaving for the player marks the sub-list, and the library reopens it.
		sub.pause().stop();
		// The library opened after leaving the sub-list starts TrackActivity again at once.
		Liste back = Robolectric.buildActivity(Liste.class).setup().get();
		Intent reopened = shadowOf(back).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), reopened.getComponent().getClassName());
		// The defaults -1 and -2 differ, so a missing extra on either side fails.
		assertEquals(open.getIntExtra(AppState.albumKey, -1), reopened.getIntExtra(AppState.albumKey, -2));
	}

	@Test
	public void aLibraryRestartedForANewTrackStillFollowsTheSettings() {
		TestMedia.add("Dusk", "Ana", "First Light", "Jazz", 190000);
		TestMedia.launch(); // one track more than the cache: the library is rebuilt and reopened
		ActivityController<Liste> old = Robolectric.buildActivity(Liste.class).setup();
		Intent again = shadowOf(old.get()).getNextStartedActivity();
		assertEquals(Liste.class.getName(), again.getComponent().getClassName());
		// The rebuilt library is built from that intent; the old one is destroyed only afterwards.
		Liste fresh = Robolectric.buildActivity(Liste.class, again).setup().get();
		old.pause().stop().destroy();
		PreferenceManager.getDefaultSharedPreferences(fresh).edit().putString("teme_preference", "0").commit();
		// A theme change must finish the rebuilt screen as well.
		assertTrue(fresh.isFinishing());
	}

	@Test
	public void albumAndFolderTabsWithoutTheirListsResumeAndPause() {
		ActivityController<Liste> host = Robolectric.buildActivity(Liste.class).setup();
		// Both fragments are added outside the pager with commitNow, so they run without their
		// lists; the test passes if pause and stop throw nothing.
		host.get().getSupportFragmentManager().beginTransaction().add(AlbumFragment.newInstance(), "albums")
				.add(FolderFragment.newInstance(), "folders").commitNow();
		host.pause().stop();
	}

	@Test
	public void albumRowPopupPlaysTheWholeAlbum() {
		ListView albums = tab(2);
		int row = rowWith(albums, "First Light");
		// The long-press listener gets the real row view, which the popup may position against.
		albums.getOnItemLongClickListener().onItemLongClick(albums, albums.getAdapter().getView(row, null, albums), row, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The album popup offers adding to a playlist.
		assertNotNull(popup.findViewById(R.id.addtoplaylist));
		popup.findViewById(R.id.playbtn1).performClick();
		// Idling one second runs work the popup posts with a delay after it dismisses.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// All three First Light tracks are queued.
		assertEquals(3, play.getParcelableArrayListExtra(AppState.TRACK_LIST).size());
	}
}
