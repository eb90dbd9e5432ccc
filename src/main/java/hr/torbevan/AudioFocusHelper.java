package hr.torbevan;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons music audio focus for the playback service and reports changes to it:
 * regaining focus calls onGainedAudioFocus, losing it calls onLostAudioFocus with whether the
 * player may duck instead of pausing.
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	final AudioManager audioManager;
	final AudioFocusCallback callback;

	AudioFocusHelper(Context context, AudioFocusCallback callback) {
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.callback = callback;
	}

	final boolean requestFocus() {
		return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	final boolean abandonFocus() {
		return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			callback.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			callback.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			callback.onLostAudioFocus(true);
			break;
		}
	}
}
