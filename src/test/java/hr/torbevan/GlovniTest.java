/*
 * Drives the player screen under Robolectric, opened the way a song tap opens it. setUp binds a
 * directly created MusicEqService and calls MusicUtils.playTracks. It then builds Glovni from the
 * activity intent that call starts. The run helper stands in for Android's delivery of
 * started-service intents: it steps the main looper clock in 50 ms slices and hands each queued
 * intent to the service's onStartCommand. That lets tests check times, progress, seeking, volume,
 * spectrum, toggles, preference reactions and the ad banner against both the screen and the
 * service.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVisualizer;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

/** The player screen as a tap on the song list opens it (MusicUtils.playTracks), bound to MusicEqService. */
@RunWith(RobolectricTestRunner.class)
public class GlovniTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MusicEqService service;
	private ActivityController<Glovni> screen;
	private Glovni g;
	private ArrayList<Track> tracks;

	@Before
	public void setUp() {
		// AppState's flags are static, so each test sets them to known values rather than relying
		// on whatever ran before.
		AppState.adFree = false;
		AppState.showAd = false;
		AppState.pendingPromo = false;
		TestMedia.samples();
		MusicLibrary library = new MusicLibrary(app);
		tracks = library.getSortedTracks();
		library.close();
		// The service is created directly, not started, so intents reach it only through run().
		service = Robolectric.buildService(MusicEqService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicEqService.class),
				service.onBind(null));
		// This is the song-tap call: no shuffle, list id -1, an empty title and the TRACK_LIST
		// query type.
		MusicUtils.playTracks(app, tracks, false, -1, "", AppState.TRACK_LIST);
		Intent open = shadowOf(app).getNextStartedActivity();
		run(100); // the service takes PLAY before the screen binds
		assertEquals(Glovni.class.getName(), open.getComponent().getClassName());
		// The screen is built from the very intent playTracks started, extras included.
		screen = Robolectric.buildActivity(Glovni.class, open).setup();
		g = screen.get();
		run(100);
	}

	@Test
	public void showsTrackAndTimesThatAdvanceWhilePlaying() {
		assertEquals(tracks.get(0).getTitle(), text(R.id.naslov));
		assertEquals(tracks.get(0).getArtist(), text(R.id.umjetnik));
		assertEquals("0:00", text(R.id.trenutno));
		// The total time label shows the track's duration text as the Track reports it.
		assertEquals(tracks.get(0).getDuration(), text(R.id.ukupno));
		run(3000);
		assertEquals("0:03", text(R.id.trenutno));
		// Progress is a percentage: elapsed ms times 100 over the track length in ms, with integer
		// division; 3100 ms of a 200000 ms track would give 1.
		assertEquals(3100 * 100 / firstLength(), g.trackSeekBar.getProgress());
		click(R.id.graphicsHolder); // the panel swaps to the album art, or its fallback
		// The album art view replaces the spectrum as the holder's first child.
		assertSame(g.artView, g.graphicsHolder.getChildAt(0));
		assertNotNull(g.artView.getDrawable());
	}

	@Test
	public void lengthOverAnHourShowsTwoMinuteDigits() {
		// 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, hence "1:02:05".
		TestMedia.add("Long Night", "Ana", "First Light", "Rock", 3725000);
		MusicLibrary library = new MusicLibrary(app);
		// Playing the search result sends a new PLAY for this one track; run() then delivers it.
		MusicUtils.playTracks(app, library.searchTracks("Long Night"), false, -1, "", AppState.TRACK_LIST);
		library.close();
		run(1100);
		assertEquals("1:02:05", text(R.id.ukupno));
	}

	@Test
	public void pauseStopsTheTimeAndBlinksIt() {
		assertEquals(PlaybackState.Playing, service.playerState);
		run(2000);
		click(R.id.kreni);
		assertEquals(PlaybackState.Paused, service.playerState);
		run(2000);
		// Two paused seconds leave the time where the pause stopped it.
		assertEquals("0:02", text(R.id.trenutno));
		int before = g.elapsedTimeView.getVisibility();
		run(500);
		// Within 500 ms the elapsed-time view's visibility changes, which is the blink.
		assertNotEquals(before, g.elapsedTimeView.getVisibility());
		click(R.id.kreni);
		assertEquals(PlaybackState.Playing, service.playerState);
		run(1000);
		// After resuming, the blink stops with the view visible and the time moving again.
		assertEquals(View.VISIBLE, g.elapsedTimeView.getVisibility());
		assertEquals("0:03", text(R.id.trenutno));
	}

	@Test
	public void nextAndPreviousChangeTheTrack() {
		click(R.id.naprid);
		assertEquals(tracks.get(1).getTitle(), text(R.id.naslov));
		click(R.id.nazod);
		assertEquals(tracks.get(0).getTitle(), text(R.id.naslov));
	}

	@Test
	public void holdingNextSeeksForwardInFourSecondStepsUntilRelease() {
		// Playback is paused first, so only the seeks can move the position.
		click(R.id.kreni); // paused, so only the seeks move the position
		long start = service.getPosition();
		View next = g.findViewById(R.id.naprid);
		touch(next, MotionEvent.ACTION_DOWN);
		run(600); // long press, then one step at once
		assertEquals(start + 4000, service.getPosition());
		// Another 4000 ms step comes within the next 500 ms while the finger stays down.
		run(500);
		assertEquals(start + 8000, service.getPosition());
		touch(next, MotionEvent.ACTION_UP);
		run(2000);
		// After release, two more seconds add no step.
		assertEquals(start + 8000, service.getPosition());
		touch(next, MotionEvent.ACTION_DOWN);
		run(600);
		touch(next, MotionEvent.ACTION_CANCEL); // the shade is pulled: the hold ends too
		run(1000);
		// The second hold adds one step before the cancel, and none after it.
		assertEquals(start + 12000, service.getPosition());
		assertEquals(tracks.get(0).getTitle(), text(R.id.naslov)); // a hold is not a skip
	}

	@Test
	public void draggingTheBarSeeks() {
		SeekBar bar = g.findViewById(R.id.traka);
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		// Progress is in percent, so 50 stands for half the track's length.
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		run(100);
		assertEquals(firstLength() / 2, service.getPosition(), 200); // playing on for 0.1 s
	}

	@Test
	public void dialSetsStreamVolumeAndLabel() {
		g.volumeSeekBar.setProgress(75);
		AudioManager am = (AudioManager) app.getSystemService(AudioManager.class);
		// The stream volume is progress divided by volumeScale with integer division; a scale of 5
		// would give 15.
		assertEquals(75 / g.volumeScale, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The label is that same volume padded to two digits, e.g. 7 shows as "07".
		assertEquals(String.format("%02d", 75 / g.volumeScale), text(R.id.jacina));
	}

	@Test
	public void spectrumFollowsTheFftOfTheServiceSession() throws Exception {
		assertTrue(g.graphicsHolder.getChildAt(0) instanceof SpectrumView);
		// The spectrum is the holder's first child on opening, and the visualizer is already
		// enabled.
		assertTrue(g.visualizer.getEnabled());
		ShadowVisualizer visualizer = Shadow.extract(g.visualizer);
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getFft(byte[] fft) {
				fft[10] = 100; // bin 5 real part: 40 dB in band 4 of 16 for a 1024-byte capture
				return 0;
			}
		});
		g.fftBuffer = new byte[1024]; // Robolectric's Visualizer reports capture size 0
		// AsyncTasks run inline on the posting thread, so the FFT is processed within run(100).
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		run(100);
		assertEquals(40f, g.bandLevels[4], 0.01f);
		// Bins left at zero give exactly 0 in band 0.
		assertEquals(0f, g.bandLevels[0], 0f);

		// A strip only a few pixels tall or wide still lays out.
		g.graphicsHolder.getChildAt(0).layout(0, 0, 2, 5);
	}

	@Test
	public void shuffleAndRepeatReachTheServiceAndOutliveIt() {
		click(R.id.shuffle);
		click(R.id.repeat);
		assertTrue(service.isShuffle());
		assertTrue(service.isRepeat());
		// Repeat is cleared on the service directly, so after resume the toggles must reflect the
		// service and not what was last clicked.
		service.setRepeat(false);
		screen.pause().resume();
		run(100);
		assertTrue(((ToggleButton) g.findViewById(R.id.shuffle)).isChecked());
		assertFalse(((ToggleButton) g.findViewById(R.id.repeat)).isChecked());

		click(R.id.repeat);
		// Playback is paused before the service ends.
		click(R.id.kreni);
		screen.pause();
		service.onDestroy(); // the service ends; a new one starts when the screen comes back
		service = Robolectric.buildService(MusicEqService.class).create().get();
		// The new service's binder is registered, so the resumed screen binds to it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicEqService.class),
				service.onBind(null));
		screen.resume();
		run(100);
		assertTrue(((ToggleButton) g.findViewById(R.id.shuffle)).isChecked());
		assertTrue(((ToggleButton) g.findViewById(R.id.repeat)).isChecked());
		// Shuffle and repeat come back on the new service, and the screen shows the saved track.
		assertEquals(tracks.get(0).getTitle(), text(R.id.naslov)); // the saved track, in the shuffled list
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void shuffleAndRepeatLabelsStayOnOneLineInBothThemes() {
		// Each theme value is committed before the screen is built, so each new screen starts in
		// that theme.
		for (String theme : new String[] { "-1", "0" }) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("teme_preference", theme).commit();
			Glovni shown = Robolectric.buildActivity(Glovni.class).setup().get();
			run(100);
			// Native graphics and the 320×470 dp qualifiers give real text measuring, so a wrapped
			// label would report more lines.
			assertEquals(1, ((TextView) shown.findViewById(R.id.shuffle)).getLineCount());
			assertEquals(1, ((TextView) shown.findViewById(R.id.repeat)).getLineCount());
		}
	}

	@Test
	public void menuOpensEqualizerAndLibrary() {
		// clickMenuItem returns true only when the menu item was handled.
		assertTrue(shadowOf(g).clickMenuItem(R.id.action_eq));
		assertEquals(eqview.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(g).clickMenuItem(R.id.action_lists));
		assertEquals(Liste.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void preferenceChangesRestartPlayerAndScreen() {
		// Lets pending start-up work finish before the preferences change.
		run(100);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("compat_player_checkbox_preference", false).commit();
		// Turning the compat player preference off first stops the service.
		assertEquals("hr.torbevan.action.STOP", shadowOf(app).getNextStartedService().getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The new PLAY comes only after the main looper clock moves on 500 ms.
		assertEquals("hr.torbevan.action.PLAY", shadowOf(app).getNextStartedService().getAction());

		prefs.edit().putString("teme_preference", "0").commit();
		// A theme change finishes the screen and restarts the app from Start.
		assertTrue(g.isFinishing());
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Start.class.getName(), restart.getComponent().getClassName());
		// The flags must match exactly, so any further flag on the intent fails this.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
	}

	@Test
	public void bannerUnlessAdFreeAndInvitePromptUntilSkipped() {
		assertEquals(View.VISIBLE, g.findViewById(R.id.adView).getVisibility());
		AppState.adFree = true;
		AppState.pendingPromo = true;
		screen.pause().resume();
		// Resuming reads AppState again: adFree hides the banner and a pending promo is consumed.
		assertEquals(View.GONE, g.findViewById(R.id.adView).getVisibility());
		assertFalse(AppState.pendingPromo);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) shadowOf(prompt).getView()).setChecked(true);
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The skip choice is kept in the prefsNasumicni preferences.
		assertTrue(app.getSharedPreferences("prefsNasumicni", 0).getBoolean("skipMessage", false));

		AppState.pendingPromo = true;
		screen.pause().resume();
		assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog()); // no second prompt
	}

	private long firstLength() {
		// Finds the sample whose title matches the first queued track; column 4 is its length in
		// ms as text.
		for (String[] s : TestMedia.SAMPLES)
			if (s[0].equals(tracks.get(0).getTitle()))
				return Long.parseLong(s[4]);
		// Reached only when no sample has that title.
		throw new AssertionError();
	}

	private String text(int id) {
		return ((TextView) g.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		g.findViewById(id).performClick();
		// 100 ms lets any service command the click starts be delivered and the screen update.
		run(100);
	}

	private static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		// Dispatched without idling; callers use run() to let time pass.
		v.dispatchTouchEvent(e);
		// The event is recycled after dispatch.
		e.recycle();
	}

	/** Lets ms pass on the clock, handing started-service intents to the service as Android would. */
	private void run(long ms) {
		// Steps of 50 ms; run(100) visits t = 0, 50 and 100, moving the clock 50 + 50 ms and only
		// idling at the last step.
		for (long t = 0; t <= ms; t += 50) {
			Intent i;
			// Drains every queued started-service intent before moving time, so a command and its
			// effects land in the same slice.
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				if (i.getAction() != null) // Robolectric also lists the bind intent
					service.onStartCommand(i, 0, 1);
			}
			try {
				Thread.sleep(15); // the service broadcasts from its own short threads
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Runs tasks due now, including broadcasts the short sleep let through.
			shadowOf(Looper.getMainLooper()).idle();
			if (t < ms)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
		}
	}
}
