package hr.torbevan.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * ArtistViewHolder custom ViewHolder class for MusicLibrary artist.
 */
final class ArtistViewHolder {
	/**
	 * Child views of one artist row, looked up once and kept in the row's tag.
	 */
	TextView nameView;
	View menuView;
}
