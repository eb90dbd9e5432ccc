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
    private final int position;
    private final String key;
    private final String value;

    PopupPlaylistShuffleRunnable(PopupPlaylistShuffleClickListener owner, Context context, ArrayList tracks, int position, String key, String value) {
        this.owner = owner;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // Uses the application context. true shuffles, as the track popup's shuffle runnable does.
        MusicUtils.playTracks(context.getApplicationContext(), tracks, true, position, key, value);
    }
}
