/*
 * Watches the name field of a playlist dialog and relabels its positive button on every edit. The
 * label is Overwrite when MusicUtils.findPlaylistByName finds a playlist with that name, and Save
 * otherwise. PlaylistSaveClickListener compares its button's label against Save to choose its
 * path.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import hr.torbevan.R;

final class NameTextWatcher implements TextWatcher {
    private final Context context;
    private final AlertDialog dialog;

    NameTextWatcher(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * afterTextChanged and beforeTextChanged do nothing; all the work is in onTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A true result from findPlaylistByName switches the label to Overwrite. Otherwise it
        // returns to Save.
        if (MusicUtils.findPlaylistByName(charSequence.toString(), this.context)) {
            // The dialog must already be showing, because AlertDialog.getButton returns null
            // before that.
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setText(R.string.Overwrite);
            // invalidate asks for a redraw after the label change.
            positiveButton.invalidate();
        } else {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setText(R.string.Save);
            positiveButton.invalidate();
        }
    }
}
