package hr.torbevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hr.torbevan.data.DatabaseHelper;
import hr.torbevan.state.AppState;

/**
 * Gives the save dialog's buttons their handler once the dialog is shown, so an empty name
 * keeps the dialog open. Saving stores the current bands as the steps -15..15 their labels show
 * (eqview.loadPreset turns them back into positions) and the two strengths; a preset of the same
 * name is replaced. Either button hides the keyboard that showSavePresetDialog forced open.
 */
final class SavePresetShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
	final eqview activity;
	final AlertDialog dialog;
	final EditText input;
	final Context context;

	SavePresetShowListener(eqview activity, AlertDialog dialog, EditText input, Context context) {
		this.activity = activity;
		this.dialog = dialog;
		this.input = input;
		this.context = context;
	}

	@Override
	public final void onShow(DialogInterface d) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		String name = input.getText().toString().trim();
		if (v == dialog.getButton(AlertDialog.BUTTON_NEGATIVE)) {
			close();
			return;
		}
		if (name.length() == 0) {
			return;
		}
		Dub settings = activity.eqSettings;
		MusicEqService service = activity.service;

		boolean exists = activity.presetExists(name);
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (exists) {
			database.delete(AppState.presetTable, "_id=?",
					new String[] { String.valueOf(activity.selectedPresetId) });
		}
		DatabaseHelper.insertPreset(database, name, toStep(settings.getBand60Position(), service),
				toStep(settings.getBand230Position(), service), toStep(settings.getBand910Position(), service),
				toStep(settings.getBand3kPosition(), service), toStep(settings.getBand14kPosition(), service),
				String.valueOf(settings.getBassStrength()), String.valueOf(settings.getVirtualizerStrength()));
		dbHelper.close();

		eqview.presetText.setText(name);
		close();
	}

	/** The keyboard is hidden while the dialog still holds its window, which dismiss takes away. */
	private void close() {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(input.getWindowToken(), 0);
		dialog.dismiss();
	}

	/** Bar position in px to the step its label shows, by the rule of MusicEqService.setBand60Level. */
	private static String toStep(int position, MusicEqService service) {
		int range = service.maxBandLevel - service.minBandLevel;
		double factor = (range == 0 ? 3000 : range) / (double) service.bandHeightPx;
		int r = ((int) (factor * position) + service.minBandLevel) / 95;
		return String.valueOf(r > 15 ? 15 : r);
	}
}
