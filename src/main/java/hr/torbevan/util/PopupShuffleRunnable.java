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
    private final int position;
    private final String key;
    private final String value;

    PopupShuffleRunnable(PopupShuffleClickListener owner, Context context, ArrayList tracks, int position, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // Uses the application context, which outlives the popup's window. true selects shuffle,
        // where the play runnable passes false.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, true, position, key, value);
    }
}
