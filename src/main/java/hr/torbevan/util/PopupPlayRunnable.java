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
    private final int position;
    private final String key;
    private final String value;

    PopupPlayRunnable(PopupPlayClickListener owner, Context context, ArrayList tracks, int position, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // Uses the application context, which outlives the popup's window. false plays in order,
        // where the shuffle runnable passes true.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, false, position, key, value);
    }
}
