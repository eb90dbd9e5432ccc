/*
 * Drives the equalizer screen under Robolectric against a real MusicEqService instance. setUp
 * seeds the sample tracks and starts the service playing them with a PLAY intent. It registers the
 * service's binder so the screen's bindService reaches that same instance, and only then builds
 * the eqview activity. Tests act through touch events on sliders and knobs and through the preset
 * popup and dialogs, idling the main looper after each step. They read results both from on-screen
 * labels and from the service's live effect objects, fetched by reflection.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

/** The equalizer screen as the app opens it, bound to a running MusicEqService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqviewTest.RangedEqualizer.class)
public class EqviewTest {

	/** A device whose equalizer bands range over -1500..1500 mB (Robolectric's reports 0..0). */
	@Implements(Equalizer.class)
	public static class RangedEqualizer extends ShadowEqualizer {
		/**
		 * Answers only the level-range query with fixed values and passes every other parameter to
		 * Robolectric's own shadow.
		 */
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
			// ByteBuffer.equals compares the remaining bytes, so this matches only a 4-byte
			// native-order buffer holding the level-range id; buf() leaves the position at 0
			// because putInt with an index does not move it.
			if (param.equals(buf().putInt(0, Equalizer.PARAM_LEVEL_RANGE))) {
				// Minimum at byte 0 and maximum at byte 2, each a native-order short in millibels,
				// so the range reads as -1500..1500.
				return Optional.of(buf().putShort(0, (short) -1500).putShort(2, (short) 1500));
			}
			return super.getDefaultParameter(param);
		}
	}

	/**
	 * Parallel arrays: index b in BARS and LABELS is the slider and the label the tests pair with
	 * equalizer band b.
	 */
	private static final int[] BARS = { R.id.Bar60, R.id.Bar230, R.id.Bar910, R.id.Bar3, R.id.Bar14 };
	private static final int[] LABELS = { R.id.text60, R.id.text230, R.id.text910, R.id.text3, R.id.text14 };

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced each time startService runs, so a test that restarts the service reads effects from
	 * the new instance.
	 */
	private ServiceController<MusicEqService> service;
	/**
	 * Replaced by openScreen; tests that destroy the screen must reopen it before using text() or
	 * drag().
	 */
	private ActivityController<eqview> screen;
	private ArrayList<Track> tracks;

	@Before
	public void setUp() {
		// The sample tracks must be in place before MusicLibrary reads them.
		TestMedia.samples();
		MusicLibrary library = new MusicLibrary(app);
		tracks = new ArrayList<Track>(library.getAllTracks());
		// The tracks are copied into a list first, so the library can be closed before the service
		// gets them.
		library.close();
		// The service starts before the screen opens, so the screen's bind finds a running service
		// that is already playing.
		startService();
		openScreen();
	}

	@Test
	public void eachSliderAtTopAndBottomSetsItsBandAndLabel() {
		// Each band goes to the top and then the bottom, so both ends are checked per slider.
		for (int b = 0; b < 5; b++) {
			drag(BARS[b], true);
			assertEquals(1499, band(b)); // the service keeps the level just under the range's top
			assertEquals("+15", text(LABELS[b]));
			// The same drag helper in the other direction reaches exactly the range minimum,
			// -1500, with no offset like the top's.
			drag(BARS[b], false);
			assertEquals(-1500, band(b));
			assertEquals("-15", text(LABELS[b]));
		}
		// Once sliders have been moved by hand, the preset label reads string a55.
		assertEquals(app.getString(R.string.a55), text(R.id.presettxt));
	}

	@Test
	public void bassKnobAtHalfSetsBassBoostStrength() {
		// The virtualizer knob is set first, so the last assert can show that touching the bass
		// knob leaves it alone.
		View virt = screen.get().findViewById(R.id.circularVirt);
		// The right edge is a quarter of the way round, and only the virtualizer follows it.
		touch(virt, MotionEvent.ACTION_DOWN, virt.getWidth() - 10, virt.getHeight() / 2f);
		touch(virt, MotionEvent.ACTION_UP, virt.getWidth() - 10, virt.getHeight() / 2f);
		View knob = screen.get().findViewById(R.id.circularBass);
		// Straight below the centre is half-way round an arc that starts at the top.
		touch(knob, MotionEvent.ACTION_DOWN, knob.getWidth() / 2f, knob.getHeight() - 10);
		touch(knob, MotionEvent.ACTION_UP, knob.getWidth() / 2f, knob.getHeight() - 10);
		// BassBoost strength runs 0..1000, so half-way round the arc is 500.
		assertEquals(500, this.<BassBoost>effect("bassBoost").getRoundedStrength());
		// Still the quarter the right-edge touch gave, 250 of 1000.
		assertEquals(250, this.<Virtualizer>effect("virtualizer").getRoundedStrength());
	}

	@Test
	public void bassKnobDraggedOnPastItsEndStaysAtMax() {
		View knob = screen.get().findViewById(R.id.circularBass);
		// The knob's sweep starts at the top and runs almost all the way round.
		knobTouch(knob, MotionEvent.ACTION_DOWN, 250);
		// 265° is 5° short of the top, where the sweep starts; the next move to 280° goes past it.
		knobTouch(knob, MotionEvent.ACTION_MOVE, 265);
		knobTouch(knob, MotionEvent.ACTION_MOVE, 280);
		// Released beyond the end of the sweep, the strength must stay at its maximum of 1000 and
		// not drop back to the start.
		knobTouch(knob, MotionEvent.ACTION_UP, 280);
		assertEquals(1000, this.<BassBoost>effect("bassBoost").getRoundedStrength());
	}

	/** Touches the knob's track at that angle, clockwise from 3 o'clock. */
	private static void knobTouch(View knob, int action, double degrees) {
		// The touch point sits on a circle 10 px inside half the view's height, around its centre.
		float r = knob.getHeight() / 2f - 10;
		// Screen y grows downward, so adding r·sin moves clockwise: 90° gives a point straight
		// below the centre, 270° straight above it.
		double a = Math.toRadians(degrees);
		touch(knob, action, knob.getWidth() / 2f + r * (float) Math.cos(a), knob.getHeight() / 2f + r * (float) Math.sin(a));
	}

	@Test
	public void effectTogglesTappedBeforeTheServiceConnectsAreKept() {
		// The screen is torn down and the service made unbindable, so the reopened screen never
		// gets a connection.
		screen.pause().stop().destroy();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicEqService.class));
		openScreen();
		// No connection has arrived, so the screen's service field is still null when the toggle
		// is tapped.
		assertNull(screen.get().service);
		ToggleButton bassOn = screen.get().findViewById(R.id.OnBass);
		bassOn.performClick();
		assertTrue(bassOn.isChecked());
		// With no service, the tap is still stored under prefsBASSOn1 in the prefsEQOn
		// preferences.
		assertTrue(app.getSharedPreferences("prefsEQOn", 0).getBoolean("prefsBASSOn1", false));
		// The tap also starts the service with a START intent; only the last started intent is
		// checked.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		assertEquals("hr.torbevan.action.START", started.get(started.size() - 1).getAction());
	}

	@Test
	public void eqToggleReleasesAndCreatesEqualizerAndIsRemembered() {
		ToggleButton eqOn = screen.get().findViewById(R.id.OnEQ);
		assertTrue(eqOn.isChecked());
		eqOn.performClick();
		// Switching EQ off leaves the service's equalizer field null, not just disabled.
		assertNull(this.<Equalizer>effect("equalizer"));
		screen.pause().stop().destroy();
		// A fresh screen must read the off state back, showing it as unchecked.
		openScreen();
		eqOn = screen.get().findViewById(R.id.OnEQ);
		assertFalse(eqOn.isChecked());
		eqOn.performClick();
		// Switching on again gives the service a new equalizer object.
		assertNotNull(this.<Equalizer>effect("equalizer"));
	}

	@Test
	public void presetA50SetsTheBands() {
		pickPreset(app.getString(R.string.a50));
		// The test reads a step as band level divided by 95 with integer division, which truncates
		// toward zero. For example, step 10 accepts any level from 950 to 1044, and step -2 any
		// from -284 to -190.
		int[] steps = { -2, 4, 10, 2, -4 };
		for (int b = 0; b < 5; b++) {
			assertEquals(steps[b], band(b) / 95);
			// Positive steps are labelled with a leading +, negative ones carry their own minus
			// sign.
			assertEquals((steps[b] > 0 ? "+" : "") + steps[b], text(LABELS[b]));
		}
		assertEquals(app.getString(R.string.a50), text(R.id.presettxt));
	}

	@Test
	public void savedPresetComesBackAfterPickingAnother() {
		// Band 0 goes to the bottom so the saved preset can be told apart from the built-in one
		// picked later.
		drag(R.id.Bar60, false);
		String upper = text(R.id.text230); // left where it was, in the upper half
		drag(R.id.Bar14, -20); // 150 px to 170 of 180: the label's step there is not the nearest one
		assertEquals("+14", text(R.id.text14));
		savePreset("Mine");
		assertEquals("Mine", text(R.id.presettxt));
		// Picking a built-in preset in between moves band 0 to +10, so the later -15 can only come
		// from the saved preset.
		pickPreset(app.getString(R.string.a46));
		assertEquals("+10", text(R.id.text60));
		pickPreset("Mine");
		assertEquals("-15", text(R.id.text60));
		assertEquals(upper, text(R.id.text230));
		assertEquals("+14", text(R.id.text14));
		// The saved level reaches the equalizer itself, not just the label.
		assertEquals(-1500, band(0));
	}

	@Test
	public void longPressDeletesPreset() {
		drag(R.id.Bar60, false);
		savePreset("Mine");
		ListView list = openPresets();
		// The long-click listener is called directly with a null row view; only the position from
		// indexOf is given.
		list.getOnItemLongClickListener().onItemLongClick(list, null, indexOf(list, "Mine"), 0);
		idle();
		// Confirms the delete in the dialog the long press opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// openPresets clicks the label again each time, so each check reads a freshly built list.
		assertEquals(-1, indexOf(openPresets(), "Mine"));
		// Deleting a saved preset leaves the built-in ones in the list.
		assertTrue(indexOf(openPresets(), app.getString(R.string.a46)) >= 0);
	}

	@Test
	public void levelsSurviveReopeningAndServiceRestart() {
		drag(R.id.Bar60, true);
		screen.pause().stop().destroy();
		// Both the screen and the service are gone before the service starts again, so the level
		// must come back from stored state.
		service.destroy();
		startService();
		// Read from the new service's equalizer before any screen binds to it.
		assertEquals(1499, band(0));
		openScreen();
		assertEquals("+15", text(R.id.text60));
		// A screen reopened after manual levels shows the a55 preset label again.
		assertEquals(app.getString(R.string.a55), text(R.id.presettxt));
	}

	@Test
	public void backMainSettingsAndThemeLeaveTheScreen() {
		eqview eq = screen.get();
		// Each action starts an activity; nextStarted takes them off the queue in order.
		eq.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Glovni.class.getName(), nextStarted(eq));
		eq.findViewById(R.id.main).performClick();
		assertEquals(Glovni.class.getName(), nextStarted(eq));
		shadowOf(eq).clickMenuItem(R.id.action_settings);
		assertEquals(Preferences.class.getName(), nextStarted(eq));
		// Only writing the theme preference, with no click, makes the screen start Start and
		// finish itself.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("teme_preference", "0").commit();
		assertEquals(Start.class.getName(), nextStarted(eq));
		assertTrue(eq.isFinishing());
	}

	/** Starts the service playing the sample tracks, as a tap on a song row does. */
	private void startService() {
		// The track list travels in the intent's extras under AppState.TRACK_LIST, as a song tap
		// sends it.
		Bundle list = new Bundle();
		list.putParcelableArrayList(AppState.TRACK_LIST, tracks);
		// startCommand(0, 1) passes no flags and start id 1 to onStartCommand.
		service = Robolectric.buildService(MusicEqService.class, new Intent(app, MusicEqService.class)
				.setAction("hr.torbevan.action.PLAY").putExtras(list)).create().startCommand(0, 1);
		// The PLAY intent must leave the media player playing before any screen exists.
		assertTrue(service.get().mediaPlayer.isPlaying());
		// Registers this instance's binder, so a later bindService for MusicEqService connects to
		// it and not to a new one.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicEqService.class), service.get().onBind(null));
		// Runs whatever the start posted to the main looper before a screen opens.
		idle();
	}

	private void openScreen() {
		// setup() takes the activity through create, start and resume; idle() then runs posted
		// work such as the service connection.
		screen = Robolectric.buildActivity(eqview.class).setup();
		idle();
	}

	/** Drags a band slider far past one end of its track and lets it redraw. */
	private void drag(int barId, boolean up) {
		// 5000 px is beyond any slider track, so the drag ends clamped at one end.
		drag(barId, up ? -5000 : 5000);
	}

	/** Drags a band slider by px (down is positive) and lets it redraw. */
	private void drag(int barId, float by) {
		View bar = screen.get().findViewById(barId);
		// The drag starts at the bar's centre; to is the y the finger ends at.
		float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f, to = y + by;
		touch(bar, MotionEvent.ACTION_DOWN, x, y);
		touch(bar, MotionEvent.ACTION_MOVE, x, to);
		// The bar is drawn once into a throwaway bitmap between the move and the release, so
		// anything it updates while drawing is current when the finger lifts.
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		touch(bar, MotionEvent.ACTION_UP, x, to);
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now, with meta state 0.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		// Idling after every event lets the view's posted reactions run before the next event.
		idle();
	}

	private ListView openPresets() {
		screen.get().findViewById(R.id.presettxt).performClick();
		idle();
		// The preset list lives in the popup window the click opened, so it is looked up in the
		// latest popup's content view.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
	}

	private void pickPreset(String name) {
		ListView list = openPresets();
		// The click passes a null view; a name missing from the list gives position -1.
		list.performItemClick(null, indexOf(list, name), 0);
		idle();
	}

	private void savePreset(String name) {
		openPresets();
		View save = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.savepreset);
		// The save button must be visible in the popup for the save to go through it.
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		// The dialog's custom view is the EditText; the name is typed into it before the positive
		// button confirms.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared with equals, so only an item equal to the name as a String
			// matches.
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		// -1 when no item matches, which longPressDeletesPreset uses to show the preset is gone.
		return -1;
	}

	private String text(int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	private short band(int b) {
		// The level is a short in millibels, read from the service's current equalizer object.
		return this.<Equalizer>effect("equalizer").getBandLevel((short) b);
	}

	/** The service's live effect of that name (Robolectric keeps no list of effects on SDK 35). */
	private <T> T effect(String field) {
		// The field is read by name each time, so it follows a replaced effect, and gives null
		// once the service has released it.
		return ReflectionHelpers.getField(service.get(), field);
	}

	private static String nextStarted(eqview eq) {
		return shadowOf(eq).getNextStartedActivity().getComponent().getClassName();
	}

	private static ByteBuffer buf() {
		// A fresh 4-byte native-order buffer each call, sized for one int or two shorts.
		return ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
	}

	private static void idle() {
		// Runs the main looper's due tasks without moving its clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
