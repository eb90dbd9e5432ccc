/*
 * Runs Start through TestMedia.launch and checks what it leaves behind: the Gson-encoded lists in
 * the cache preferences, AppState.tabTitles and the library fragments in AppState.fragments. The
 * tests cover the first scan, whether the cache is reused or rescanned, opening a file through an
 * ACTION_VIEW intent, and decoding of the tab_order preference.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hr.torbevan.models.Artist;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start: first scan, cache reuse against rescan, opening a file, tab order. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The cache file is named after the application info name, the same file SettingsTest
	 * overwrites before a rescan.
	 */
	private static SharedPreferences cache() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getApplicationInfo().name, 0);
	}

	private static <T> ArrayList<T> cached(String key, TypeToken<ArrayList<T>> type) {
		// A missing key reads as "", which Gson turns into null rather than an empty list.
		return new Gson().fromJson(cache().getString(key, ""), type.getType());
	}

	@Test
	public void firstStartScansCachesAndOpensPlayerAndSongsTab() {
		TestMedia.samples();
		Start start = TestMedia.launch();

		assertTrue(start.isFinishing());
		assertEquals(Glovni.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertEquals(5, cached("Tracks", new TypeToken<ArrayList<Track>>() {}).size());
		assertEquals(2, cached("Artists", new TypeToken<ArrayList<Artist>>() {}).size());
		// With no tab_order stored, all six tabs appear in this default order.
		assertEquals(Arrays.asList("Songs", "Artists", "Albums", "Playlists", "Folders", "Genres"), AppState.tabTitles);

		Robolectric.buildActivity(Liste.class).setup();
		ListView songs = (ListView) ((Fragment) AppState.fragments.get(0)).getView().findViewById(R.id.list);
		ListAdapter rows = songs.getAdapter();
		assertEquals(5, rows.getCount());
		for (int i = 0; i < 5; i++) {
			TextView title = (TextView) rows.getView(i, null, songs).findViewById(R.id.title);
			// Rows follow insert order. The SAMPLES titles are not sorted, so a sorted list would
			// fail here.
			assertEquals(TestMedia.SAMPLES[i][0], title.getText().toString());
		}
	}

	@Test
	public void sameTrackCountRestoresCacheAndNewTrackRescans() {
		TestMedia.samples();
		TestMedia.launch();
		// The artist list is replaced by a marker; the track count stays five.
		cache().edit().putString("Artists", "[{\"id\":99,\"name\":\"Cached\"}]").commit();

		Start again = TestMedia.launch();
		assertTrue(again.isFinishing());
		List<Artist> shown = ((Fragment) AppState.fragments.get(1)).getArguments().getParcelableArrayList(AppState.TYPE_ARTIST);
		// Fragment 1 is the Artists tab. It shows the marker, so with an unchanged track count
		// Start restores the cache without scanning.
		assertEquals("Cached", shown.get(0).getName());

		TestMedia.add("Nova", "Cleo", "Third Door", "Pop", 99000);
		TestMedia.launch();
		shown = ((Fragment) AppState.fragments.get(1)).getArguments().getParcelableArrayList(AppState.TYPE_ARTIST);
		// A sixth track brings a rescan: Cleo joins Ana and Boris, giving 3 artists, and the
		// cached tracks rise to 6.
		assertEquals(3, shown.size());
		assertEquals(6, cached("Tracks", new TypeToken<ArrayList<Track>>() {}).size());
	}

	@Test
	public void openingAFileSendsItToThePlayerAndBuildsTheLibrary() {
		long[] ids = TestMedia.samples();
		// Clearing the fragments means the final checks can only pass if the library is built
		// again after the file is opened.
		AppState.fragments = null;
		// Album "First Light" and title "Amber Road" is SAMPLES[1], so the expected id is ids[1].
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(TestMedia.file("First Light", "Amber Road")));

		Start start = Robolectric.buildActivity(Start.class, view).setup().get();

		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("hr.torbevan.action.PLAY", play.getAction());
		ArrayList<Track> tracks = play.getParcelableArrayListExtra(AppState.TRACK_LIST);
		assertEquals(1, tracks.size());
		assertEquals(ids[1], tracks.get(0).getId());
		assertEquals(Glovni.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		// The opened track's id is also stored as the current song.
		assertEquals(ids[1], start.getSharedPreferences("prefsPisme", 0).getInt("prefsPismaID", 0));

		// The player's menu then opens the library with all its tabs and tracks.
		Robolectric.buildActivity(Liste.class).setup();
		assertEquals(6, AppState.fragments.size());
		assertEquals(5, ((ListView) ((Fragment) AppState.fragments.get(0)).getView().findViewById(R.id.list)).getAdapter().getCount());
	}

	/** tab_order: six chars, those at or above 128 naming tabs (char - 128); anything else is the default order. */
	@Test
	public void tabOrderIsDecodedFromThePreference() {
		TestMedia.samples();
		// Worked cases: 133 and 128 give tabs 5 and 0, Genres then Songs, and "abcd" adds none;
		// 134 gives 6, so the default order is used; the one-character "d" also falls back to the
		// default.
		String[] orders = { "" + (char) 133 + (char) 128 + "abcd", "" + (char) 129 + (char) 134 + "abcd", "d" };
		List<?>[] titles = { Arrays.asList("Genres", "Songs"),
				Arrays.asList("Songs", "Artists", "Albums", "Playlists", "Folders", "Genres"),
				Arrays.asList("Songs", "Artists", "Albums", "Playlists", "Folders", "Genres") };
		for (int i = 0; i < orders.length; i++) {
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("tab_order", orders[i]).commit();
			TestMedia.launch();
			// The order string is the failure message, which shows which case failed.
			assertEquals(orders[i], titles[i], AppState.tabTitles);
		}
	}
}
