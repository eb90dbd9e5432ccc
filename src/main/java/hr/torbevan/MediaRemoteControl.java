/*
 * Wraps one RemoteControlClient built from the media-button intent and forwards playback state,
 * the accepted transport keys and track metadata to it. RemoteControlRegistrar hands the same
 * client to the audio manager through getClient. Editor calls only collect values until apply
 * runs.
 */
package hr.torbevan;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

/**
 * Lock-screen remote control of the playback service. Its transport buttons are sent through the
 * media-button PendingIntent; metadata is written through a fluent editor.
 */
final class MediaRemoteControl {
	private final RemoteControlClient client;

	MediaRemoteControl(PendingIntent mediaButtonIntent) {
		client = new RemoteControlClient(mediaButtonIntent);
	}

	final RemoteControlClient getClient() {
		return client;
	}

	final void setPlaybackState(int state) {
		client.setPlaybackState(state);
	}

	final void enableTransportControls() {
		// The mask lists every key the client accepts. A button whose flag is left out is not
		// offered.
		client.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
				| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
				| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
				| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
				| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
				| RemoteControlClient.FLAG_KEY_MEDIA_STOP);
	}

	/**
	 * Starts a new set of metadata; apply sends it.
	 */
	final Editor editMetadata() {
		// Passing true starts from empty rather than from the last applied set, so artwork from an
		// earlier track does not carry over when the next track puts none.
		return new Editor(client.editMetadata(true));
	}

	static final class Editor {
		private final RemoteControlClient.MetadataEditor editor;

		Editor(RemoteControlClient.MetadataEditor editor) {
			this.editor = editor;
		}

		final Editor putString(int key, String value) {
			editor.putString(key, value);
			return this;
		}

		final Editor putDuration(long durationMs) {
			editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
			return this;
		}

		final Editor putArtwork(Bitmap artwork) {
			editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, artwork);
			return this;
		}

		final void apply() {
			editor.apply();
		}
	}
}
