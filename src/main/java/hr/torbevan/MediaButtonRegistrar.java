package hr.torbevan;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Makes the given receiver the target of the media buttons.
 */
final class MediaButtonRegistrar {

	static void register(AudioManager audioManager, ComponentName receiver) {
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
