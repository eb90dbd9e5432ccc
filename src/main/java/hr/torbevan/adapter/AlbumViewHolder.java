package hr.torbevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * AlbumViewHolder custom ViewHolder class for MusicLibrary albums.
 */
final class AlbumViewHolder {
	/**
	 * Child views of one album row, looked up once and kept in the row's tag.
	 */
	ImageView albumArtView;
	TextView titleView;
	TextView	artistView;
	View menuView;
}
