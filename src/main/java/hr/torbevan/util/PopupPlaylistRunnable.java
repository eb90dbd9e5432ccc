package hr.torbevan.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Deferred action posted by PopupPlaylistClickListener.
 */
final class PopupPlaylistRunnable implements Runnable {
    final PopupPlaylistClickListener owner;
    private final Context context;
    private final ArrayList tracks;
    private final int position;
    private final String key;
    private final String value;

    PopupPlaylistRunnable(PopupPlaylistClickListener owner, Context context, ArrayList tracks, int position, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // Uses the application context. false is the same flag value the play runnable passes.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, false, position, key, value);
    }
}
