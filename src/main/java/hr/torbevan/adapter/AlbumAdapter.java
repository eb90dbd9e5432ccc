/*
 * Builds album list rows: getView recycles or inflates a row, caches its views in an
 * AlbumViewHolder tag, then sets the font from font_preference, the album name and artist, art
 * from the media store, a popup menu listener and a theme-striped background. The theme is reread
 * from teme_preference on every call, and only the values -1 and 0 pick art placeholders and
 * backgrounds.
 */
package hr.torbevan.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.torbevan.ArtworkLoader;
import hr.torbevan.R;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Album;
import hr.torbevan.models.Track;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * AlbumAdapter custom ArrayAdapter for MusicLibrary albums.
 */
public final class AlbumAdapter extends ArrayAdapter<Album> {

	private int themeMode;
	Context	context;
	private int	layoutId;
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * The list given to ArrayAdapter, so albums.get(position) matches getItem(position);
	 * AlbumMenuListener also reads it by position.
	 */
	ArrayList<Album> albums;
	/**
	 * Set by AlbumMenuListener to the clicked album's tracks.
	 */
	ArrayList<Track> tracks;

	MusicLibrary database;

	/**
	 * Overwritten by every getView call, so they hold only the last bound row's values.
	 */
	Bitmap albumBitmap;
	int	albumId;

	/**
	 * AlbumAdapter constructor.
	 *
	 * @param context Current application context.
	 * @param layoutId List item layout.
	 * @param albums A list of albums.
	 */
	public AlbumAdapter(Context context, int layoutId, ArrayList<Album> albums) {
		super(context, layoutId, albums);

		this.context = context;
		this.layoutId = layoutId;

		this.albums = albums;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		AlbumViewHolder holder;

		/** Check theme. */
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		themeMode = Integer.parseInt(defaultPrefs.getString("teme_preference",
				"-1"));

		// With no view to recycle, inflate one and store its children in a holder tag so later
		// binds skip findViewById.
		if (view == null) {
			holder = new AlbumViewHolder();
			
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(layoutId, null);
			
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.artistView = (TextView) view.findViewById(R.id.artistName);
			holder.albumArtView = (ImageView) view.findViewById(R.id.albumArt);
			holder.menuView = view.findViewById(R.id.menu_spinner);
			
			view.setTag(holder);
		} else
			holder = (AlbumViewHolder) view.getTag();
		
		/** Get relative item. */
		Album album = getItem(position);

		/** Set fonts. */
		if (!PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						"font_preference", false)) {
			// Unset or false font_preference gives ABEAKRG; true gives Roboto-Regular.
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.titleView,
					CalligraphyConfig.get(),
					"fonts/ABEAKRG.ttf");
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.artistView,
					CalligraphyConfig.get(),
					"fonts/ABEAKRG.ttf");
		} else {
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.titleView,
					CalligraphyConfig.get(),
					"fonts/Roboto-Regular.ttf");
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.artistView,
					CalligraphyConfig.get(),
					"fonts/Roboto-Regular.ttf");
		}

		/** Set text. */
		holder.titleView.setText(album.getName());
		holder.artistView.setText(album.getArtist());

		/** Set album art. */
		albumId = albums.get(position).getId();

		ContentResolver musicResolver = context.getContentResolver();
		Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI,
				this.albumId);
		if (albumArtUri != null) {
			try {
				InputStream albumArtStream = musicResolver
						.openInputStream(albumArtUri);
				// openInputStream throws FileNotFoundException when there is no art, sending
				// control to the theme placeholder.
				albumBitmap = ArtworkLoader.decodeStream(albumArtStream);
				holder.albumArtView.setImageBitmap(albumBitmap);
			} catch (FileNotFoundException e) {
				// Logo for theme -1, logo_svitla for 0; other values leave the view's previous
				// image in place.
				switch (themeMode) {
				case -1:
					holder.albumArtView.setImageResource(R.drawable.logo);
					break;
				case 0:
					holder.albumArtView.setImageResource(R.drawable.logo_svitla);
					break;
				}
			}
		}else {
			switch (themeMode) {
			case -1:
				holder.albumArtView.setImageResource(R.drawable.logo);
				break;
			case 0:
				holder.albumArtView.setImageResource(R.drawable.logo_svitla);
				break;
			}
		}

		/** Set spinner popup list. */
		final View anchorView = view.findViewById(R.id.red);
		// A new listener each bind captures this row's position and R.id.red as the popup anchor,
		// so a recycled row acts on its current album.
		holder.menuView.setOnClickListener(new AlbumMenuListener(this, position, anchorView));

		/** Set album item background. */
		switch (themeMode) {
		case -1:
			// Even and odd rows alternate drawables, e.g. under theme -1 row 0 gets back_list4 and
			// row 1 back_list3.
			if (position%2==0) {
				view.setBackgroundResource(R.drawable.back_list4);
			}else view.setBackgroundResource(R.drawable.back_list3);
			break;
		case 0:
			if (position%2==0) {
				view.setBackgroundResource(R.drawable.back2_svitla);
			}else view.setBackgroundResource(R.drawable.back_svitla);
			break;
		}
		
		return view;
	}
}
