/*
 * On the dialog click, a DatabaseHelper opens a writable database, the preset table row with this
 * _id is deleted, and the helper is closed.
 */
package hr.torbevan;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import hr.torbevan.data.DatabaseHelper;
import hr.torbevan.state.AppState;

/**
 * Deletes the preset row with the given id.
 */
final class DeletePresetListener implements DialogInterface.OnClickListener {
	final eqview activity;
	final Context context;
	final int presetId;
	final String title;

	DeletePresetListener(eqview activity, Context context, int presetId, String title) {
		this.activity = activity;
		this.context = context;
		this.presetId = presetId;
		this.title = title;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// presetId is bound as a where argument rather than joined into the clause; if no row has
		// that _id, nothing is removed.
		database.delete(AppState.presetTable, "_id=?", new String[] { String.valueOf(presetId) });
		dbHelper.close();
	}
}
