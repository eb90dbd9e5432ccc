/*
 * Builds genre list rows: each shows the genre name in a preference-chosen font, gets a theme
 * background that alternates by position, and binds its menu button to a GenreClickListener.
 * context, genres, database and tracks are package-visible so that listener can query tracks by
 * genre id and store them here.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.torbevan.R;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Genre;
import hr.torbevan.models.Track;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class GenreAdapter extends ArrayAdapter<Genre> implements AdapterView.OnItemSelectedListener {

    Context context;
    private int theme;
    MusicLibrary database;
    ArrayList<Track> tracks;
    ArrayList<Genre> genres;

    private int layoutResource;

    public GenreAdapter(Context context, int layoutResource, ArrayList<Genre> genres) {
        super(context, layoutResource, genres);

        this.layoutResource = layoutResource;
        this.context = context;

        this.genres = genres;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        GenreViewHolder holder = null;
        Genre row = null;

        // A new row is inflated and tagged with its holder; a recycled row returns its holder
        // through getTag.
        if (convertView == null) {
            holder = new GenreViewHolder();
            rowView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(this.layoutResource, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.foldername);
            holder.menuButton = rowView.findViewById(R.id.menu_spinner);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (GenreViewHolder) rowView.getTag();
        }

        row = getItem(position);
        // The font is reapplied on each bind because rows are recycled; false or unset selects
        // ABEAKRG.ttf, true Roboto-Regular.ttf.
        boolean useRobotoFont = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("font_preference", false);
        if (!useRobotoFont){
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
        }else{
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf");
        }

        holder.nameView.setText(row.getName());
        
        // The view with id red, not the menu button, is where the genre popup is anchored.
        View anchorView = rowView.findViewById(R.id.red);

        // A new listener per bind ties the button to this position, even on a recycled row.
        holder.menuButton.setOnClickListener(new GenreClickListener(this, position, anchorView));
        
        // Unset gives -1; a non-numeric stored string would make parseInt throw.
        this.theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getString("teme_preference", "-1"));

	    // Under themes -1 and 0, even positions get back_list4 or back2_svitla and odd ones
	    // back_list3 or back_svitla; other themes set no background.
	    switch(this.theme){
			case -1:
				if(position % 2 == 0){
					rowView.setBackgroundResource(R.drawable.back_list4);
				}else{
					rowView.setBackgroundResource(R.drawable.back_list3);
				}
				break;
			case 0:
				if(position % 2 == 0){
					rowView.setBackgroundResource(R.drawable.back2_svitla);
				}else{
					rowView.setBackgroundResource(R.drawable.back_svitla);
				}
				break;
	    }

        return rowView;
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
