package hr.torbevan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hr.torbevan.data.DatabaseHelper;
import hr.torbevan.state.AppState;

/**
 * Gives the save dialog's buttons their handler once the dialog is shown, so an empty name
 * keeps the dialog open. Saving stores the current bands as steps -15..15 (the inverse of
 * eqview.loadPreset) and the two strengths; a preset of the same name is replaced. Either button
 * hides the keyboard that showSavePresetDialog forced open.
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
		float step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				context.getResources().getInteger(R.integer.visina_y),
				context.getResources().getDisplayMetrics()) / 31.0F;

		boolean exists = activity.presetExists(name);
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		if (exists) {
			database.delete(AppState.presetTable, "_id=?",
					new String[] { String.valueOf(activity.selectedPresetId) });
		}
		DatabaseHelper.insertTrack(database, name, toStep(settings.getVolumeLevel(), step),
				toStep(settings.getTreble(), step), toStep(settings.getReverb(), step),
				toStep(settings.getBalance(), step), toStep(settings.getBassLevel(), step),
				String.valueOf(settings.getEqPreset()), String.valueOf(settings.getGainLevel()));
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

	/** Bar position in px to a step: 0..14 steps are -15..-1, 16..31 are 0..15. */
	private static String toStep(int position, float step) {
		int r = Math.round(position / step);
		return String.valueOf(r >= 16 ? r - 16 : (r == 15 ? 0 : r - 15));
	}
}
