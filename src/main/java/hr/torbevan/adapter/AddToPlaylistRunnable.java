/*
 * Runnable that, when run, opens the playlist picker for one track through
 * MusicUtils.showPlaylistPicker, using the stored context both as the picker's context and as the
 * source of its content resolver.
 */
package hr.torbevan.adapter;

import android.content.Context;

import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

final class AddToPlaylistRunnable implements Runnable {
    private final Context context;
    private final Track track;
    final AddToPlaylistClickListener owner;

    AddToPlaylistRunnable(final AddToPlaylistClickListener owner, final Context context, final Track track) {
        this.owner = owner;
        this.context = context;
        this.track = track;
    }

    @Override
    public final void run() {
        MusicUtils.showPlaylistPicker(this.context.getContentResolver(), this.context, this.track, null, true);
    }
}
