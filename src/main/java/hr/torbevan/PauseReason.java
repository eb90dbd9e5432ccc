/*
 * Enum of two pause causes: a user request or a focus loss.
 */
package hr.torbevan;

enum PauseReason {
    UserRequest,
    FocusLoss
}
