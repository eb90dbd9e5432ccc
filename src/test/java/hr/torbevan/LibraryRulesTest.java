/*
 * Checks MusicLibrary's song queries against the seeded sample tracks. The static
 * AppState.sortColumn and sortDescending pick the order for both getSortedTracks and searchTracks.
 * Search matches case-insensitively on title, artist or album. PlaylistQuery returns empty results
 * when no media provider is registered.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The song list's sort order and direction, and the search filter. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
	private MusicLibrary library;

	@Before
	public void samples() {
		// Each test gets freshly seeded samples and its own library.
		TestMedia.samples();
		library = new MusicLibrary(RuntimeEnvironment.getApplication());
	}

	private static List<String> titles(ArrayList<Track> tracks) {
		List<String> titles = new ArrayList<>();
		for (Track t : tracks) {
			titles.add(t.getTitle());
		}
		return titles;
	}

	private static List<String> artists(ArrayList<Track> tracks) {
		List<String> artists = new ArrayList<>();
		for (Track t : tracks) {
			artists.add(t.getArtist());
		}
		return artists;
	}

	@Test
	public void sortFollowsColumnAndDirectionInBothQueries() {
		List<String> byTitle = Arrays.asList("Amber Road", "Cedar Hill", "Lantern", "Morning Tide", "Xylo Dance");
		List<String> byArtist = Arrays.asList("Ana", "Ana", "Ana", "Boris", "Boris");
		List<String> byArtistDesc = Arrays.asList("Boris", "Boris", "Ana", "Ana", "Ana");
		// Column 0 sorts by title.
		AppState.sortColumn = 0;
		AppState.sortDescending = false;
		assertEquals(byTitle, titles(library.getSortedTracks()));

		// Column 3 sorts by artist; only the artist order is checked, since two artists share all
		// five tracks.
		AppState.sortColumn = 3;
		for (boolean descending : new boolean[] { false, true }) {
			AppState.sortDescending = descending;
			List<String> expected = descending ? byArtistDesc : byArtist;
			assertEquals(expected, artists(library.getSortedTracks()));
			// The empty search returns every track in the same order as the sorted query.
			assertEquals(expected, artists(library.searchTracks("")));
		}
		AppState.sortColumn = 6;
		AppState.sortDescending = false;
		// With column 6, only the first row is checked: it must be the first entry of
		// TestMedia.SAMPLES.
		assertEquals(TestMedia.SAMPLES[0][0], library.getSortedTracks().get(0).getTitle());
	}

	@Test
	public void withoutAMediaProviderThePlaylistQueriesFindNothing() {
		// Registering null for the "media" authority leaves media queries with no provider.
		ShadowContentResolver.registerProviderInternal("media", null);
		PlaylistQuery query = new PlaylistQuery(RuntimeEnvironment.getApplication());
		assertEquals(0, query.getPlaylists(0).size());
		// A missing playlist still comes back as an object, with id 0.
		assertEquals(0, query.getPlaylist(1L).getId());
		query.close();
	}

	@Test
	public void searchMatchesTitleArtistOrAlbumAndEmptyMatchesAll() {
		AppState.sortColumn = 0;
		AppState.sortDescending = false;
		// "ANA" matches the artist Ana regardless of case.
		assertEquals(Arrays.asList("Amber Road", "Cedar Hill", "Lantern"), titles(library.searchTracks("ANA")));
		// "wind" matches no title or artist here, only the album Second Wind.
		assertEquals(Arrays.asList("Morning Tide", "Xylo Dance"), titles(library.searchTracks("wind")));
	}
}
