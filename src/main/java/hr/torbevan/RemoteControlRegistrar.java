package hr.torbevan;

import android.media.AudioManager;

/**
 * Hands the lock-screen remote control to the audio manager.
 */
final class RemoteControlRegistrar {

	static void register(AudioManager audioManager, MediaRemoteControl remoteControl) {
		audioManager.registerRemoteControlClient(remoteControl.getClient());
	}
}
