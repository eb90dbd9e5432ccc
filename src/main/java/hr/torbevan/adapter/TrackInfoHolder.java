/*
 * Caches the artist, title, duration, number and menu views of one track row.
 */
package hr.torbevan.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * TrackInfoHolder custom ViewHolder class.
 */
final class TrackInfoHolder {
	TextView	artistView;
	TextView	titleView;
	TextView	durationView;
	TextView	numberView;
	View menuButton;
}
