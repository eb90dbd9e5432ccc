/*
 * Shows tracks with a checkbox each and remembers which are checked in checkedStates, indexed by
 * list position. getView fills a recycled or new row from the track at that position and sets the
 * checkbox from checkedStates, because a recycled row still shows the previous row's check. A
 * TrackCheckListener on the row's crta view copies the checkbox state back into checkedStates when
 * clicked.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import hr.torbevan.R;
import hr.torbevan.models.Track;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * TrackSelectAdapter custom ArrayAdapter for selectable MusicLibrary tracks.
 */
public final class TrackSelectAdapter extends ArrayAdapter implements
		AdapterView.OnItemSelectedListener {

	private ArrayList<Track>	tracks;
	private int	layoutId;
	private Context	context;

	/**
	 * TrackSelectAdapter constructor.
	 *
	 * @param context Current application context.
	 * @param allTracks A list of tracks.
	 */
	public TrackSelectAdapter(Context context, ArrayList<Track> allTracks) {
		// The layout is fixed to track_item_select_layout rather than passed in.
		super(context, R.layout.track_item_select_layout, allTracks);

		this.layoutId = R.layout.track_item_select_layout;
		
		this.context = context;
		this.tracks = allTracks;
		
		/** Array where state of checkbox is saved. */
		checkedStates = new boolean[allTracks.size()];
	}

	// -----------------------------------------------------

	private Track getTrack(int index) {
		return tracks.get(index);
	}

	@Override
	public final int getCount() {
		// Counts from tracks, the same list given to ArrayAdapter.
		return tracks.size();
	}

	@Override
	public final Object getItem(int index) {
		return getTrack(index);
	}

	@Override
	public final long getItemId(int index) {
		// Every item has id 0, so ids cannot tell tracks apart.
		return 0L;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		TrackSelectHolder holder;

		// Inflate and cache the four child views in a holder only when there is no view to
		// recycle.
		if (view == null) {
			holder = new TrackSelectHolder(this);
			
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(layoutId, null);
			
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.artistView = (TextView) view.findViewById(R.id.artist);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cbox);
			holder.actionView = view.findViewById(R.id.crta);
			
			view.setTag(holder);
		} else
			holder = (TrackSelectHolder) view.getTag();		
		
		/** Set fonts. */
		if (!PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						"font_preference", false)) {
			// Unset or false font_preference picks ABEAKRG; true picks Roboto-Regular.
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
		
		/** -Get the track position in the adapter. */
		Track track = getTrack(position);

		/** Set text. */
		holder.titleView.setText(track.getTitle());
		holder.artistView.setText(track.getArtist());
		
		/** Check if the track is already checked. */
		if (checkedStates[position])
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		
		/** Clicking on crta stores the checkbox state. */
		holder.actionView.setOnClickListener(new TrackCheckListener(this, holder, position));
		
		/** Set text color. */
		holder.titleView.setTextColor(ContextCompat.getColor(context,
				R.color.material_skuro_siva));
		holder.artistView.setTextColor(ContextCompat.getColor(context,
				R.color.material_skuro_siva));

		return view;
	}

	/**
	 * Sized once in the constructor to the track count at that time, e.g. 12 tracks give indices 0
	 * to 11, all false at start.
	 */
	boolean[] checkedStates;

	/**
	 * Selection callbacks do nothing; checked state changes only through TrackCheckListener.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

}
