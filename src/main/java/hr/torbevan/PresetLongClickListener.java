/*
 * Closes the preset popup on a long press. It then calls eqview.showDeletePresetDialog with the
 * localized Delete title, the id at that row of idList and the row's own item as the name, so
 * idList and the adapter rows must share one order.
 */
package hr.torbevan;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Long-pressing a preset closes the list and asks whether to delete it.
 */
final class PresetLongClickListener implements AdapterView.OnItemLongClickListener {
	final eqview activity;
	final Context context;
	final List<Integer> idList;
	final PopupWindow popup;

	PresetLongClickListener(eqview activity, Context context, List<Integer> idList, PopupWindow popup) {
		this.activity = activity;
		this.context = context;
		this.idList = idList;
		this.popup = popup;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		// The cast requires every row item to be a String.
		activity.showDeletePresetDialog(context, context.getString(R.string.Delete),
				idList.get(position), (String) parent.getItemAtPosition(position));
		// Returning true consumes the long press, so no item click follows to load the preset.
		return true;
	}
}
