package hr.torbevan;

/**
 * Listener notified when playback toggles between playing and paused, and when it stops.
 */
public interface PlayerCallback {
    void onPlayingChanged(boolean playing);

    void onPlaybackStopped();
}
