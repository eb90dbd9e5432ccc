/*
 * Deferred play action posted by PopupPlaylistClickListener. It plays the stored tracks through
 * MusicUtils.playTracks with the application context, passing on listId, queryType and the title,
 * which that listener always sets to null.
 */
package hr.torbevan.util;

import android.content.Context;

import java.util.ArrayList;

final class PopupPlaylistRunnable implements Runnable {
    final PopupPlaylistClickListener owner;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupPlaylistRunnable(PopupPlaylistClickListener owner, Context context, ArrayList tracks, int listId, String title, String queryType) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        this.title = title;
        this.queryType = queryType;
    }

    @Override
    public final void run() {
        // The third argument is false, so playback keeps list order, while
        // PopupPlaylistShuffleRunnable passes true.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, false, listId, title, queryType);
    }
}
