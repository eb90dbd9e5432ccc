/*
 * Builds playlist rows showing each name in a preference-chosen font, with a theme background that
 * alternates by position, and binds each menu button to a PlaylistClickListener. context,
 * playlists, database and tracks are package-visible so that listener can load a playlist's tracks
 * and keep them here.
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
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class PlaylistAdapter extends ArrayAdapter<Playlist> implements AdapterView.OnItemSelectedListener {

    private int theme;
    Context context;
    ArrayList<Track> tracks;
    MusicLibrary database;
    ArrayList<Playlist> playlists;

    private int layoutResource;

    public PlaylistAdapter(Context context, int layoutResource, ArrayList<Playlist> playlists) {
        super(context, layoutResource, playlists);

        this.layoutResource = layoutResource;
        this.context = context;

        this.playlists = playlists;
    }

    /**
     * The held list is the one the ArrayAdapter reads, so it is refilled in place; the argument
     * must be a different list, because clear() runs first and would empty it.
     */
    public final void updatePlaylists(ArrayList<Playlist> playlists) {
        this.playlists.clear();

        this.playlists.addAll(playlists);
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        PlaylistViewHolder holder = null;
        Playlist row = null;

        // Only a new row is inflated and tagged; a recycled row's holder comes back from getTag.
        if (convertView == null) {
            holder = new PlaylistViewHolder();
            rowView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(this.layoutResource, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.name);
            holder.menuButton = rowView.findViewById(R.id.menu_spinner);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (PlaylistViewHolder) rowView.getTag();
        }

        row = getItem(position);
        // Reapplied on every bind since rows are recycled; false or unset picks ABEAKRG.ttf.
        boolean useRobotoFont = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("font_preference", false);
        if (!useRobotoFont){
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
        }else{
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf");
        }

        holder.nameView.setText(row.getName());
        
        // The view with id red is the popup anchor, not the tapped button.
        View anchorView = rowView.findViewById(R.id.red);

        holder.menuButton.setOnClickListener(new PlaylistClickListener(this, position, anchorView));
        
        // Unset yields -1; a non-numeric stored value would make parseInt throw.
        this.theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getString("teme_preference", "-1"));

	    // Themes -1 and 0 alternate two backgrounds by position parity, e.g. row 0 back_list4 and
	    // row 1 back_list3 under -1; other values set none.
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
