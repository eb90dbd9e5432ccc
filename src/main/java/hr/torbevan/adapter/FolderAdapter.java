/*
 * Builds folder list rows: each shows the folder path in a preference-chosen font, gets a theme
 * background that alternates by position, and binds its menu button to a FolderClickListener.
 * context, folders, database and tracks are package-visible so that listener can search the
 * library by path and keep the results on this adapter. onItemSelected serves a spinner whose tag
 * holds a folder index and starts playback of that folder's tracks.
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
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Folder;
import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class FolderAdapter extends ArrayAdapter<Folder> implements AdapterView.OnItemSelectedListener {

    Context context;
    private int theme;
    MusicLibrary database;
    ArrayList<Folder> folders;
    ArrayList<Track> tracks;

    private int layoutResource;

    public FolderAdapter(Context context, int layoutResource, ArrayList<Folder> folders) {
        super(context, layoutResource, folders);

        this.layoutResource = layoutResource;
        this.context = context;

        this.folders = folders;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        FolderViewHolder holder = null;
        Folder row = null;

        // Only a fresh row is inflated and given a holder tag; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            holder = new FolderViewHolder();
            rowView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(this.layoutResource, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.foldername);
            holder.menuButton = rowView.findViewById(R.id.menu_spinner);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (FolderViewHolder) rowView.getTag();
        }

        row = getItem(position);
        
        // The view with id red, not the menu button, becomes the popup anchor.
        View anchorView = rowView.findViewById(R.id.red);
        // The font is reapplied on each bind because a recycled row may carry another font; false
        // or unset picks ABEAKRG.ttf.
        boolean useRobotoFont = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("font_preference", false);
        
        if (!useRobotoFont){
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
        }else{
        	CalligraphyUtils.applyFontToTextView(this.context,holder.nameView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf");
        }

        holder.nameView.setText(row.getPath());

        // A fresh listener per bind captures the current position, so a recycled button acts on
        // the row it now shows.
        holder.menuButton.setOnClickListener(new FolderClickListener(this, position, anchorView));
        
        // Stored as a string; unset yields -1, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        this.theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getString("teme_preference", "-1"));

	    // Only themes -1 and 0 set a background: under -1 row 0 gets back_list4, row 1 back_list3,
	    // row 2 back_list4; other values keep a recycled row's old background.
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
        int pos = 0;
        String path = null;
        Object tag = spinner.getTag();
        // The spinner's tag must be an Integer folder index for this cast.
        pos = ((Integer) tag).intValue();

        // Entries 1 and 2 both open the library, search by the folder path, play from index 0 and
        // close, differing only in the boolean passed to playTracks; any other entry does nothing.
        switch (position) {
            case 1:
                database = new MusicLibrary(this.context);
                path = this.folders.get(pos).getPath();
                database.open();
                this.tracks = database.searchMusicByPath(path);
                MusicUtils.playTracks(context, tracks, false, 0, path, AppState.TYPE_PATH);
                database.close();
                break;
            case 2:
                database = new MusicLibrary(this.context);
                path = this.folders.get(pos).getPath();
                database.open();
                this.tracks = database.searchMusicByPath(path);
                MusicUtils.playTracks(context, tracks, true, 0, path, AppState.TYPE_PATH);
                database.close();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
