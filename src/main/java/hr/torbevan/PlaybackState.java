/*
 * Enum of five player states: retrieving, stopped, preparing, playing and paused.
 */
package hr.torbevan;

enum PlaybackState {
    Retrieving,
    Stopped,
    Preparing,
    Playing,
    Paused
}
