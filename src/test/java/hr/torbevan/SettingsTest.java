/*
 * Runs the settings, About, Legal, Remove ads and rescan screens under Robolectric, with each test
 * changing a preference or following an item and then checking the effect, usually after another
 * TestMedia.launch. The tests share static AppState, the "prefsNasumicni" preferences file that
 * codes() opens, and a cache file named after the application. The library checks need
 * TestMedia.samples() and a launch first, because songs() reads the fragments that a launch leaves
 * in AppState.
 */
package hr.torbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, About, Legal, Remove ads and the library refresh. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Robolectric's application for the test; broadcasts, recorded service starts and shared
	 * preferences all go through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * setup() takes the activity through create, start and resume, so preferences are already
	 * loaded when it returns; a null intent starts the screen bare.
	 */
	private static PreferenceActivity screen(Class<? extends PreferenceActivity> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the screen's item titled title, as a tap on it does. */
	private static Intent item(PreferenceActivity screen, String title) {
		// Only the top-level preferences of the root are searched, so an item nested in a
		// sub-screen ends in the AssertionError that carries the missing title.
		PreferenceScreen root = screen.getPreferenceScreen();
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			Preference p = root.getPreference(i);
			// String.valueOf turns a null title into "null" instead of throwing, so an untitled
			// item is simply skipped.
			if (title.equals(String.valueOf(p.getTitle()))) {
				screen.onPreferenceTreeClick(root, p);
				// Robolectric records the intent the click would have started; null here means the
				// item started no activity.
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError(title);
	}

	private static Preferences settings() {
		return (Preferences) screen(Preferences.class, null);
	}

	/**
	 * Building a Liste makes the app fill AppState.fragments; fragment 0 is taken as the Songs
	 * tab, and titles come back in adapter order, so a launch must come first.
	 */
	private List<String> songs() {
		Robolectric.buildActivity(Liste.class).setup();
		ListView list = (ListView) ((Fragment) AppState.fragments.get(0)).getView().findViewById(R.id.list);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Track) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the tests read and write the device code, ad-free flag and unlock
	 * target here.
	 */
	private SharedPreferences codes() {
		return app.getSharedPreferences("prefsNasumicni", 0);
	}

	@Test
	public void lightThemeRestartsThroughStartIntoLightScreens() {
		TestMedia.samples();
		TestMedia.launch();
		Liste liste = Robolectric.buildActivity(Liste.class).setup().get();
		assertEquals(R.color.artist_title_item, tabColour(liste));
		Preferences settings = settings();

		((ListPreference) settings.findPreference("teme_preference")).setValue("0");
		// Setting teme_preference to "0" closes both the settings screen and the library screen
		// that was open under it, and restarts the app at Start.
		assertTrue(settings.isFinishing());
		assertTrue(liste.isFinishing());
		Intent restart = shadowOf(liste).getNextStartedActivity();
		assertEquals(Start.class.getName(), restart.getComponent().getClassName());

		// The library is built again after the relaunch, and its first tab title must now have the
		// light colour instead of artist_title_item.
		TestMedia.launch();
		assertEquals(R.color.siva_svitla, tabColour(Robolectric.buildActivity(Liste.class).setup().get()));
		assertEquals(R.style.Svitla_tema, (int) shadowOf(settings()).callGetThemeResId());
		assertEquals(R.style.Svitla_tema, (int) shadowOf(Robolectric.buildActivity(PlaylistActivity.class).setup().get()).callGetThemeResId());
	}

	/** The colour resource of the library screen's first tab title: dark or light. */
	private static int tabColour(Liste liste) {
		// The first child of the indicator's first child is the first tab's title. Resolved
		// colours are compared, and 0 is returned when neither matches, so the assertion fails on
		// 0.
		TextView tab = (TextView) ((ViewGroup) ((ViewGroup) liste.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(0);
		for (int colour : new int[] { R.color.artist_title_item, R.color.siva_svitla }) {
			if (ContextCompat.getColor(liste, colour) == tab.getCurrentTextColor()) {
				return colour;
			}
		}
		return 0;
	}

	@Test
	public void headsetPreferenceOffLetsAnUnplugPassWithoutPause() {
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		// The broadcast only reaches its receiver once the main looper runs.
		ShadowLooper.idleMainLooper();
		// This also takes the PAUSE intent off Robolectric's list, so the null check below only
		// sees services started after the box is unchecked.
		assertEquals("hr.torbevan.action.PAUSE", shadowOf(app).getNextStartedService().getAction());

		((CheckBoxPreference) settings().findPreference("checkbox_preference")).setChecked(false);
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void minimumLengthOfThirtySecondsHidesAFifteenSecondTrack() {
		TestMedia.samples();
		// 15000 ms is above the default 10 s minimum, so this track is listed until the minimum is
		// raised.
		TestMedia.add("Short Cut", "Cleo", "Third Door", "Pop", 15000);
		TestMedia.launch();
		assertTrue(songs().contains("Short Cut"));

		((ListPreference) settings().findPreference("list_preference")).setValue("30000");
		// The library is read only after Start runs again with the new value. Every sample is at
		// least 154000 ms, above 30000, so exactly the five samples remain.
		TestMedia.launch();
		assertEquals(5, songs().size());
		assertFalse(songs().contains("Short Cut"));
	}

	@Test
	public void aboutShowsTheVersionWithTheCodeAndAdFreeOnlyWhenAdFree() {
		TestMedia.samples();
		codes().edit().putString("prefsKod", "54321").commit();
		TestMedia.launch();
		// The same About intent is reused after the second launch; only the stored flags change.
		Intent about = item(settings(), "About");
		assertEquals("Version 1.0 - 54321", screen(About.class, about).findPreference("verzija").getSummary());

		// With BezReklam true, the relaunch adds " - AD FREE" to the same version summary.
		codes().edit().putBoolean("BezReklam", true).commit();
		TestMedia.launch();
		assertEquals("Version 1.0 - 54321 - AD FREE", screen(About.class, about).findPreference("verzija").getSummary());
	}

	@Test
	public void legalShowsItsText() {
		Intent legal = item(screen(About.class, null), "Legal");
		Legal screen = Robolectric.buildActivity(Legal.class, legal).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The Legal layout's text view is the first child of the first child of the content frame.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(screen.getString(R.string.legal_text), text.getText().toString());
	}

	@Test
	public void removeAdsRefusesAnEmptyAndAWrongCode() {
		TestMedia.samples();
		TestMedia.launch();
		RemoveAds remove = Robolectric.buildActivity(RemoveAds.class, item(screen(About.class, null), "Remove ads")).setup().get();
		EditText code = (EditText) remove.findViewById(R.id.editText1);
		for (String typed : new String[] { "", "12345" }) {
			code.setText(typed);
			remove.findViewById(R.id.button2).performClick();
			assertEquals(remove.getString(R.string.correct_msg), ShadowToast.getTextOfLatestToast());
			// Clearing the toast makes each pass check a toast raised by its own click.
			ShadowToast.reset();
		}
		assertFalse(AppState.adFree);
		assertFalse(codes().getBoolean("BezReklam", false));
		// A refused code leaves the screen open and neither AppState.adFree nor the stored
		// BezReklam flag is set.
		assertFalse(remove.isFinishing());
	}

	/** The unlock target is what the first start stored, reloaded on every start; none stored is -1, which the field cannot take. */
	@Test
	public void unlockTargetIsReloadedEachStartAndItsMissingDefaultCannotBeTyped() {
		TestMedia.samples();
		TestMedia.launch();
		// A default of -7 tells a missing key apart from a stored value.
		int stored = codes().getInt("BrojProviLocal", -7);
		assertTrue(stored >= 1000); // the 4-digit transform of the fresh device code
		// The -5 is overwritten only if the launch reloads the stored target.
		AppState.secretCode = -5;
		TestMedia.launch();
		assertEquals(stored, AppState.secretCode);

		codes().edit().remove("BrojProviLocal").commit();
		TestMedia.launch();
		// With the key removed, the launch leaves the target at -1.
		assertEquals(-1, AppState.secretCode);
		EditText code = (EditText) Robolectric.buildActivity(RemoveAds.class).setup().get().findViewById(R.id.editText1);
		assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
		// A plain TYPE_CLASS_NUMBER field without the signed flag drops the minus key, so only "1"
		// is typed and -1 can never be entered.
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS));
		code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		assertEquals("1", code.getText().toString());
	}

	@Test
	public void refreshMakesTheNextStartRescan() {
		TestMedia.samples();
		TestMedia.launch();
		SharedPreferences cache = app.getSharedPreferences(app.getApplicationInfo().name, 0);
		// The artist list is replaced by a marker entry; a plain relaunch with the same tracks
		// would keep it, as StartTest shows.
		cache.edit().putString("Artists", "[{\"id\":99,\"name\":\"Cached\"}]").commit();

		Intent refresh = item(settings(), "Rescan library");
		Activity screen = Robolectric.buildActivity(hr.torbevan.util.Refresh.class, refresh).setup().get();
		// Refresh finishes at once and hands over to Start, and the next launch rescans and
		// overwrites the marker.
		assertTrue(screen.isFinishing());
		assertEquals(Start.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		TestMedia.launch();
		assertFalse(cache.getString("Artists", "").contains("Cached"));
	}
}
