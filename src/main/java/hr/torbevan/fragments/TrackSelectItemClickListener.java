/*
 * Toggles the clicked row's checkbox and keeps that Track's checked flag and the dialog's
 * selectedTracks in step with it.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import hr.torbevan.R;

final class TrackSelectItemClickListener implements AdapterView.OnItemClickListener {
    final TrackSelectDialogFragment dialog;

    TrackSelectItemClickListener(TrackSelectDialogFragment dialogFragment) {
        dialog = dialogFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int index, long id) {
        // The row's views are stored on the dialog fragment, so they always refer to the most
        // recently clicked row.
        dialog.checkBox = (CheckBox) view.findViewById(R.id.cbox);
        dialog.checkRow = view.findViewById(R.id.crta);
        // performClick toggles the checkbox before its state is read, so isChecked below reflects
        // the new state.
        dialog.checkBox.performClick();
        dialog.checkRow.performClick();
        // add or remove the selected track
        if (dialog.checkBox.isChecked()) {
            // index is a position into dialog.tracks, the list given to TrackSelectAdapter.
            dialog.tracks.get(index).setChecked(true);
            dialog.selectedTracks.add(dialog.tracks.get(index));
        } else if (!dialog.checkBox.isChecked()) {
            dialog.tracks.get(index).setChecked(false);
            // remove takes the Track object, so it removes the first entry equal to it rather than
            // one at an index.
            dialog.selectedTracks.remove(dialog.tracks.get(index));
        }
    }
}
