package hr.torbevan;

/**
 * Told when audio focus is lost, with whether the player may duck, and when it is regained.
 */
public interface AudioFocusCallback {
    void onLostAudioFocus(boolean canDuck);

    void onGainedAudioFocus();
}
