package hr.torbevan;

import android.widget.ListAdapter;

/**
 * List adapter whose rows DragPlayListView can remove and move.
 */
public interface ReorderableAdapter extends ListAdapter {
	void removeItem(int position);

	void moveItem(int from, int to);
}
