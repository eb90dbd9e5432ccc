package hr.torbevan.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deferred play action posted by PopupPlayClickListener.
 */
final class PopupPlayRunnable implements Runnable {
    final PopupPlayClickListener owner;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupPlayRunnable(PopupPlayClickListener owner, Context context, ArrayList tracks, int listId, String title, String queryType) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        this.title = title;
        this.queryType = queryType;
    }

    @Override
    public final void run() {
        // Uses the application context, which outlives the popup's window. false plays in order,
        // where the shuffle runnable passes true.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, false, listId, title, queryType);
    }
}
