/*
 * Exercises the playback service under Robolectric on a three-track queue taken from the sample
 * media, driving it either with action intents or through broadcasts, the notification, the widget
 * and MusicUtils. Each check reads the shadow MediaPlayer's data source and playing flag and the
 * service's playerState. The ServiceController is created by the first start and then reused, so
 * every command reaches the same instance. Tests that mimic a restart destroy it and null the
 * field so the next command builds a fresh service. The service finishes work on other threads, so
 * each command is followed by settle. Saved playback state is read back from the "prefsPisme"
 * preferences to tell when a save has landed.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The playback service's jobs, driven through the service and the receivers, widget and
 * notification that talk to it, on the MediaStore stand-in's sample tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicEqServiceTest {
	private Application app;
	private ArrayList<Track> tracks;
	/**
	 * Null means the next start builds and creates a new service; tests set it back to null after
	 * destroy to mimic a restart.
	 */
	private ServiceController<MusicEqService> controller;
	/**
	 * Pre-incremented for each startCommand, so every delivered intent gets a distinct start id.
	 */
	private int startId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Loads the sample tracks that every test queues from, before the library is queried.
		TestMedia.samples();
		MusicLibrary library = new MusicLibrary(app);
		// Copied into a real ArrayList because subList returns only a view, and
		// putParcelableArrayList needs an ArrayList.
		tracks = new ArrayList<Track>(library.getAllTracks().subList(0, 3));
		library.close();
		// Drops any start requests made during setup, so deliverStarted and getNextStartedService
		// see only what the test itself causes.
		shadowOf(app).clearStartedServices();
	}

	/** Sends the service what a tap on a song row sends: the list and the tapped position. */
	private MusicEqService play(ArrayList<Track> list, int position) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(AppState.TRACK_LIST, list);
		bundle.putInt(AppState.EXTRA_TRACK_INDEX, position);
		// Seeds the saved-list preferences (id 0, type TRACK_LIST) to match the list being sent;
		// commit writes them before the service starts.
		app.getSharedPreferences("prefsPisme", 0).edit().putInt("prefsID", 0)
				.putString("prefsTitle", "DUMMY").putString("prefsType", AppState.TRACK_LIST).commit();
		return start(new Intent(app, MusicEqService.class).setAction("hr.torbevan.action.PLAY").putExtras(bundle));
	}

	private MusicEqService start(Intent intent) {
		// Only the first call creates the service with this intent; later calls reuse it, so
		// playlist, mediaPlayer and other fields carry over between commands.
		if (controller == null) {
			controller = Robolectric.buildService(MusicEqService.class, intent).create();
		}
		controller.withIntent(intent).startCommand(0, ++startId);
		// A condition that is always true still gets four looper passes and about 160 ms of sleep
		// (100 + 20 + 20 + 20), because settle checks nothing before its fourth pass.
		settle(() -> true);
		return controller.get();
	}

	private MusicEqService command(String action) {
		return start(new Intent(app, MusicEqService.class).setAction(action));
	}

	/** Hands the service the next start request the app sent, as the system would. */
	private MusicEqService deliverStarted(String action) {
		Intent sent;
		// Skips other queued start requests, for example a PAUSE ahead of the wanted PLAY; the
		// loop stops when the queue is empty.
		do {
			sent = shadowOf(app).getNextStartedService();
		} while (sent != null && !action.equals(sent.getAction()));
		assertTrue("no " + action + " sent", sent != null);
		// Hands over the exact intent the app sent, extras included, to the shared controller.
		return start(sent);
	}

	/** The service hands work to threads; runs the main looper until the condition holds. */
	private static void settle(BooleanSupplier done) {
		// Capped at 100 passes: a condition that never holds gives up after about 100 + 99 × 20 =
		// 2080 ms without failing, and the caller's asserts report it.
		for (int i = 0; i < 100; i++) {
			try {
				Thread.sleep(i == 0 ? 100 : 20);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Checked only from the fourth pass on, so even an already true condition gets three
			// idles first.
			if (i > 2 && done.getAsBoolean()) {
				return;
			}
		}
	}

	private static void assertPlaying(Track expected, MusicEqService service) {
		// Compares both the player and the service's own bookkeeping, so a desync between them
		// also fails.
		assertEquals(DataSource.toDataSource(expected.getPath()),
				shadowOf(service.mediaPlayer).getDataSource());
		assertTrue(service.mediaPlayer.isPlaying());
		assertEquals(PlaybackState.Playing, service.playerState);
	}

	@Test
	public void playStartsAtTheTappedTrackThenSkipAndRewindMove() {
		// Index 1 of three is used, so starting at 0 by mistake would be caught.
		MusicEqService service = play(tracks, 1);
		assertPlaying(tracks.get(1), service);
		// SKIP moves from index 1 to 2, then REWIND moves back from 2 to 1.
		assertPlaying(tracks.get(2), command("hr.torbevan.action.SKIP"));
		assertPlaying(tracks.get(1), command("hr.torbevan.action.REWIND"));

		// A new list while playing replaces the queue and starts the tapped track.
		ArrayList<Track> other = new ArrayList<Track>(tracks.subList(0, 2));
		assertPlaying(other.get(0), play(other, 0));
		// Same instance as the first play because the controller is reused, so its playlist now
		// holds the two-track replacement.
		assertEquals(2, service.playlist.size());

		command("hr.torbevan.action.PAUSE");
		assertFalse(service.mediaPlayer.isPlaying());
		assertEquals(PlaybackState.Paused, service.playerState);
	}

	@Test
	public void notificationShowsTheTitleAndItsNextButtonSkips() {
		final MusicEqService service = play(tracks, 0);
		// Looked up by the id the service posted its notification under.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(service.notificationId);
		// Inflating the RemoteViews gives real views whose buttons fire their pending intents on
		// click.
		View view = n.contentView.apply(app, null);
		assertEquals(tracks.get(0).getTitle(),
				((TextView) view.findViewById(R.id.notinaslovpisme)).getText().toString());
		// Tapping the notification body must open Glovni.
		assertEquals(Glovni.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		view.findViewById(R.id.naprid).performClick();
		// Waits on the service's own index reaching 1 rather than a fixed number of passes.
		settle(() -> service.currentIndex == 1);
		assertPlaying(tracks.get(1), service);
	}

	@Test
	public void startAfterARestartResumesTheSavedListTrackAndPosition() {
		MusicLibrary library = new MusicLibrary(app);
		int albumId = tracks.get(0).getAlbumId();
		ArrayList<Track> album = library.getTracksByAlbum(albumId);
		// Creates a playlist row named "Mix"; its id is the last segment of the returned uri.
		Uri list = app.getContentResolver().insert(Uri.parse("content://media/external/audio/playlists"), name("Mix"));
		int playlistId = Integer.parseInt(list.getLastPathSegment());
		// Members go in reversed, tracks 2, 1, 0 with play orders 0, 1, 2, so the playlist queue
		// differs from the plain track list.
		for (int i = 0; i < 3; i++) {
			ContentValues member = new ContentValues();
			member.put("audio_id", tracks.get(2 - i).getId());
			member.put("play_order", i);
			app.getContentResolver().insert(Uri.withAppendedPath(list, "members"), member);
		}
		ArrayList<Track> playlist = library.getPlaylistTracks(playlistId);
		library.close();
		assertEquals(3, playlist.size());

		// Each case is the queue, the list id and the list type given to playTracks, one each for
		// a plain list, an album and a playlist.
		Object[][] cases = { { tracks, 0, AppState.TRACK_LIST }, { album, albumId, AppState.TYPE_ALBUM },
				{ playlist, playlistId, AppState.TYPE_PLAYLIST } };
		for (Object[] c : cases) {
			@SuppressWarnings("unchecked")
			ArrayList<Track> queue = (ArrayList<Track>) c[0];
			MusicUtils.playTracks(app, queue, false, (Integer) c[1], "DUMMY", (String) c[2]);
			// playTracks only asks for a start; the request is handed to the service here.
			deliverStarted("hr.torbevan.action.PLAY");
			// SKIP moves to queue index 1, and seeking to 5000 ms makes the saved position differ
			// from 0.
			command("hr.torbevan.action.SKIP").seekTo(5000);
			final SharedPreferences saved = app.getSharedPreferences("prefsPisme", 0);
			// The previous case saved 5000 too, so only a save made by this pause may end the wait.
			saved.edit().remove("prefsSeek").commit();
			command("hr.torbevan.action.PAUSE");
			final int savedId = queue.get(1).getId();
			// Waits for both the position and the track id, so the restart below reads a complete
			// save.
			settle(() -> saved.getInt("prefsSeek", 0) == 5000 && saved.getInt("prefsPismaID", 0) == savedId);
			controller.destroy();
			controller = null;

			// START carries no list, so the new service must rebuild queue, track and position
			// from preferences alone.
			MusicEqService resumed = command("hr.torbevan.action.START");
			// The list type is the message, so a failure names the case; ids compares order as
			// well as content.
			assertEquals((String) c[2], ids(queue), ids(resumed.playlist));
			assertEquals(DataSource.toDataSource(queue.get(1).getPath()),
					shadowOf(resumed.mediaPlayer).getDataSource());
			assertEquals(5000, resumed.mediaPlayer.getCurrentPosition());
			// A restored service must be paused at the saved position, not playing.
			assertEquals(PlaybackState.Paused, resumed.playerState);
			// Destroyed again so the next case starts from a fresh service.
			controller.destroy();
			controller = null;
		}
	}

	@Test
	public void shufflingAFolderInWhileAnAlbumPlaysSavesTheFolder() {
		MusicLibrary library = new MusicLibrary(app);
		int albumId = tracks.get(0).getAlbumId();
		ArrayList<Track> album = library.getTracksByAlbum(albumId);
		// The folder holding track 1; its tracks become the second, shuffled queue.
		String folder = new File(tracks.get(1).getPath()).getParent();
		ArrayList<Track> inFolder = library.searchMusicByPath(folder);
		library.close();
		// An album plays first, so the saved type is the album's until the folder replaces it.
		MusicUtils.playTracks(app, album, false, albumId, "DUMMY", AppState.TYPE_ALBUM);
		deliverStarted("hr.torbevan.action.PLAY");
		MusicUtils.playTracks(app, new ArrayList<Track>(inFolder), true, 0, folder, AppState.TYPE_PATH);
		MusicEqService service = deliverStarted("hr.torbevan.action.PLAY");
		assertPlaying(inFolder.get(0), service);
		service.seekTo(5000);
		command("hr.torbevan.action.PAUSE");
		final SharedPreferences saved = app.getSharedPreferences("prefsPisme", 0);
		// The seek of 5000 ms shows the pause's save has landed before the type is checked.
		settle(() -> saved.getInt("prefsSeek", 0) == 5000);
		// The type must be the folder's, not the album's left over from the first play.
		assertEquals(AppState.TYPE_PATH, saved.getString("prefsType", null));
	}

	private static ContentValues name(String name) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		return v;
	}

	/**
	 * Every id is followed by a space, so ids 7, 3, 9 give "7 3 9 "; two lists match only with the
	 * same ids in the same order.
	 */
	private static String ids(ArrayList<Track> list) {
		StringBuilder b = new StringBuilder();
		for (Track t : list) {
			b.append(t.getId()).append(' ');
		}
		return b.toString();
	}

	@Test
	public void losingAudioFocusPausesOrDucksAndRegainingResumes() {
		MusicEqService service = play(tracks, 0);
		// The listener comes from the service's last focus request, so calling it acts as the
		// system would.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(
				(AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(service.mediaPlayer.isPlaying());
		// Ducking keeps playback going at volume 0.1.
		assertEquals(0.1f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(service.mediaPlayer.isPlaying());

		// Regaining focus resumes and restores full volume after both the duck and the loss.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.mediaPlayer.isPlaying());
		assertEquals(1f, shadowOf(service.mediaPlayer).getLeftVolume(), 0.001f);

		// Previous, pressed after another app took the focus, takes it back and plays.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		// REWIND from index 0 wraps to the last track, index 2, and must play despite the lost
		// focus.
		assertPlaying(tracks.get(2), command("hr.torbevan.action.REWIND"));
	}

	@Test
	public void aTrackThatCannotBePreparedLeavesPlayWorking() {
		MusicEqService service = play(tracks, 0);
		// The player built by play is released before its replacement is put in.
		service.mediaPlayer.release();
		// The next file cannot be read the first time, as a device's decoder reports it.
		MediaPlayer player = new MediaPlayer() {
			private boolean failed;

			@Override
			public void prepare() throws IOException {
				if (!failed) {
					failed = true;
					throw new IOException("unreadable");
				}
				super.prepare();
			}
		};
		// The service is set as the prepared listener, as it is for its own player.
		player.setOnPreparedListener(service);
		service.mediaPlayer = player;
		command("hr.torbevan.action.SKIP");
		// The failing SKIP shows the file_format toast and leaves the service Stopped.
		assertEquals(app.getString(R.string.file_format), ShadowToast.getTextOfLatestToast());
		assertEquals(PlaybackState.Stopped, service.playerState);
		// PLAY then prepares track 1, so the queue position chosen by the failed skip is kept.
		assertPlaying(tracks.get(1), command("hr.torbevan.action.PLAY"));
	}

	@Test
	public void headphonesUnpluggedPausesUnlessTheHeadsetOptionIsOff() {
		MusicEqService service = play(tracks, 0);
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.Headphones), ShadowToast.getTextOfLatestToast());
		// The receiver does not pause by itself; it sends a PAUSE start request, handed to the
		// service here.
		deliverStarted("hr.torbevan.action.PAUSE");
		assertFalse(service.mediaPlayer.isPlaying());

		// With "checkbox_preference" off, the same broadcast must send no start request at all.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbox_preference", false).commit();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void mediaButtonNextSkipsAndPlayPauseResumesOnceTheServiceEnded() {
		play(tracks, 0);
		// A NEXT key press becomes a SKIP start request.
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertPlaying(tracks.get(1), deliverStarted("hr.torbevan.action.SKIP"));

		command("hr.torbevan.action.PAUSE");
		final SharedPreferences saved = app.getSharedPreferences("prefsPisme", 0);
		// The skipped-to track must be saved before the service ends, since the next start resumes
		// from it.
		settle(() -> saved.getInt("prefsPismaID", 0) == tracks.get(1).getId());
		controller.destroy();
		controller = null;
		// With no service running, play/pause sends TOGGLE_PLAYBACK, which restores track 1 and
		// plays it.
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertPlaying(tracks.get(1), deliverStarted("hr.torbevan.action.TOGGLE_PLAYBACK"));
	}

	private void press(int key) {
		// Only a key-down event is sent; idling the looper delivers the broadcast.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void widgetShowsTheTrackAndItsButtonsWork() {
		play(tracks, 0);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Views are rebuilt on every update, so getViewFor shows the latest RemoteViews.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(DubWidgetProvider.class, R.layout.widget_layout);
		View view = widgets.getViewFor(id);
		// The widget text is the title and artist joined by " - ".
		assertEquals(tracks.get(0).getTitle() + " - " + tracks.get(0).getArtist(),
				((TextView) view.findViewById(R.id.song_info)).getText().toString());

		shadowOf(app).clearStartedServices();
		view.findViewById(R.id.play_button).performClick();
		view.findViewById(R.id.skip_button).performClick();
		view.findViewById(R.id.rew_button).performClick();
		// One request per click, in click order; play sends PAUSE because a track is already
		// playing.
		assertEquals("hr.torbevan.action.PAUSE", shadowOf(app).getNextStartedService().getAction());
		assertEquals("hr.torbevan.action.SKIP", shadowOf(app).getNextStartedService().getAction());
		assertEquals("hr.torbevan.action.REWIND", shadowOf(app).getNextStartedService().getAction());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, one plus gives 6 and two minuses give 4, so each button moves the music
		// stream by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		view.findViewById(R.id.plus_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		view.findViewById(R.id.minus_button).performClick();
		view.findViewById(R.id.minus_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void widgetButtonsAllShowOnOneLineAtItsMinimumWidth() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View view = widgets.getViewFor(widgets.createWidget(DubWidgetProvider.class, R.layout.widget_layout));
		XmlResourceParser info = app.getResources().getXml(R.xml.widget_info);
		// Advances to the first start tag, the root element, whose attributes hold the widget's
		// size.
		while (info.next() != XmlResourceParser.START_TAG) {
		}
		// minWidth in pixels, or 0 if the attribute is absent.
		int width = app.getResources().obtainAttributes(info, new int[] { android.R.attr.minWidth })
				.getDimensionPixelSize(0, 0);
		// Exact width with unconstrained height mimics the narrowest widget.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		view.layout(0, 0, width, view.getMeasuredHeight());
		for (int id : new int[] { R.id.rew_button, R.id.play_button, R.id.skip_button, R.id.minus_button,
				R.id.plus_button }) {
			View button = view.findViewById(id);
			assertTrue(button.getWidth() > 0);
			// Only text buttons are checked for wrapping; every button must have some width.
			assertTrue(!(button instanceof TextView) || ((TextView) button).getLineCount() == 1);
		}
	}

	@Test
	public void installReferrerStoresAFiveDigitCode() {
		// The referrer "12345" must be stored under "prefsKod" in "prefsNasumicni".
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "12345"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12345", app.getSharedPreferences("prefsNasumicni", 0).getString("prefsKod", null));
	}
}
