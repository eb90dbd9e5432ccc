package hr.torbevan.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deferred shuffle action posted by PopupPlaylistShuffleClickListener.
 */
final class PopupPlaylistShuffleRunnable implements Runnable {
    final PopupPlaylistShuffleClickListener owner;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupPlaylistShuffleRunnable(PopupPlaylistShuffleClickListener owner, Context context, ArrayList tracks, int listId, String title, String queryType) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        this.title = title;
        this.queryType = queryType;
    }

    @Override
    public final void run() {
        // Uses the application context. true shuffles, as the track popup's shuffle runnable does.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, true, listId, title, queryType);
    }
}
