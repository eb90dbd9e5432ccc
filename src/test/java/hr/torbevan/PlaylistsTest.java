/*
 * Drives the library screen Liste and the playlist editor PlaylistActivity through their menus,
 * row popups and dialogs. Results are checked in MediaStore's playlist member rows, the list
 * adapters, toasts and the app's cached shared preferences. Each test loads the sample tracks and
 * adds any playlists before calling open, so the screen is built on media already in place. Tabs
 * are switched through the ViewPager and reached through AppState.fragments. Most clicks are
 * followed by a looper idle so that dialogs and loads appear before they are read.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Playlists and track actions: create, add, edit, play, delete; share and delete a track. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
	/**
	 * From the member checks below: ids[0] to ids[4] are Morning Tide, Amber Road, Xylo Dance,
	 * Cedar Hill and Lantern.
	 */
	private long[] ids;
	private Liste liste;

	@Before
	public void samples() {
		ids = TestMedia.samples();
	}

	/** Starts the app on what MediaStore holds now and opens the library screen. */
	private void open() {
		TestMedia.launch();
		// setup runs the activity through create, start, resume and visible.
		liste = Robolectric.buildActivity(Liste.class).setup().get();
	}

	private ListView tab(int index) {
		((ViewPager) liste.findViewById(R.id.pager)).setCurrentItem(index);
		// Lets the page's fragment be built and attached before its view is read; page 0 is songs
		// and page 3 playlists.
		ShadowLooper.idleMainLooper();
		return (ListView) ((Fragment) AppState.fragments.get(index)).getView().findViewById(R.id.list);
	}

	private static void idle() {
		// Advances the main looper by one second, so delayed posts such as showing a dialog have
		// run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static View popup() {
		// Row menus open as popup windows; the newest one's content holds the menu buttons.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Titles of the playlist's members, in play order. */
	private static List<String> members(long playlist) {
		// Read straight from MediaStore in play_order, so it shows what was saved, whatever the UI
		// shows.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external", playlist),
				new String[] { "title" }, null, null, "play_order");
		List<String> titles = new ArrayList<>();
		while (c.moveToNext()) {
			titles.add(c.getString(0));
		}
		c.close();
		return titles;
	}

	/** A playlist whose members have the play orders a list gets after edits: 10, 20, ... */
	private static long road(long... trackIds) {
		long id = TestMedia.playlist("Road");
		for (int i = 0; i < trackIds.length; i++) {
			ContentValues v = new ContentValues();
			v.put("audio_id", trackIds[i]);
			// Orders 10, 20 and so on: a track appended with play order 2, the member count, would
			// sort first, so the append test catches such an order.
			v.put("play_order", 10 * (i + 1));
			RuntimeEnvironment.getApplication().getContentResolver().insert(
					MediaStore.Audio.Playlists.Members.getContentUri("external", id), v);
		}
		return id;
	}

	private static List<String> rowTexts(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row fresh and reads it as a TextView, so the adapter's rows must be
			// TextViews.
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return rows;
	}

	private static int row(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Rows hold either a Track or a Playlist, matched by title or name.
			String name = item instanceof Track ? ((Track) item).getTitle() : ((Playlist) item).getName();
			if (title.equals(name)) {
				return i;
			}
		}
		// Fails the test with the missing title instead of returning an index.
		throw new AssertionError(title);
	}

	/** Opens the song's row menu (share / add to playlist / delete). */
	private View trackMenu(String title) {
		ListView songs = tab(0);
		// A fresh row view is built to reach its menu button, since that row may not be laid out
		// yet.
		songs.getAdapter().getView(row(songs, title), null, songs).findViewById(R.id.menu_spinner).performClick();
		return popup();
	}

	private View playlistMenu(String name) {
		ListView playlists = tab(3);
		playlists.getAdapter().getView(row(playlists, name), null, playlists).findViewById(R.id.menu_spinner).performClick();
		return popup();
	}

	@Test
	public void newPlaylistFromTheTabMenuGetsTheTickedTracks() {
		open();
		tab(3);
		shadowOf(liste).clickMenuItem(R.id.action_new);
		idle();
		AlertDialog name = dialog();
		// An empty name gives a toast and keeps the dialog open.
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(liste.getString(R.string.enter_playlist_name), ShadowToast.getTextOfLatestToast());
		assertTrue(name.isShowing());

		((EditText) shadowOf(name).getView()).setText("Road");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog picker = dialog();
		ListView tracks = (ListView) shadowOf(picker).getView();
		// The titles at rows 1 and 3 are read before ticking, so the check does not depend on the
		// list's sort.
		List<String> ticked = Arrays.asList(((Track) tracks.getAdapter().getItem(1)).getTitle(),
				((Track) tracks.getAdapter().getItem(3)).getTitle());
		shadowOf(tracks).performItemClick(1);
		shadowOf(tracks).performItemClick(3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		ListView playlists = tab(3);
		// Members must equal the ticked tracks in list order.
		assertEquals(ticked, members(((Playlist) playlists.getAdapter().getItem(row(playlists, "Road"))).getId()));
	}

	/** The Songs tab is shown, so the Playlists page was never built. */
	@Test
	public void newPlaylistFromTheTrackMenuHoldsTheTrackAndIsListedAndCached() {
		open();
		trackMenu("Lantern").findViewById(R.id.addtoplaylist).performClick();
		idle();
		// Item 0 of the add-to-playlist dialog is "New playlist".
		shadowOf(dialog()).clickOnItem(0);
		idle();
		AlertDialog name = dialog();
		((EditText) shadowOf(name).getView()).setText("Mix");
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		ListView playlists = tab(3);
		assertEquals(Arrays.asList("Lantern"), members(((Playlist) playlists.getAdapter().getItem(row(playlists, "Mix"))).getId()));
		// The playlist cache, kept in preferences named after the application, must include the
		// new name.
		assertTrue(liste.getSharedPreferences(liste.getApplicationInfo().name, 0).getString("Playlists", "").contains("Mix"));
	}

	@Test
	public void trackMenuAppendsToAPlaylistAndRefusesADuplicate() {
		long road = road(ids[3], ids[4]);
		open();
		// The first pass appends; the second adds the same track again and must be refused.
		for (int attempt = 0; attempt < 2; attempt++) {
			trackMenu("Morning Tide").findViewById(R.id.addtoplaylist).performClick();
			idle();
			// The dialog offers "New playlist" first, then the existing playlists.
			assertEquals(Arrays.asList("New playlist", "Road"), Arrays.asList(shadowOf(dialog()).getItems()));
			shadowOf(dialog()).clickOnItem(1);
		}
		// Appended once, after the members with orders 10 and 20.
		assertEquals(Arrays.asList("Cedar Hill", "Lantern", "Morning Tide"), members(road));
		assertEquals(liste.getString(R.string.duplicate_in_playlist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editorReordersRemovesMarksPlayingAndDeletes() throws Exception {
		long road = TestMedia.playlist("Road", ids[0], ids[1], ids[2]);
		open();
		playlistMenu("Road").findViewById(R.id.editplaylist).performClick();
		// This intent opens the editor and is later used to return its result to Liste.
		Intent open = shadowOf(liste).getNextStartedActivity();
		PlaylistActivity editor = Robolectric.buildActivity(PlaylistActivity.class, open).setup().get();
		assertEquals("Road", editor.getTitle());
		ListView list = (ListView) editor.findViewById(R.id.list);
		// Polls up to 200 times, 10 ms apart, about 2 s in all, until the three rows have loaded.
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 3; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Arrays.asList("Morning Tide", "Amber Road", "Xylo Dance"), rowTexts(list));

		// Drag the third row by its left edge to the top.
		View third = list.getChildAt(2);
		// The drag starts at x = 2, the left edge, from the middle of the third row and ends at y
		// = 1, the list's top.
		touch(list, MotionEvent.ACTION_DOWN, 2, third.getTop() + third.getHeight() / 2);
		touch(list, MotionEvent.ACTION_MOVE, 2, 1);
		touch(list, MotionEvent.ACTION_UP, 2, 1);
		// A touch on the right edge of the second row removes it.
		View second = list.getChildAt(1);
		// Two pixels from the right edge of the second row, which the editor treats as a remove.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 2, second.getTop() + second.getHeight() / 2);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Xylo Dance", "Amber Road"), members(road));
		assertEquals(Arrays.asList("Xylo Dance", "Amber Road"), rowTexts(list));

		((Dub) editor.getApplication()).setCurrentTrackId((int) ids[1]);
		editor.sendBroadcast(new Intent("hr.torbevan.MusicEqService.action.PODACI_UPDATE").putExtra(AppState.EXTRA_TRACK_ID, (int) ids[1]));
		ShadowLooper.idleMainLooper();
		assertEquals(ContextCompat.getColor(editor, R.color.crvena), ((TextView) list.getChildAt(1)).getCurrentTextColor());

		editor.findViewById(R.id.delete).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming delete finishes the editor and removes all the members.
		assertTrue(editor.isFinishing());
		assertEquals(0, members(road).size());
		// Back in the library, and on the next start, the playlist is gone.
		shadowOf(liste).receiveResult(open, shadowOf(editor).getResultCode(), null);
		assertEquals(0, tab(3).getAdapter().getCount());
		assertFalse(liste.getSharedPreferences(liste.getApplicationInfo().name, 0).getString("Playlists", "").contains("Road"));
	}

	@Test
	public void editorRightEdgeTapRemovesTheTappedTrackBelowAHeader() throws Exception {
		long road = TestMedia.playlist("Road", ids[0], ids[1], ids[2]);
		open();
		playlistMenu("Road").findViewById(R.id.editplaylist).performClick();
		PlaylistActivity editor = Robolectric.buildActivity(PlaylistActivity.class, shadowOf(liste).getNextStartedActivity()).setup().get();
		ListView list = (ListView) editor.findViewById(R.id.list);
		// The header shifts child positions by one, so child 1 is the first track and a remove
		// must account for the header.
		list.addHeaderView(new TextView(editor));
		// Four children means the header plus three tracks.
		for (int i = 0; i < 200 && list.getChildCount() < 4; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		View first = list.getChildAt(1);
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 2, first.getTop() + first.getHeight() / 2);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Amber Road", "Xylo Dance"), members(road));
	}

	@Test
	public void ringtoneIsSetForATrackWhoseNameHasAnApostrophe() {
		long id = TestMedia.add("Rock'n Road", "Ana", "First Light", "Rock", 200000);
		MusicLibrary library = new MusicLibrary(RuntimeEnvironment.getApplication());
		Track track = null;
		for (Track t : library.getAllTracks()) {
			// Keeps the track with the new id; stays null if it is not found.
			track = t.getId() == id ? t : track;
		}
		library.close();
		MusicUtils.setAsRingtone(track, RuntimeEnvironment.getApplication());
		assertEquals("Rock'n Road " + RuntimeEnvironment.getApplication().getString(R.string.track_has_been_set_as_ringtone_msg),
				ShadowToast.getTextOfLatestToast());
		// The path is passed as a bound argument, so the apostrophe in the title needs no quoting.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "is_ringtone" }, "_data=?", new String[] { track.getPath() }, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Exactly one media row, flagged as a ringtone.
		assertEquals(1, c.getInt(0));
		c.close();
	}

	private static void touch(ListView list, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Dispatched to the list directly, with x and y in the list's own coordinates.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		e.setLocation(x, y);
		list.dispatchTouchEvent(e);
	}

	@Test
	public void playlistPopupPlaysFromTheFirstTrackAndDeletesAfterConfirming() {
		TestMedia.playlist("Road", ids[4], ids[1]);
		open();

		playlistMenu("Road").findViewById(R.id.playbtn1).performClick();
		idle();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("hr.torbevan.action.PLAY", play.getAction());
		ArrayList<Track> queue = play.getParcelableArrayListExtra(AppState.TRACK_LIST);
		// Road holds Lantern then Amber Road, so the index extra must point at Lantern, the first
		// member.
		assertEquals("Lantern", queue.get(play.getIntExtra(AppState.EXTRA_TRACK_INDEX, -1)).getTitle());
		// Defaults to true, so a missing shuffle extra also fails.
		assertFalse(play.getBooleanExtra(AppState.EXTRA_SHUFFLE, true));

		playlistMenu("Road").findViewById(R.id.deleteplaylist).performClick();
		idle();
		// Delete asks first; only the positive button removes the playlist.
		assertEquals(liste.getString(R.string.confirm_delete_playlist_msg2), shadowOf(dialog()).getMessage());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(0, tab(3).getAdapter().getCount());
	}

	@Test
	public void shareSendsTheFileThroughAChooser() {
		open();
		trackMenu("Lantern").findViewById(R.id.share1).performClick();
		idle();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TestMedia.file("First Light", "Lantern").getAbsolutePath(),
				((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void deleteTrackRemovesTheFileItsRowsAndItsListRow() {
		long road = TestMedia.playlist("Road", ids[2], ids[0]);
		File file = TestMedia.file("Second Wind", "Xylo Dance");
		open();
		trackMenu("Xylo Dance").findViewById(R.id.deletesong).performClick();
		idle();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Delete must remove the file, its media row and its playlist membership.
		assertFalse(file.exists());
		Cursor c = liste.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "title=?", new String[] { "Xylo Dance" }, null);
		assertEquals(0, c.getCount());
		c.close();
		assertEquals(Arrays.asList("Morning Tide"), members(road));
		// Five samples less the deleted one leave four song rows.
		assertEquals(4, tab(0).getAdapter().getCount());
		// The toast starts with the title; dropping "Xylo Dance " leaves the fixed message.
		assertEquals(liste.getString(R.string.file_deleted_result_msg), ShadowToast.getTextOfLatestToast().replace("Xylo Dance ", ""));
		// The track cache must no longer hold the deleted title.
		assertFalse(liste.getSharedPreferences(liste.getApplicationInfo().name, 0).getString("Tracks", "").contains("Xylo Dance"));
	}

	/** The name dialog offers Overwrite while the typed name matches a playlist, in any case. */
	@Test
	public void nameDialogSaysOverwriteForAnExistingNameAndOverwriteReplacesIt() {
		long old = road(ids[0]);
		open();
		tab(3);
		shadowOf(liste).clickMenuItem(R.id.action_new);
		idle();
		AlertDialog name = dialog();
		EditText input = (EditText) shadowOf(name).getView();
		// "roa" is only a prefix, so the button stays Save; "rOAD" matches "Road" ignoring case
		// and turns it to Overwrite.
		input.setText("roa");
		assertEquals(liste.getString(R.string.Save), name.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		input.setText("rOAD");
		assertEquals(liste.getString(R.string.Overwrite), name.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Overwrite empties the old playlist's members instead of adding a second playlist, so the
		// tab still holds one.
		assertEquals(0, members(old).size());
		assertEquals(1, tab(3).getAdapter().getCount());
	}
}
