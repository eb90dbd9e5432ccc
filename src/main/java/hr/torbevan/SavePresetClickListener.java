package hr.torbevan;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The preset list's save button: closes the list and asks for a name.
 */
final class SavePresetClickListener implements View.OnClickListener {
	final eqview activity;
	final PopupWindow popup;

	SavePresetClickListener(eqview activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.dismiss();
		activity.showSavePresetDialog(activity);
	}
}
