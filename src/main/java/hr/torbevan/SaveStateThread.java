/*
 * On its own thread, saves the playlist type, playback position and current track id into the
 * private "prefsPisme" preferences. commit runs last, so any exception, such as an out-of-range
 * currentIndex, skips the whole save.
 */
package hr.torbevan;

import android.content.Context;
import android.content.SharedPreferences;

final class SaveStateThread extends Thread {
    final MusicEqService service;

    SaveStateThread(MusicEqService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        try {
            int trackId = this.service.playlist.get(this.service.currentIndex).getId();
            SharedPreferences.Editor editor = this.service.getSharedPreferences("prefsPisme", Context.MODE_PRIVATE).edit();
            editor.putString("prefsType", this.service.playlistType);
            editor.putInt("prefsSeek", (int) this.service.getPosition());
            editor.putInt("prefsPismaID", trackId);
            editor.commit();
        }
        catch (final Exception ignored) {
        }
    }
}
