/*
 * Deferred share step posted by ShareClickListener; when run, it passes the context and track
 * captured at construction to MusicUtils.shareTrack.
 */
package hr.torbevan.adapter;

import android.content.Context;

import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

final class ShareRunnable implements Runnable {

    final ShareClickListener parent;
    private final Context context;
    private final Track track;

    ShareRunnable(ShareClickListener parent, Context context, Track track) {
        this.parent = parent;
        this.context = context;
        this.track = track;
    }

    @Override
    public final void run() {
        MusicUtils.shareTrack(this.context, this.track);
    }

}
