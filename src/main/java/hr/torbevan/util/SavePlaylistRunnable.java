/*
 * Deferred step posted by PopupSavePlaylistClickListener. An empty track list only shows the
 * empty_playlist toast; any other list goes to MusicUtils.showPlaylistPicker.
 */
package hr.torbevan.util;

import android.content.Context;
import android.widget.Toast;

import hr.torbevan.R;

import java.util.ArrayList;

final class SavePlaylistRunnable implements Runnable {
    final PopupSavePlaylistClickListener owner;
    private final ArrayList tracks;
    private final Context context;

    SavePlaylistRunnable(PopupSavePlaylistClickListener owner, ArrayList tracks, Context context) {
        this.owner = owner;
        this.tracks = tracks;
        this.context = context;
    }

    @Override
    public final void run() {
        // tracks must not be null, or isEmpty throws NullPointerException.
        if (tracks.isEmpty()) {
            String emptyPlaylistMessage = context.getString(R.string.empty_playlist);
            Toast.makeText(context, emptyPlaylistMessage, Toast.LENGTH_SHORT).show();
        } else {
            MusicUtils.showPlaylistPicker(context.getContentResolver(), context, null, tracks, false);
        }
    }
}
