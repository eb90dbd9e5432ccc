/*
 * Long-press handler for a track list. It opens TrackAdapter's track menu for the pressed row,
 * passing the whole list and the shared MusicUtils.trackAdapter.
 */
package hr.torbevan.util;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.adapter.TrackAdapter;
import hr.torbevan.models.Track;

import java.util.ArrayList;

final class TrackLongClickListener implements AdapterView.OnItemLongClickListener {
    private final Context context;
    private final ArrayList tracks;

    TrackLongClickListener(Context context, ArrayList tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes tracks directly, so the list must be in the same order as the rows
        // shown.
        TrackAdapter.showTrackMenu(this.context, (Track) this.tracks.get(position), view, tracks, MusicUtils.trackAdapter);
        // Returning true consumes the long press, so no ordinary item click follows.
        return true;
    }
}
