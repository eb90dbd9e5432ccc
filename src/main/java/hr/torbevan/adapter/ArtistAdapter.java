/*
 * Builds artist list rows the same way as the album list: recycle or inflate a row, cache its name
 * and menu views in an ArtistViewHolder, apply the font picked by font_preference, set the artist
 * name, attach a popup menu listener and paint an alternating background chosen by theme.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.torbevan.R;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Artist;
import hr.torbevan.models.Track;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * ArtistAdapter is a custom ArrayAdapter for MusicLibrary artists.
 */
public final class ArtistAdapter extends ArrayAdapter<Artist> {

	/**
	 * Parsed from teme_preference on each getView call, -1 when unset; only -1 and 0 set a
	 * background.
	 */
	private int themeMode;
	/**
	 * Read by ArtistMenuListener to open the library and show the popup.
	 */
	Context	context;
	private int	layoutId;

	/**
	 * The list passed to ArrayAdapter; ArtistMenuListener looks up the clicked artist's id in it
	 * by position.
	 */
	ArrayList<Artist> artists;
	/**
	 * Both this and database are replaced by ArtistMenuListener on each menu click.
	 */
	ArrayList<Track> tracks;
	
	MusicLibrary database;

	/**
	 * ArtistAdapter constructor.
	 *
	 * @param context Current application context.
	 * @param layoutId List item layout.
	 * @param artists A list of artists.
	 */
	public ArtistAdapter(Context context, int layoutId, ArrayList<Artist> artists) {
		super(context, layoutId, artists);

		this.context = context;
		this.layoutId = layoutId;

		this.artists = artists;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ArtistViewHolder holder;

		// With no view to recycle, inflate one and store a holder as its tag so later binds skip
		// findViewById.
		if (view == null) {
			holder = new ArtistViewHolder();
			
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(layoutId, null);
			
			holder.nameView = (TextView) view.findViewById(R.id.artistName);
			holder.menuView = view.findViewById(R.id.menu_spinner);
			
			view.setTag(holder);
		} else
			holder = (ArtistViewHolder) view.getTag();
		
		/** Get relative item. */
		Artist artist = getItem(position);

		/** Set fonts. */
		if (!PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						"font_preference", false)) {
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.nameView,
					CalligraphyConfig.get(),
					"fonts/ABEAKRG.ttf");
		} else {
			CalligraphyUtils.applyFontToTextView(
					context,
					holder.nameView,
					CalligraphyConfig.get(),
					"fonts/Roboto-Regular.ttf");
		}

		/** Set text. */
		holder.nameView.setText(artist.getName());
		
		/** Set spinner popup list. */
		final View anchorView = view.findViewById(R.id.red);
		// A new listener per bind ties the menu to this row's current position, with R.id.red as
		// the popup anchor.
		holder.menuView.setOnClickListener(new ArtistMenuListener(this, position, anchorView));
				
		/** Check theme. */
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		themeMode = Integer.parseInt(defaultPrefs.getString("teme_preference",
				"-1"));
		
		/** Set artist item background. */
		switch (themeMode) {
		case -1:
			// For example under theme -1 row 0 gets back_list4 and row 1 gets back_list3.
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
