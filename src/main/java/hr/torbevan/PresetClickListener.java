/*
 * Closes the preset popup, then has eqview load the preset id stored at the tapped position in
 * idList. idList must therefore keep the same order as the popup's rows, or a tap loads a
 * different preset. The context argument is not stored.
 */
package hr.torbevan;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Applies the tapped preset; list position i is the preset idList.get(i).
 */
final class PresetClickListener implements AdapterView.OnItemClickListener {
	final eqview activity;
	final List<Integer> idList;
	final PopupWindow popup;

	PresetClickListener(eqview activity, List<Integer> idList, Context context, PopupWindow popup) {
		this.activity = activity;
		this.idList = idList;
		this.popup = popup;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		activity.loadPreset(idList.get(position));
	}
}
