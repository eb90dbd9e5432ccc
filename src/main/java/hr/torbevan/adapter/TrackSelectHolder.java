/*
 * Caches one selectable row's title, artist, checkbox and clickable view, plus the adapter that
 * built it.
 */
package hr.torbevan.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * TrackSelectHolder custom ViewHolder class.
 */
final class TrackSelectHolder {
	TextView	titleView;
	TextView	artistView;
	CheckBox checkBox;
	View actionView;
	final TrackSelectAdapter adapter;

	TrackSelectHolder(TrackSelectAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
