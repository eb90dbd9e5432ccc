/*
 * Builds track rows showing number, title, artist and duration, highlights the playing track, and
 * offers two menus: a spinner handler for delete and ringtone, and a popup from showTrackMenu with
 * share, add-to-playlist and delete buttons. tracks is the same list handed to the ArrayAdapter
 * superclass, so removals by DeleteConfirmListener and refills by updateTracks show in getItem and
 * getCount after notifyDataSetChanged. Each row's menu button gets a TrackMenuClickListener, which
 * calls showTrackMenu with that row's track and the button as anchor.
 */
package hr.torbevan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import hr.torbevan.R;
import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class TrackAdapter extends ArrayAdapter<Track> implements AdapterView.OnItemSelectedListener {

    Context context;
    private int theme;
    ArrayList<Track> tracks;

    private int layoutResource;

    public TrackAdapter(Context context, int layoutResource, ArrayList<Track> tracks) {
        super(context, layoutResource, tracks);

        this.layoutResource = layoutResource;
        this.context = context;

        this.tracks = tracks;
    }

    /**
     * Refills the shared list in place; the argument must not be this.tracks itself, since clear()
     * would empty it before addAll.
     */
    public final void updateTracks(ArrayList<Track> tracks) {
        this.tracks.clear();

        this.tracks.addAll(tracks);
        this.notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        TrackInfoHolder holder = null;
        Track row = null;

        // Only a new row is inflated and tagged with its holder; recycled rows reuse theirs via
        // getTag.
        if (convertView == null) {
            holder = new TrackInfoHolder();
            rowView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(this.layoutResource, null);

            holder.titleView = (TextView) rowView.findViewById(R.id.title);
            holder.artistView = (TextView) rowView.findViewById(R.id.artist);
            holder.durationView = (TextView) rowView.findViewById(R.id.duration);
            holder.numberView = (TextView) rowView.findViewById(R.id.rbr1);
            holder.menuButton = rowView.findViewById(R.id.menu_spinner);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (TrackInfoHolder) rowView.getTag();
        }

        row = getItem(position);
        // Only the title and artist get the preference font; false or unset picks ABEAKRG.ttf.
        boolean useRobotoFont = PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("font_preference", false);
        if (!useRobotoFont){
        	CalligraphyUtils.applyFontToTextView(this.context,holder.titleView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
        	CalligraphyUtils.applyFontToTextView(this.context,holder.artistView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
        }else{
        	CalligraphyUtils.applyFontToTextView(this.context,holder.titleView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf");
        	CalligraphyUtils.applyFontToTextView(this.context,holder.artistView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf");
        }
        holder.titleView.setText(row.getTitle());
        holder.artistView.setText(row.getArtist());
        holder.durationView.setText(row.getDuration());
        // Numbering is 1-based: position 0 shows "1." and position 9 shows "10.".
        String s = String.valueOf(position + 1);
        holder.numberView.setText(s + ".");

        // A new listener per bind captures this position, so a recycled button opens the menu for
        // the row it now shows.
        holder.menuButton.setOnClickListener(new TrackMenuClickListener(this, position));

        // Unset gives -1; a non-numeric stored string would make parseInt throw.
        this.theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context.getApplicationContext()).getString("teme_preference", "-1"));
        
    	// Colour and ellipsize are set in both branches because recycled rows keep the previous
    	// row's styling; the playing row uses crvena under theme -1 or material_crvena under theme
    	// 0 for all four texts, with MARQUEE on the title.
    	if(row.isPlaying() == true){
    		switch(this.theme){
				case -1:
					holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.crvena));
					holder.titleView.setEllipsize(TruncateAt.MARQUEE);

					holder.artistView.setTextColor(ContextCompat.getColor(this.context, R.color.crvena));
					holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.crvena));
					holder.numberView.setTextColor(ContextCompat.getColor(this.context, R.color.crvena));
					break;
				case 0:
					holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.material_crvena));
					holder.titleView.setEllipsize(TruncateAt.MARQUEE);

					holder.artistView.setTextColor(ContextCompat.getColor(this.context, R.color.material_crvena));
					holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.material_crvena));
					holder.numberView.setTextColor(ContextCompat.getColor(this.context, R.color.material_crvena));
					break;				
				}
    	}else{
    		// Non-playing rows go back to END truncation, and the artist uses siva_artist under
    		// both themes.
    		switch(this.theme){
			case -1:
        	holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.artist_title_item));
	        holder.titleView.setEllipsize(TruncateAt.END);

	        holder.artistView.setTextColor(ContextCompat.getColor(this.context, R.color.siva_artist));
	        holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.artist_title_item));
	        holder.numberView.setTextColor(ContextCompat.getColor(this.context, R.color.artist_title_item));
	        break;
			case 0:
	        	holder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.siva_svitla));
		        holder.titleView.setEllipsize(TruncateAt.END);
	
		        holder.artistView.setTextColor(ContextCompat.getColor(this.context, R.color.siva_artist));
		        holder.durationView.setTextColor(ContextCompat.getColor(this.context, R.color.siva_svitla));
		        holder.numberView.setTextColor(ContextCompat.getColor(this.context, R.color.siva_svitla));
		        break;
        	}
    	}
    	
    	// Themes -1 and 0 alternate backgrounds by position parity, e.g. row 0 back_list4 and row
    	// 1 back_list3 under -1; other values set none.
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
        Object tag = spinner.getTag();
        // The spinner's tag must be an Integer track index for this cast.
        pos = ((Integer) tag).intValue();
        Log.i("POS", String.valueOf(pos));
        String alertMessage = null;
        // Entry 1 shows a confirmation dialog whose OK listener captures pos, so the delete uses
        // the index read now; entry 2 sets the ringtone at once without asking.
        switch (position) {
            case 1:
                alertMessage = this.context.getResources().getString(R.string.confirm_delete_audio_msg);
                String btnTextOk = this.context.getResources().getString(R.string.ok_label);
                String btnTextCancel = this.context.getResources().getString(R.string.Cancel);

                AlertDialog.Builder dialogDelete = new AlertDialog.Builder(this.context);
                dialogDelete.setMessage(alertMessage);
                dialogDelete.setPositiveButton(btnTextOk, new DeleteConfirmListener(this, pos));
                dialogDelete.setNegativeButton(btnTextCancel, new DeleteCancelListener(this));
                dialogDelete.create().show();
                break;
            case 2:
                MusicUtils.setAsRingtone(this.tracks.get(pos), this.context);
                break;
        }

        // Resetting to entry 0 lets the same entry be chosen again, since a spinner reports only
        // changes of selection; the callback this triggers with position 0 matches no case.
        spinner.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Static, so it works only from its arguments: it shows a full-width popup below anchor with
     * share, add-to-playlist and delete buttons for one track.
     */
    public static void showTrackMenu(final Context context, Track track, View anchor, ArrayList<Track> tracks, ArrayAdapter<Track> adapter) {
        PopupWindow popupWindow;

        View popupView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.share_popup_layout, null);

        // 110 dp is converted with the display density, e.g. 220 px at density 2.0 and 330 px at
        // 3.0.
        int heightInDip = 110;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDip, metrics);
        
        // The last argument makes the window focusable, so it takes key events such as Back while
        // shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels, true);
        popupWindow.setContentView(popupView);
        // Together with the focusable flag and the background set below, a touch outside the popup
        // dismisses it.
        popupWindow.setOutsideTouchable(true);

        Bitmap back = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.back_list);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), back));
        popupWindow.setFocusable(true);

        // The share and add-to-playlist listeners dismiss this popup when tapped; only the delete
        // listener also gets the track list and adapter.
        popupView.findViewById(R.id.share1).setOnClickListener(new ShareClickListener(popupWindow, context, track));
        popupView.findViewById(R.id.addtoplaylist).setOnClickListener(new AddToPlaylistClickListener(popupWindow, context, track));
        popupView.findViewById(R.id.deletesong).setOnClickListener(new DeleteClickListener(popupWindow, context, track, tracks, adapter));

        popupWindow.showAsDropDown(anchor);
    }

}
