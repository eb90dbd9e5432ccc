/*
 * Enum of three audio-focus states: none without ducking, none with ducking, focused.
 */
package hr.torbevan;

enum AudioFocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
