/*
 * Runs the equalizer screen, with five band bars, two circular effect seek bars and three effect
 * toggles, all kept in step with the application-wide Dub object. It binds to MusicEqService in
 * onResume and unbinds in onPause, and it shows band labels pushed by broadcast through
 * BandLabelReceiver. Presets live in a database table that onCreate seeds once; the popup lists
 * their titles, and loadPreset turns a row's band values into bar pixel positions. Toggle flags go
 * to the prefsEQOn preferences and positions plus the label go to prefsEQPos. restoreState puts
 * the saved flags and Dub values back on the controls once bound is true.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import hr.torbevan.data.DatabaseHelper;
import hr.torbevan.state.AppState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class eqview extends Activity implements View.OnClickListener,
View.OnLongClickListener {

	/**
	 * Static so showCustomPresetLabel can reach it without an instance; it holds the view of the
	 * most recently created eqview.
	 */
	public static TextView presetText;
	/**
	 * The Application object cast to Dub in onCreate; it holds the enabled flags, band positions
	 * and effect strengths used by onClick, loadPreset, restoreState and onPause.
	 */
	Dub eqSettings;

	/**
	 * Holds the a55 string from onCreate; showPresetPopup compares the visible label with the same
	 * string to decide whether to offer saving.
	 */
	private static String customLabel;

	ToggleButton eqToggle;
	ToggleButton bassToggle;
	ToggleButton virtToggle;

	/**
	 * Written by presetExists only when a title matches; otherwise it keeps its previous value.
	 */
	int selectedPresetId;

	/**
	 * -1 selects the default theme layouts and 0 the light ones; onCreate and showPresetPopup each
	 * parse it again from the teme_preference string.
	 */
	private int themeIndex;

	/**
	 * service stays null until the connection supplies it, so each service call in onClick is
	 * guarded; bound gates restoreState and the save and unbind steps in onPause, and this class
	 * only ever sets it back to false.
	 */
	MusicEqService service;
	boolean bound = false;

	/**
	 * Static controls, replaced each time onCreate runs; restoreState tests them for null before
	 * use.
	 */
	static CircularSeekBarBass virtSeekBar = null;
	static CircularSeekBarBass bassSeekBar = null;
	static F14View bar14 = null;
	static F14View bar3 = null;
	static F14View bar230 = null;
	static F14View bar60 = null;
	static F14View bar910 = null;

	SharedPreferences prefs = null;
	DatabaseHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * Both come from dp values in onCreate: topPx from 0 dp, which is 0 px on any screen, and
	 * labelOffsetPx from 29 dp, e.g. 87 px at density 3.0 before the int cast.
	 */
	int topPx;
	int labelOffsetPx;

	TextView label60;
	TextView label14;
	TextView label3;
	TextView label230;
	TextView label910;

	/**
	 * A fresh receiver is created in each onResume and unregistered in onPause.
	 */
	BandLabelReceiver receiver;

	/**
	 * The same instance must go to bindService and unbindService, so it is created once per
	 * activity.
	 */
	private ServiceConnection serviceConnection = new EqServiceConnection(this);


	/**
	 * Each toggle first records its checked state in Dub. When enabled, it asks the service to
	 * apply the effect if connected, saves true and sends START to MusicEqService. When disabled,
	 * it releases the effect if connected and saves false. All flags share the prefsEQOn file that
	 * restoreState reads.
	 */
	@Override
	public void onClick(View v) {

		// Looked up again on each click; these are the same views held in eqToggle, bassToggle and
		// virtToggle.
		ToggleButton eqT = (ToggleButton) findViewById(R.id.OnEQ);
		ToggleButton bassT = (ToggleButton) findViewById(R.id.OnBass);
		ToggleButton virtT = (ToggleButton) findViewById(R.id.OnVirt);

		int id = v.getId();

		switch (id) {

		// Opens Glovni with the slide transition; Back and the action bar home icon do the same.
		case R.id.main:
			Intent glovniIntent = new Intent(getBaseContext(), Glovni.class);
			startActivity(glovniIntent);
			overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
			break;

		case R.id.OnEQ: // toggle hw eq
			eqSettings.setEqualizerEnabled(eqT.isChecked());
			if (eqT.isChecked()) {
				// The toggles are clickable before the connection assigns service. Without it
				// the START below loads the effects.
				if (service != null)
					service.loadBandRange();
				// commit writes synchronously, so a restoreState that runs later already sees the
				// new flag.
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsEQOn1", true);
				prefsEditor.commit();

				Intent intent = new Intent(getApplicationContext(),
						MusicEqService.class);
				// START is sent on every enable, not only the first one.
				intent.setAction("hr.torbevan.action.START");
				startService(intent);
			} else {
				// The release happens only when connected, but the false flag is saved either way,
				// so restoreState leaves the toggle off.
				if (service != null)
					service.releaseEqualizer();
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsEQOn1", false);
				prefsEditor.commit();

			}
			break;
		case R.id.OnBass: // toggle hw bass boost
			eqSettings.setBassBoostEnabled(bassT.isChecked());
			if (bassT.isChecked()) {
				if (service != null)
					service.enableBassBoost();
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsBASSOn1", true);
				prefsEditor.commit();

				Intent intent = new Intent(getApplicationContext(),
						MusicEqService.class);
				intent.setAction("hr.torbevan.action.START");
				startService(intent);
			} else {
				if (service != null)
					service.releaseBassBoost();
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsBASSOn1", false);
				prefsEditor.commit();
			}
			break;
		case R.id.OnVirt: // toggle hw virtualizer
			eqSettings.setVirtualizerEnabled(virtT.isChecked());
			if (virtT.isChecked()) {
				if (service != null)
					service.enableVirtualizer();
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsVIRTOn1", true);
				prefsEditor.commit();

				Intent intent = new Intent(getApplicationContext(),
						MusicEqService.class);
				intent.setAction("hr.torbevan.action.START");
				startService(intent);
			} else {
				if (service != null)
					service.releaseVirtualizer();
				SharedPreferences.Editor prefsEditor = getSharedPreferences(
						"prefsEQOn", 0).edit();
				prefsEditor.putBoolean("prefsVIRTOn1", false);
				prefsEditor.commit();
			}
			break;
		// Tapping the preset label opens the preset picker anchored under it.
		case R.id.presettxt: // preset loader
			showPresetPopup(this, v);
			break;
		}
	}

	/**
	 * Builds a focusable dropdown under anchorView that lists every preset title from the
	 * database. Taps go to PresetClickListener and long presses to PresetLongClickListener, each
	 * given the id list that matches the titles.
	 */
	private void showPresetPopup(Context context, View anchorView) { // sets the
		// details
		// for preset
		// selector
		// popup

		themeIndex = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("teme_preference", "-1"));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = null;

		// Inflate the view from a predefined XML layout
		switch (themeIndex) {
		case -1:
			layout = inflater.inflate(R.layout.dropdown_list, null);
			break;
		case 0:
			layout = inflater.inflate(R.layout.dropdown_list_svitla, null);
			break;
		}

		// width is 250 raw pixels while height is 60 dp converted, e.g. 120 px at density 2.0;
		// setWindowLayoutMode below then asks for WRAP_CONTENT in both directions.
		int width = 250;
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context
			.getResources().getDisplayMetrics());

		// The true argument makes the popup focusable, so it receives key events and Back closes
		// it; setFocusable below repeats this.
		final PopupWindow popup = new PopupWindow(layout, width, height, true);
		popup.setContentView(layout);
		popup.setOutsideTouchable(true);

		Bitmap bMap = null;
		bMap = BitmapFactory.decodeResource (context.getResources(), R.drawable.back_list); //set background drawable
		popup.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bMap));
		popup.setFocusable(true);

		// A new helper is opened for each popup and closed once the cursor has been read to the
		// end.
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();

		String selectQuery = "SELECT * FROM " + AppState.presetTable;

		Cursor cursor = database.rawQuery(selectQuery, null);

		final List<String> labelList = new ArrayList<String>();
		final List<Integer> idList = new ArrayList<Integer>();

		if (cursor != null ) {
			// Walking from last to first lists titles in reverse row order; idList fills in the
			// same pass, so list position i maps to idList.get(i).
			if  (cursor.moveToLast()) {
				do {
					labelList.add(cursor.getString(cursor.getColumnIndex("title")));
					idList.add(cursor.getInt(cursor.getColumnIndex("_id")));
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
		dbHelper.close();

		// The array is a snapshot, so later database changes do not show in this popup.
		String[] menuArray = labelList.toArray(new String[labelList.size()]);

		ListView popupListView = (ListView) layout.findViewById(R.id.list);

		switch (themeIndex) {
		case -1:
			popupListView.setAdapter(new ArrayAdapter<String>(
					getApplicationContext(), R.layout.list_item, menuArray));
			break;
		case 0:
			popupListView.setAdapter(new ArrayAdapter<String>(
					getApplicationContext(), R.layout.list_item_svitla,
					menuArray));
			break;
		}

		popupListView.setOnItemClickListener(new PresetClickListener(this, idList,
				context, popup));

		popupListView.setOnItemLongClickListener(new PresetLongClickListener(this,
				context, idList, popup));

		final View saveButton = layout
				.findViewById(R.id.savepreset);

		saveButton.setOnClickListener(new SavePresetClickListener(this, popup));

		// The save button appears only when the custom label is shown and the equalizer is on.
		if (presetText.getText().toString()
				.equals(getString(R.string.a55))
				&& eqSettings.isEqualizerEnabled()) {
			saveButton.setVisibility(View.VISIBLE);
		}
		int popupWidth = LayoutParams.WRAP_CONTENT;
		int popupHeight = LayoutParams.WRAP_CONTENT;

		popup.setWindowLayoutMode(popupWidth, popupHeight);

		// The popup opens below the preset label that was tapped.
		popup.showAsDropDown(anchorView); // displays preset selector popup
	}

	/**
	 * Each column goes to its Dub slot: F60 to F14 to the band positions, BASS to the
	 * bass strength, VIRT to the virtualizer strength. The bars and seek bars below read these same
	 * slots, as do onPause and restoreState.
	 */
	void loadPreset(int presetId) { // applies a stored preset to the bands and effects

		// One step is the visina_y height in dp, converted to pixels and divided by 31; if the
		// converted height were 310 px, step would be 10 px.
		float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.visina_y),
				getResources().getDisplayMetrics()) / 31.0F;

		dbHelper = new DatabaseHelper(this);
		database = dbHelper.getWritableDatabase();

		// If several rows come back, the loop visits them from last to first, so the first row's
		// values are written last and win.
		Cursor cursor = dbHelper.queryPreset(database, presetId);

		if (cursor != null && cursor.moveToLast()) {
			do {
				presetText.setText(cursor.getString(cursor.getColumnIndex("title")));
				eqSettings.setBand60Position(cursor.getInt(cursor.getColumnIndex("F60")));
				eqSettings.setBand230Position(cursor.getInt(cursor.getColumnIndex("F230")));
				eqSettings.setBand910Position(cursor.getInt(cursor.getColumnIndex("F910")));
				eqSettings.setBand3kPosition(cursor.getInt(cursor.getColumnIndex("F3")));
				eqSettings.setBand14kPosition(cursor.getInt(cursor.getColumnIndex("F14")));
				eqSettings.setBassStrength(cursor.getInt(cursor.getColumnIndex("BASS")));
				eqSettings.setVirtualizerStrength(cursor.getInt(cursor.getColumnIndex("VIRT")));
			} while (cursor.moveToPrevious());
		}
		if (cursor != null)
			cursor.close();
		dbHelper.close();

		// converts stored band values into bar positions
		if (eqSettings.getBand60Position() < 0) {
			eqSettings.setBand60Position((int) ((eqSettings.getBand60Position() + 15) * step));
		} else {
			eqSettings.setBand60Position((int) ((eqSettings.getBand60Position() + 16) * step));
		}
		if (eqSettings.getBand230Position() < 0) {
			eqSettings.setBand230Position((int) ((eqSettings.getBand230Position() + 15) * step));
		} else {
			eqSettings.setBand230Position((int) ((eqSettings.getBand230Position() + 16) * step));
		}
		if (eqSettings.getBand910Position() < 0) {
			eqSettings.setBand910Position((int) ((eqSettings.getBand910Position() + 15) * step));
		} else {
			eqSettings.setBand910Position((int) ((eqSettings.getBand910Position() + 16) * step));
		}
		if (eqSettings.getBand3kPosition() < 0) {
			eqSettings.setBand3kPosition((int) ((eqSettings.getBand3kPosition() + 15) * step));
		} else {
			eqSettings.setBand3kPosition((int) ((eqSettings.getBand3kPosition() + 16) * step));
		}
		if (eqSettings.getBand14kPosition() < 0) {
			eqSettings.setBand14kPosition((int) (step * (eqSettings.getBand14kPosition() + 15)));
		} else {
			eqSettings.setBand14kPosition((int) (step * (eqSettings.getBand14kPosition() + 16)));
		}

		// BASS and VIRT go to the seek bars unchanged; the seeded presets use 0 or 700.
		bassSeekBar.setProgress(eqSettings.getBassStrength());
		virtSeekBar.setProgress(eqSettings.getVirtualizerStrength());

		bar14.setPosition(eqSettings.getBand14kPosition());
		bar14.snapToPosition();
		bar3.setPosition(eqSettings.getBand3kPosition());
		bar3.snapToPosition();
		bar60.setPosition(eqSettings.getBand60Position());
		bar60.snapToPosition();
		bar230.setPosition(eqSettings.getBand230Position());
		bar230.snapToPosition();
		bar910.setPosition(eqSettings.getBand910Position());
		bar910.snapToPosition();
	}

	/**
	 * Forces the soft keyboard up before the dialog exists. The Save button gets no click listener
	 * here; the dialog and its input field go to SavePresetShowListener, which runs when the
	 * dialog is shown.
	 */
	void showSavePresetDialog(Context context) { // asks for a name for the new preset

		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		EditText input = new EditText(context);
		input.setTextColor(ContextCompat.getColor(context, R.color.black));

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.savePreset).setMessage(R.string.a21)
				.setView(input).setPositiveButton(R.string.Save, null)
				.setNegativeButton(R.string.Cancel, null).create();

		dialog.setOnShowListener(new SavePresetShowListener(this, dialog, input, context));
		dialog.show();
	}

	/**
	 * The message reads message, a space, title and a question mark, e.g. "Remove" and "Rock" give
	 * "Remove Rock?". Only the Delete button runs DeletePresetListener with the id and title.
	 */
	void showDeletePresetDialog(Context context, String message, int presetId, String title) {

		new AlertDialog.Builder(context).setTitle(R.string.Delete)
				.setMessage(message + " " + title + "?")
				.setPositiveButton(R.string.Delete,
						new DeletePresetListener(this, context, presetId, title))
				.setNegativeButton(R.string.Cancel, null).show();
	}

	/**
	 * Reads every preset and compares titles with equals, so the match is exact and
	 * case-sensitive. When titles repeat, the first one met in the reversed list wins, which is
	 * the last one in cursor order. It returns false on an empty table or a null cursor.
	 */
	boolean presetExists(String title) { // remembers the id of a preset with this title

		dbHelper = new DatabaseHelper(getApplicationContext());
		database = dbHelper.getWritableDatabase();

		String selectQuery = "SELECT * FROM " + AppState.presetTable;

		Cursor cursor = database.rawQuery(selectQuery, null);

		final List<String> labelList = new ArrayList<String>();
		final List<Integer> idList = new ArrayList<Integer>();

		if (cursor != null && cursor.moveToLast()) {
			do {
				labelList.add(cursor.getString(cursor.getColumnIndex("title")));
				idList.add(cursor.getInt(cursor.getColumnIndex("_id")));
			} while (cursor.moveToPrevious());
		}
		if (cursor != null)
			cursor.close();
		dbHelper.close();

		if (labelList.size() > 0) {
			for (int index = 0; index < labelList.size(); index++) {
				if (labelList.get(index).equals(title)) {
					selectedPresetId = idList.get(index);
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Does nothing until bound. Missing toggle flags default to enabled.
	 */
	final void restoreState() { // restores saved settings

		// bound is false after onPause, so while disconnected this returns without touching any
		// view.
		if (bound) {

			SharedPreferences prefs = getSharedPreferences("prefsEQOn", MODE_PRIVATE);

			if (eqSettings != null) {

				eqSettings.setEqualizerEnabled(prefs.getBoolean("prefsEQOn1",
						true));
				eqSettings.setBassBoostEnabled(prefs
						.getBoolean("prefsBASSOn1", true));
				eqSettings.setVirtualizerEnabled(prefs.getBoolean(
						"prefsVIRTOn1", true));

				if (eqSettings.isEqualizerEnabled()) {
					eqToggle.setChecked(true);
				} else {
					eqToggle.setChecked(false);
				}
				if (eqSettings.isBassBoostEnabled()) {
					bassToggle.setChecked(true);
				} else {
					bassToggle.setChecked(false);
				}
				if (eqSettings.isVirtualizerEnabled()) {
					virtToggle.setChecked(true);
				} else {
					virtToggle.setChecked(false);
				}
			}
			// bassSeekBar stands in for both seek bars and bar14 for all five bars, since onCreate
			// assigns them together.
			if (bassSeekBar != null) {
				bassSeekBar.setProgress(eqSettings.getBassStrength());
				virtSeekBar.setProgress(eqSettings.getVirtualizerStrength());
			}

			if (bar14 != null) {

				bar14.setPosition(eqSettings.getBand14kPosition());
				bar14.snapToPosition();
				bar3.setPosition(eqSettings.getBand3kPosition());
				bar3.snapToPosition();
				bar60.setPosition(eqSettings.getBand60Position());
				bar60.snapToPosition();
				bar230.setPosition(eqSettings.getBand230Position());
				bar230.snapToPosition();
				bar910.setPosition(eqSettings.getBand910Position());
				bar910.snapToPosition();
			}
		}
	}

	/**
	 * Picks the theme and layout together from teme_preference first, since every findViewById
	 * below searches the chosen layout.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		themeIndex = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("teme_preference", "-1"));
		switch (themeIndex) {
		case -1:
			setTheme(R.style.AppTheme);
			setContentView(R.layout.eq);
			break;
		case 0:
			setTheme(R.style.Svitla_tema);
			setContentView(R.layout.eq_svitla);
			break;
		}

		super.onCreate(savedInstanceState);

		// The Application object must be a Dub, or this cast throws.
		eqSettings = (Dub) getApplicationContext();

		SharedPreferences eqOnPrefs = getSharedPreferences("prefsEQOn", MODE_PRIVATE);

		// PopuniEQ in prefsEQOn records that the nine built-in presets were inserted; it is set
		// only after all inserts, so seeding runs once unless that preference is cleared.
		if (eqOnPrefs.getBoolean("PopuniEQ", false) == false) {

			dbHelper = new DatabaseHelper(getApplicationContext());
			database = dbHelper.getWritableDatabase();

			final String title1 = getString(R.string.a54);
			dbHelper.insertPreset(database, title1, "0", "0", "0", "0", "0",
					"0", "0");

			final String title2 = getString(R.string.a53);
			dbHelper.insertPreset(database, title2, "10", "6", "-4", "8", "8",
					"700", "700");

			final String title3 = getString(R.string.a52);
			dbHelper.insertPreset(database, title3, "8", "2", "15", "6", "0",
					"700", "700");

			final String title4 = getString(R.string.a51);
			dbHelper.insertPreset(database, title4, "12", "4", "-6", "2", "14",
					"700", "700");

			final String title5 = getString(R.string.a50);
			dbHelper.insertPreset(database, title5, "-2", "4", "10", "2", "-4",
					"700", "700");

			final String title6 = getString(R.string.a49);
			dbHelper.insertPreset(database, title6, "12", "0", "4", "8", "2",
					"700", "700");

			final String title7 = getString(R.string.a48);
			dbHelper.insertPreset(database, title7, "10", "6", "-2", "6", "10",
					"700", "700");

			final String title8 = getString(R.string.a47);
			dbHelper.insertPreset(database, title8, "10", "6", "0", "2", "6",
					"700", "700");

			final String title9 = getString(R.string.a46);
			dbHelper.insertPreset(database, title9, "10", "6", "3", "6", "10",
					"700", "700");

			dbHelper.close();
			SharedPreferences.Editor prefsEditor = getSharedPreferences(
					"prefsEQOn", 0).edit();
			prefsEditor.putBoolean("PopuniEQ", true);
			prefsEditor.commit();
		}

		// setHomeButtonEnabled needs API 14 (ICE_CREAM_SANDWICH); a tap on the home icon reaches
		// onOptionsItemSelected as android.R.id.home.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			setTitle("");
		}
		findViewById(R.id.main).setOnClickListener(this);

		eqToggle = (ToggleButton) findViewById(R.id.OnEQ);
		eqToggle.setOnClickListener(this);

		bassToggle = (ToggleButton) findViewById(R.id.OnBass);
		bassToggle.setOnClickListener(this);

		virtToggle = (ToggleButton) findViewById(R.id.OnVirt);
		virtToggle.setOnClickListener(this);

		presetText = (TextView) findViewById(R.id.presettxt);
		presetText.setOnClickListener(this);

		bassSeekBar = (CircularSeekBarBass) findViewById(R.id.circularBass); // sets the listeners for bass, virtualizer
		// and fc bands
		virtSeekBar = (CircularSeekBarBass) findViewById(R.id.circularVirt);

		// Each control gets its own listener instance, all tied to this activity.
		bassSeekBar.setSeekBarChangeListener(new EffectChangeListener(this));
		virtSeekBar.setSeekBarChangeListener(new EffectChangeListener(this));

		bar14 = (F14View) findViewById(R.id.Bar14);
		bar14.setValueListener(new BandChangeListener(this));

		bar3 = (F14View) findViewById(R.id.Bar3);
		bar3.setValueListener(new BandChangeListener(this));

		bar60 = (F14View) findViewById(R.id.Bar60);
		bar60.setValueListener(new BandChangeListener(this));

		bar230 = (F14View) findViewById(R.id.Bar230);
		bar230.setValueListener(new BandChangeListener(this));

		bar910 = (F14View) findViewById(R.id.Bar910);
		bar910.setValueListener(new BandChangeListener(this));

		// The shared listener is kept in AppState, registered in onResume and unregistered in
		// onDestroy.
		AppState.prefsListener = new EqPrefsListener(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// With no saved label the screen starts on the a46 title, the last preset seeded above;
		// the bars are not moved here.
		String defaultValue = getString(R.string.a46);

		SharedPreferences posPrefs = getSharedPreferences("prefsEQPos", MODE_PRIVATE);
		String testVal = posPrefs.getString("prefsEQPresetLabel", defaultValue);

		presetText.setText(testVal);

		topPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,	0, getResources().getDisplayMetrics());

		labelOffsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getResources()
				.getDisplayMetrics());

		// labels that show the band values
		label60 = (TextView) findViewById(R.id.text60);
		label14 = (TextView) findViewById(R.id.text14);
		label3 = (TextView) findViewById(R.id.text3);
		label230 = (TextView) findViewById(R.id.text230);
		label910 = (TextView) findViewById(R.id.text910);

		// Set last, so showCustomPresetLabel has text once any eqview has been created.
		eqview.customLabel = getString(R.string.a55);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.boostereq, menu);
		return true;
	}

	/**
	 * Undoes the registration made in onResume.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(AppState.prefsListener);
	}

	/**
	 * Back opens Glovni with the slide transition instead of finishing, and the key counts as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent glovniIntent = new Intent(getBaseContext(), Glovni.class);
			startActivity(glovniIntent);
			overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Never consumes a long click; onCreate does not register this activity as a long-click
	 * listener.
	 */
	@Override
	public boolean onLongClick(View view) {

		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		switch (item.getItemId()) {

		// Settings opens the Preferences screen, where teme_preference is presumably chosen; both
		// screen methods read it again on their next run.
		case R.id.action_settings:
			final Intent settingsIntent = new Intent(this, Preferences.class);
			startActivity(settingsIntent);
			break;

		case android.R.id.home:
			final Intent intent = new Intent(getBaseContext(), Glovni.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Saving comes before unbinding because bound gates both blocks; once it is false nothing is
	 * written. Band values are saved as they sit in Dub, which after loadPreset are pixel
	 * positions.
	 */
	@Override
	public void onPause() {
		super.onPause();

		final TextView presetView = (TextView) findViewById(R.id.presettxt); // saves the
		// parameters
		if (bound) {
			SharedPreferences prefs = getSharedPreferences("prefsEQPos", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt("prefsEQ60", eqSettings.getBand60Position());
			prefsEditor.putInt("prefsEQ14", eqSettings.getBand14kPosition());
			prefsEditor.putInt("prefsEQ230", eqSettings.getBand230Position());
			prefsEditor.putInt("prefsEQ3", eqSettings.getBand3kPosition());
			prefsEditor.putInt("prefsEQ910", eqSettings.getBand910Position());
			prefsEditor.putInt("BassLevel", eqSettings.getBassStrength());
			prefsEditor.putInt("VirtLevel", eqSettings.getVirtualizerStrength());
			prefsEditor.putString("prefsEQPresetLabel", presetView.getText().toString());
			prefsEditor.commit();
		}
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
		try {

			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; the empty catch absorbs that and anything else.
			unregisterReceiver(receiver);

		} catch (Exception e) {
		}
	}

	/**
	 * Binds only when not already bound; bound is not set to true here. A new receiver is
	 * registered on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!bound) {
			// bind to service
			Intent intent = new Intent(getApplicationContext(),
					MusicEqService.class);

			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		IntentFilter intentFilter = new IntentFilter(
				"hr.torbevan.MusicEqService.action.PODACI_UPDATE2");
		receiver = new BandLabelReceiver(this);
		registerReceiver(receiver, intentFilter);

		// Registers the listener that onCreate stored in AppState.
		prefs.registerOnSharedPreferenceChangeListener(AppState.prefsListener);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Static so F14GestureListener can call it on each scroll step without an instance; it writes
	 * to the label of the most recently created eqview.
	 */
	public static void showCustomPresetLabel() {

		eqview.presetText.setText(customLabel);

	}

}
