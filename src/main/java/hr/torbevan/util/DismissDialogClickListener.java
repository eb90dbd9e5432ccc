/*
 * Click handler that closes a dialog holding a text field. It first hides the soft keyboard using
 * the EditText's window token, then dismisses the AlertDialog.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class DismissDialogClickListener implements View.OnClickListener {
    final DialogShowListener owner;
    private final Context context;
    private final EditText input;
    private final AlertDialog dialog;

    DismissDialogClickListener(DialogShowListener owner, Context context, EditText input, AlertDialog dialog) {
        this.owner = owner;
        this.context = context;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
        // Dismiss comes after the keyboard is hidden, while the input still belongs to the open
        // dialog's window.
        dialog.dismiss();
    }
}
