package hr.torbevan.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deferred shuffle action posted by PopupShuffleClickListener.
 */
final class PopupShuffleRunnable implements Runnable {
    final PopupShuffleClickListener owner;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupShuffleRunnable(PopupShuffleClickListener owner, Context context, ArrayList tracks, int listId, String title, String queryType) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        this.title = title;
        this.queryType = queryType;
    }

    @Override
    public final void run() {
        // Uses the application context, which outlives the popup's window. true selects shuffle,
        // where the play runnable passes false.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, true, listId, title, queryType);
    }
}
