/*
 * Plays a queue of Track objects through one MediaPlayer and attaches equalizer, bass-boost and
 * virtualizer effects to that player's audio session. It runs both started and bound: commands
 * arrive as intent actions in onStartCommand, as button broadcasts through
 * NotificationButtonReceiver, and as direct calls through the binder. Each command moves
 * playerState between Retrieving, Stopped, Preparing, Paused and Playing, and track changes all go
 * through playCurrentTrack, whose prepare is answered by onPrepared. The queue, position, shuffle
 * and repeat flags and equalizer positions persist in shared preferences and on the application
 * object cast to Dub, which the band setters read and write.
 */
package hr.torbevan;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;
import hr.torbevan.util.TrackListTypeToken;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MusicEqService extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, AudioFocusCallback {

	boolean autoStart = true;
	/**
	 * Each effect is created lazily by its obtain method on the current audioSessionId and set
	 * back to null on release, so null means the effect is not attached.
	 */
	Equalizer equalizer = null;
	BassBoost bassBoost = null;
	Virtualizer virtualizer = null;

	/**
	 * playCurrentTrack and loadCurrentTrack build a new player only when this is null, and
	 * releasePlayer sets it back to null.
	 */
	MediaPlayer mediaPlayer = null; // obavezno null na početku
	/**
	 * Stays null below Froyo, so acquireFocus and downgradeFocus then change nothing.
	 */
	AudioFocusHelper audioFocusHelper = null; // obavezno null na početku

	/**
	 * Registered with the "moj" filter on every intent onStartCommand handles, and unregistered by
	 * stopPlayback and STOP_SERVICE before the service stops.
	 */
	private NotificationButtonReceiver switchButtonReceiver = new NotificationButtonReceiver(
			this);
	ComponentName mediaButtonReceiver;
	MediaRemoteControl remoteControl;
	AudioManager audioManager;
	NotificationManager notificationManager;
	/**
	 * While Retrieving, play and pause only set pending flags, and TOGGLE_PLAYBACK loads the saved
	 * track first.
	 */
	PlaybackState playerState = PlaybackState.Retrieving;
	/**
	 * The application object, assigned in onCreate; it holds the effect on/off flags, band slider
	 * positions in pixels and the two strengths.
	 */
	private Dub equalizerSettings;
	/**
	 * Filled by loadBandRange from the equalizer; while both are 0 the band setters scale over a
	 * range of 3000 instead.
	 */
	public short minBandLevel;
	public short maxBandLevel;
	/**
	 * Height of a band slider in pixels; a band position runs from 0 to this value, and default
	 * positions are fractions of it.
	 */
	int bandHeightPx;
	/**
	 * Signed level texts such as "+10" or "-3", written by the band setters and sent together by
	 * broadcastEqUpdate.
	 */
	String band14kLabel;
	String band60Label;
	String band230Label;
	String band910Label;
	String band3kLabel;
	private RemoteViews notificationView;
	private RemoteViews bigNotificationViews;
	boolean pendingPlay = false;
	Uri pendingUri = null;
	/**
	 * Loaded in onCreate from "prefsMPRepeat" and saved again by setShuffle and setRepeat. With
	 * repeat on, completion, next and previous keep currentIndex, so the same track plays again.
	 */
	boolean shuffleOn;
	boolean repeatOn;

	PauseReason pauseReason = PauseReason.UserRequest;
	/**
	 * Read by updatePlayback to pause, duck or play at full volume.
	 */
	AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;

	/**
	 * Metadata of the loaded track, copied from the playlist by loadCurrentTrack and used in
	 * notifications and broadcasts; the ids stay -1 until a track is loaded.
	 */
	String trackTitle = "";
	String trackArtist = "";
	String albumName = "";
	long trackId = -1;
	long albumId = -1;
	/**
	 * Saved position in milliseconds from "prefsSeek", applied on the first onPrepared;
	 * onStartCommand sets it to 0 when a new list arrives.
	 */
	int resumeSeek;
	ArrayList<Track> playlist;
	boolean playRequested = false;
	String playlistType;
	/**
	 * The same id is used for notify and startForeground, so each posting replaces the previous
	 * notification.
	 */
	final int notificationId = 111111;

	private final IBinder binder = new MusicBinder(this);
	/**
	 * Index into playlist; next and previous wrap from the last item to 0 and from 0 to the last.
	 */
	int currentIndex = 0;
	/**
	 * False until the first onPrepared after creation or tearDownAudioEffects; it decides whether
	 * onPrepared seeks and pauses or starts playback.
	 */
	boolean prepared = false;
	/**
	 * Cached values that getPosition and getDuration return whenever the player is not Playing or
	 * Paused.
	 */
	long position = 0;
	long duration = 0;
	float leftVolume = 0f, rightVolume = 0f;
	/**
	 * Session of the current player, captured when the player is created; effects created later
	 * attach to it.
	 */
	private int audioSessionId = 0;
	/**
	 * Jump sizes in milliseconds for ACTION_NAPRID and ACTION_NAZOD.
	 */
	private int skipForwardMs = 4000;
	private int skipBackMs = 4000;

	/**
	 * Leaves Focused only when abandonFocus reports success; otherwise the state stays Focused.
	 */
	private void downgradeFocus() {
		if (audioFocusState == AudioFocusState.Focused && audioFocusHelper != null
				&& audioFocusHelper.abandonFocus())
			audioFocusState = AudioFocusState.NoFocusNoDuck;
	}

	/**
	 * Applies audioFocusState to the player and needs a non-null mediaPlayer. For example,
	 * NoFocusCanDuck sets both channels to 0.1 and keeps playing, while Focused sets 1.0 and
	 * starts the player if it was stopped.
	 */
	private void updatePlayback() {
		if (audioFocusState == AudioFocusState.NoFocusNoDuck) {
			// If we have no focus and don't duck, pause the playback
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else {
			// If we have focus, either set normal volume or duck
			if (audioFocusState == AudioFocusState.NoFocusCanDuck) {
				// We're permitted to duck
				mediaPlayer.setVolume(0.1f, 0.1f);
			} else {
				mediaPlayer.setVolume(1.0f, 1.0f);
			}

			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}

			new ServiceStartThread(this).start();
		}
	}

	/**
	 * Requests focus only when not already held; a refused request leaves the state as it was, so
	 * a following updatePlayback under NoFocusNoDuck pauses instead of playing.
	 */
	private void acquireFocus() {
		if (audioFocusState != AudioFocusState.Focused && audioFocusHelper != null
				&& audioFocusHelper.requestFocus())
			audioFocusState = AudioFocusState.Focused;
	}

	/**
	 * Restarts the current track from the beginning. State stays Preparing here, and onPrepared
	 * moves it on to Playing. A track that cannot be prepared leaves it Stopped, from which play()
	 * starts again.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void playCurrentTrack() {
		// Set before anything else, so the empty-list path and the IOException path both end in
		// Stopped.
		playerState = PlaybackState.Stopped;

		try {
			playRequested = false;

			// An empty queue shows a message and calls stopPlayback(true), which stops the service
			// whatever the current state.
			if (playlist.size() == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.nomusic),
						Toast.LENGTH_LONG).show();
				stopPlayback(true);
			} else {

				// reset mediaplayer
				if (mediaPlayer == null) {
					// The three listeners send prepare, completion and error events back to this
					// service.
					mediaPlayer = new MediaPlayer();

					// A partial wake lock held by the player keeps the CPU running during playback
					// with the screen off.
					mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);

					SharedPreferences prefsCompatBool = PreferenceManager
							.getDefaultSharedPreferences(this);
					// The preference defaults to true; only when it is false is the session id set
					// to 0 before it is read below.
					boolean compatPlayer = prefsCompatBool.getBoolean(
							"compat_player_checkbox_preference", true);
					if (compatPlayer == true) {

					} else {
						mediaPlayer.setAudioSessionId(0);
					}

					audioSessionId = mediaPlayer.getAudioSessionId();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} else {
					// reset returns a used player to the idle state, where setDataSource is
					// allowed again.
					mediaPlayer.reset();
				}

				// set data source to media player
				mediaPlayer.setDataSource(playlist.get(currentIndex).getPath());

				// notify for current track
				new TrackInfoThread(this).start();

				// prepare
				playerState = PlaybackState.Preparing;

				// prepare blocks until ready, and onPrepared runs after it returns while
				// playerState is still Preparing, which is how onPrepared knows to start playback
				// on a first load.
				mediaPlayer.prepare();

			}

		} catch (IOException e) {
			playerState = PlaybackState.Stopped;
			Log.e("MusicService",
					"IOException playing next song: " + e.getMessage());
			Toast.makeText(this, getString(R.string.file_format),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Loads the saved track without playing it: makes sure a player exists, applies the effect
	 * settings, and if nothing is prepared yet prepares the current item in state Stopped.
	 * onPrepared then seeks to resumeSeek and marks it Paused.
	 */
	private void loadCurrentTrack() {
		String uri = null;

		// if there is no player, instantiate it
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

			SharedPreferences prefsCompatBool = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean compatPlayer = prefsCompatBool.getBoolean(
					"compat_player_checkbox_preference", true);

			if (compatPlayer == true) {

			} else {
				mediaPlayer.setAudioSessionId(0);

			}

			audioSessionId = mediaPlayer.getAudioSessionId();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		// Runs after the player exists, so effects created here attach to the new player's
		// audioSessionId.
		loadEqualizerSettings();

		// Once a track is prepared, only the refresh below runs and the metadata fields keep their
		// values.
		if (prepared == false) {
			try {

				if (!playlist.isEmpty()) {
					uri = playlist.get(currentIndex).getPath();
					trackTitle = playlist.get(currentIndex).getTitle();
					trackArtist = playlist.get(currentIndex).getArtist();
					albumId = playlist.get(currentIndex).getAlbumId();
					albumName = playlist.get(currentIndex).getAlbum();
					trackId = playlist.get(currentIndex).getId();

					// reset player
					playerState = PlaybackState.Stopped;
					// Clears any earlier source so setDataSource is accepted.
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(uri);
					mediaPlayer.prepare();

				} else {
					trackTitle = playlist.get(currentIndex).getTitle();
					trackArtist = playlist.get(currentIndex).getArtist();
					albumId = playlist.get(currentIndex).getAlbumId();
					albumName = playlist.get(currentIndex).getAlbum();
					trackId = playlist.get(currentIndex).getId();

				}
			} catch (Exception e) {
			}
		}

		// notify for current track
		new ServiceRefreshThread(this).start();

	}

	/**
	 * Reads three effect on/off flags from "prefsEQOn", all on by default, and creates or releases
	 * each effect to match. If the stored preset label equals the default string, the band
	 * positions and strengths are reset. All five bands and both strengths are then applied.
	 */
	private void loadEqualizerSettings() {

		SharedPreferences prefsEQOn = getSharedPreferences("prefsEQOn", MODE_PRIVATE);
		equalizerSettings.setEqualizerEnabled(prefsEQOn.getBoolean(
				"prefsEQOn1", true));

		equalizerSettings.setBassBoostEnabled(prefsEQOn.getBoolean(
				"prefsBASSOn1", true));

		equalizerSettings.setVirtualizerEnabled(prefsEQOn.getBoolean(
				"prefsVIRTOn1", true));

		if (equalizerSettings.isEqualizerEnabled()) {
			// Creates the equalizer and reads the level range the band setters scale by.
			loadBandRange();
		} else {
			releaseEqualizer();
		}

		if (equalizerSettings.isBassBoostEnabled()) {
			try {
				obtainBassBoost();
			} catch (Exception e) {
			}
		} else {
			releaseBassBoost();
		}

		if (equalizerSettings.isVirtualizerEnabled()) {
			try {
				obtainVirtualizer();
			} catch (Exception e) {
			}
		} else {
			releaseVirtualizer();
		}

		String defaultValue = getString(R.string.a46);
		SharedPreferences prefsEQPos = getSharedPreferences("prefsEQPos", MODE_PRIVATE);
		String mlabel = prefsEQPos.getString("prefsEQPresetLabel",
				defaultValue);

		// With bandHeightPx 300 the defaults are 250 for 60 Hz and 14 kHz, 214 for 230 Hz and 3
		// kHz, and 187 for 910 Hz. Any other label keeps the positions loaded in onCreate or set
		// by the setters.
		if (mlabel.equals(defaultValue)) {
			equalizerSettings.setBand60Position((int) (bandHeightPx / 1.2));
			equalizerSettings.setBand230Position((int) (bandHeightPx / 1.4));
			equalizerSettings.setBand910Position((int) (bandHeightPx / 1.6));
			equalizerSettings.setBand3kPosition((int) (bandHeightPx / 1.4));
			equalizerSettings.setBand14kPosition((int) (bandHeightPx / 1.2));
			equalizerSettings.setBassStrength(700);
			equalizerSettings.setVirtualizerStrength(700);

		}

		// Each setter does nothing while the equalizer is switched off, and otherwise broadcasts
		// all labels after its band.
		setBand14kLevel(equalizerSettings.getBand14kPosition());
		setBand60Level(equalizerSettings.getBand60Position());
		setBand230Level(equalizerSettings.getBand230Position());
		setBand3kLevel(equalizerSettings.getBand3kPosition());
		setBand910Level(equalizerSettings.getBand910Position());

		// A missing bass-boost or virtualizer instance makes these calls fail inside their own
		// catch, so the strength is simply not applied.
		applyBassStrength();
		applyVirtualizerStrength();

	}

	/**
	 * Rebuilds the playlist from the type and id stored in "prefsPisme". A song list or an opened
	 * file comes back as the queue PLAY last brought, or all songs before any PLAY. An unrecognised
	 * type leaves playlist at its previous value. With shuffle on (the saved flag, read in onCreate)
	 * the list is shuffled before the saved track is looked up.
	 */
	private void loadPlaylist() {
		MusicLibrary mla = new MusicLibrary(getApplicationContext());

		SharedPreferences prefsPisme = getSharedPreferences("prefsPisme", MODE_PRIVATE);

		// prefsID is the album, artist, genre or playlist id, prefsTitle the folder path for path
		// lists, and prefsPismaID the id of the track to resume.
		int prefsId = prefsPisme.getInt("prefsID", 0);
		playlistType = prefsPisme.getString("prefsType", "DUMMY");
		String path = prefsPisme.getString("prefsTitle", "DUMMY");
		int kraj1 = prefsPisme.getInt("prefsPismaID", 0);
		resumeSeek = prefsPisme.getInt("prefsSeek", 0);

		if (playlistType.equals(AppState.TYPE_ALBUM)) {

			playlist = mla.getTracksByAlbum(prefsId);

		} else if (playlistType.equals(AppState.TYPE_ARTIST)) {

			playlist = mla.getTracksByArtist(prefsId);

		} else if (playlistType.equals(AppState.TYPE_PATH)) {

			playlist = mla.searchMusicByPath(path);
		} else if (playlistType.equals(AppState.TYPE_GENRE)) {

			playlist = mla.getTracksByGenre(prefsId);
		} else if (playlistType.equals(AppState.TYPE_PLAYLIST)) {

			playlist = mla.getPlaylistTracks(prefsId);
		} else if (playlistType.equals(AppState.TRACK_LIST)) {

			// Gson with TrackListTypeToken turns the JSON array that onStartCommand stored back
			// into a list of Track.
			playlist = prefsPisme.contains("prefsQueue") ? new Gson().fromJson(prefsPisme.getString("prefsQueue", "[]"), new TrackListTypeToken().getType()) : mla.getSortedTracks();
		} else if (playlistType.equals("DUMMY")) {

			playlist = prefsPisme.contains("prefsQueue") ? new Gson().fromJson(prefsPisme.getString("prefsQueue", "[]"), new TrackListTypeToken().getType()) : mla.getSortedTracks();
		}

		mla.close();

		// The saved track is found by id after shuffling, so the shuffle does not change which
		// track is current.
		if (shuffleOn) {
			Collections.shuffle(playlist);
		}

		// Writes back the values just read; a missing type is stored as the literal "DUMMY".
		SharedPreferences sad = getSharedPreferences("prefsPisme", MODE_PRIVATE);
		SharedPreferences.Editor edit = sad.edit();
		edit.putInt("prefsID", prefsId);
		edit.putInt("prefsPismaID", kraj1);
		edit.putString("prefsType", playlistType);
		edit.commit();

		// A linear search by id; if the id occurs twice the last match wins, and if it is absent
		// currentIndex keeps its earlier value, 0 at creation.
		for (int i = 0; i < playlist.size(); i++) {
			if (kraj1 == playlist.get(i).getId()) {
				currentIndex = i;
			}
		}

	}

	/**
	 * Acts only while Playing or Paused unless safe is true. It saves state, releases the effects
	 * and player, gives up focus, reports STOPPED to the remote control, unregisters the button
	 * receiver and stops the service.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void stopPlayback(boolean safe) {
		if (playerState == PlaybackState.Playing
				|| playerState == PlaybackState.Paused || safe) {

			playerState = PlaybackState.Stopped;
			startSaveStateThread();
			tearDownAudioEffects();
			releasePlayer();

			downgradeFocus();

			if (remoteControl != null) {
				remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
			}

			unregisterReceiver(switchButtonReceiver);
			stopSelf();

		}
	}

	/**
	 * Sends all five labels in one broadcast after any band change; a label no setter has computed
	 * yet is sent as null.
	 */
	private void broadcastEqUpdate() {
		Intent intent = new Intent(
				"hr.torbevan.MusicEqService.action.PODACI_UPDATE2");
		intent.putExtra("hr.torbevan.MusicEqService.TEXT_14", band14kLabel);
		intent.putExtra("hr.torbevan.MusicEqService.TEXT_3", band3kLabel);
		intent.putExtra("hr.torbevan.MusicEqService.TEXT_60", band60Label);
		intent.putExtra("hr.torbevan.MusicEqService.TEXT_230", band230Label);
		intent.putExtra("hr.torbevan.MusicEqService.TEXT_910", band910Label);
		sendBroadcast(intent);
	}

	/**
	 * Creates the effect once on the current session and enables it; later calls return the same
	 * instance until releaseEqualizer clears it. Synchronized on the service, so two callers
	 * cannot create two instances.
	 */
	private synchronized Equalizer obtainEqualizer() {
		if (equalizer == null) {
			equalizer = new Equalizer(999999999,
					audioSessionId);
			equalizer.setEnabled(true);
		}
		return equalizer;
	}

	/**
	 * Same lazy, synchronized creation as obtainEqualizer, for bass boost.
	 */
	private synchronized BassBoost obtainBassBoost() {
		if (bassBoost == null) {
			bassBoost = new BassBoost(999999999,
					audioSessionId);
			bassBoost.setEnabled(true);
		}
		return bassBoost;
	}

	/**
	 * Same lazy, synchronized creation as obtainEqualizer, for the virtualizer.
	 */
	private synchronized Virtualizer obtainVirtualizer() {
		if (virtualizer == null) {
			virtualizer = new Virtualizer(
					999999999, audioSessionId);
			virtualizer.setEnabled(true);
		}
		return virtualizer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Without repeat the index moves on and wraps, so with 5 tracks index 4 becomes 0; with repeat
	 * it stays and the track replays.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		if (repeatOn == false) {
			if (currentIndex < (playlist.size() - 1)) {
				++currentIndex;
			} else {
				currentIndex = 0;
			}
		}

		// prepared is already true here, so onPrepared sets Playing and starts playback.
		playCurrentTrack();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The widget provider is refreshed as soon as the service is created.
		DubWidgetProvider.refreshEnabledState(this, AppWidgetManager.getInstance(this));

		equalizerSettings = (Dub) getApplicationContext();

		// The shuffle flag must be read before loadPlaylist, which shuffles the list when it is
		// set.
		SharedPreferences prefsMPRepeat = getSharedPreferences("prefsMPRepeat", MODE_PRIVATE);
		shuffleOn = prefsMPRepeat.getBoolean("prefsShuffleOn", false);
		repeatOn = prefsMPRepeat.getBoolean("prefsRepeatOn", false);
		loadPlaylist();

		// Below Froyo there is no focus helper, so the state is fixed at Focused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(),
					this);
		} else {
			audioFocusState = AudioFocusState.Focused; // no focus feature, so
														// we always "have"
														// audio focus
		}

		mediaButtonReceiver = new ComponentName(getApplicationContext(),
				MusicIntentReceiver.class);

		Resources r = getResources();
		int heightDp = getResources().getInteger(R.integer.visina_y);
		// Converts the slider height from dp to pixels; for example 150 dp at density 2.0 gives
		// 300 px.
		bandHeightPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, heightDp, r.getDisplayMetrics());

		// Missing positions default to fractions of bandHeightPx and missing strengths to 700.
		SharedPreferences prefsEQ = getSharedPreferences("prefsEQPos", MODE_PRIVATE);
		equalizerSettings.setBand60Position(prefsEQ.getInt("prefsEQ60",
				((int) (bandHeightPx / 1.2))));
		equalizerSettings.setBand14kPosition(prefsEQ.getInt("prefsEQ14",
				((int) (bandHeightPx / 1.2))));
		equalizerSettings.setBand3kPosition(prefsEQ.getInt("prefsEQ3",
				((int) (bandHeightPx / 1.4))));
		equalizerSettings.setBand230Position(prefsEQ.getInt("prefsEQ230",
				((int) (bandHeightPx / 1.4))));
		equalizerSettings.setBand910Position(prefsEQ.getInt("prefsEQ910",
				((int) (bandHeightPx / 1.6))));

		equalizerSettings.setBassStrength(prefsEQ.getInt("BassLevel", 700));
		equalizerSettings.setVirtualizerStrength(prefsEQ.getInt("VirtLevel", 700));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		tearDownAudioEffects();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("MusicPlayEQ",
				"Error: what=" + what + ", extra=" + extra);

		playerState = PlaybackState.Stopped;
		// The next player gets a new session, so the effects are released too and the next load
		// creates them on it.
		releaseEqualizer();
		releaseBassBoost();
		releaseVirtualizer();
		releasePlayer();
		downgradeFocus();
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion.
		return true;
	}

	/**
	 * The first prepare after a teardown registers media buttons, seeks to the saved position and
	 * stays Paused, then plays if playCurrentTrack asked for it (state Preparing) or else broadcasts
	 * the Paused track. Later prepares start playback.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (prepared == false) {
			// Read before the state is overwritten with Paused below.
			boolean playWhenPrepared = playerState == PlaybackState.Preparing;
			registerMediaButton();
			prepared = true;
			playerState = PlaybackState.Paused;
			// Needs the prepared player; for a new list resumeSeek is 0, so the track starts at
			// its beginning.
			seekTo(resumeSeek);
			if (playWhenPrepared) {
				// play finds the state Paused and resumes playback instead of preparing again.
				play();
			} else {
				// The screens learn that the loaded track is now Paused, with its length.
				new ServiceRefreshThread(this).start();
			}
		} else {

			// start playback
			playerState = PlaybackState.Playing;
			// Under NoFocusNoDuck, updatePlayback leaves the player silent even though the state
			// says Playing.
			updatePlayback();

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null; then nothing but the return below runs.
		if (intent != null) {
			Bundle extra = intent.getExtras();

			if (extra != null) {
				// The extras replace the whole queue, its index and the shuffle flag.
				playlist = extra.getParcelableArrayList(AppState.TRACK_LIST);
				// The songs list and an opened file are restored from this copy of the given queue.
				getSharedPreferences("prefsPisme", MODE_PRIVATE).edit().putString("prefsQueue", new Gson().toJson(playlist)).commit();
				// The sender has stored the new list's type; the state saves from here on write it.
				playlistType = getSharedPreferences("prefsPisme", MODE_PRIVATE).getString("prefsType", "DUMMY");
				currentIndex = extra.getInt(AppState.EXTRA_TRACK_INDEX);
				shuffleOn = extra.getBoolean(AppState.EXTRA_SHUFFLE);
				// Shuffles the new list around the chosen track and saves the flag, so
				// currentIndex still points at that track.
				setShuffle(shuffleOn);
				// A new list starts its track from the beginning, not at the saved position.
				resumeSeek = 0;
				// Unless MODE_KEEP_STATE is sent, Stopped makes the next play prepare the new
				// list's track from scratch.
				if (extra.getInt(AppState.EXTRA_START_MODE) != AppState.MODE_KEEP_STATE) {
					playerState = PlaybackState.Stopped;
				}
			}

			registerReceiver(switchButtonReceiver, new IntentFilter("moj"));

			String action = intent.getAction();
			// Paused and Stopped play. Retrieving first loads the saved track, as PLAY does, which
			// leaves it Stopped. Playing and Preparing go to pause.
			if (action.equals("hr.torbevan.action.TOGGLE_PLAYBACK")) {

				if (playerState == PlaybackState.Retrieving) {
					loadCurrentTrack();
				}
				if ((playerState == PlaybackState.Paused)
						|| (playerState == PlaybackState.Stopped)) {
					play();
				} else {
					pause();
				}

			} else if (action.equals("hr.torbevan.action.PLAY")) {
				// onPrepared comes after prepare() returns, so on the first load play() finds the
				// player Stopped and prepares it again; onPrepared then plays it.
				loadCurrentTrack();
				play();
			} else if (action.equals("hr.torbevan.action.PAUSE")) {
				pause();
			} else if (action.equals("hr.torbevan.action.SKIP")) {
				playNext();
			} else if (action.equals("hr.torbevan.action.STOP")) {
				stopPlayback(false);
			} else if (action.equals("hr.torbevan.action.REWIND")) {
				playPrevious();
			} else if (action.equals("hr.torbevan.action.URL")) {
				if (playerState == PlaybackState.Retrieving) {
					// set the source of the media player a pending URI to be
					// played as soon as the player is ready
					pendingUri = intent.getData();
					pendingPlay = true;
				} else if (playerState == PlaybackState.Playing
						|| playerState == PlaybackState.Paused
						|| playerState == PlaybackState.Stopped) {
					acquireFocus();
					String path = intent.getData().toString();
					playCurrentTrack();
				}

			} else if (action.equals("hr.torbevan.action.START")) {
				// Loads the saved track and leaves it Paused, without playing it.
				loadCurrentTrack();
			} else if (action.equals("hr.torbevan.action.EQ")) {
				// Re-reads the effect settings after they change elsewhere.
				loadEqualizerSettings();
			}

			else if (action.equals("hr.torbevan.action.STOP_SERVICE")) {
				// Runs the same steps as stopPlayback(true).
				playerState = PlaybackState.Stopped;
				startSaveStateThread();
				tearDownAudioEffects();
				releasePlayer();

				downgradeFocus();

				if (remoteControl != null) {
					remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
				}

				unregisterReceiver(switchButtonReceiver);
				stopSelf();

			} else if (action.equals("hr.torbevan.action.REFRESH_PLAYLIST")) {

			} else if (action.equals("hr.torbevan.action.ACTION_NAPRID")) {
				// Jumps forward, clamped to the end; for example at 58,000 ms of 60,000 it seeks
				// to 60,000.
				if (mediaPlayer != null) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					if (currentPosition + skipForwardMs <= mediaPlayer.getDuration()) {
						mediaPlayer.seekTo(currentPosition + skipForwardMs);
					} else {
						mediaPlayer.seekTo(mediaPlayer.getDuration());
					}
				}
			} else if (action.equals("hr.torbevan.action.ACTION_NAZOD")) {
				// Jumps back, clamped to the start; for example at 2,500 ms it seeks to 0.
				if (mediaPlayer != null) {
					int currentPosition = mediaPlayer.getCurrentPosition();
					if (currentPosition - skipBackMs >= 0) {
						mediaPlayer.seekTo(currentPosition - skipBackMs);
					} else {
						mediaPlayer.seekTo(0);
					}
				}
			}
		}
		// The system does not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final void play() {
		if (playerState == PlaybackState.Retrieving) {
			// something is being fetched... play will be called when it's ready
			pendingUri = null;
			pendingPlay = true;

		} else {
			// Focus is requested before playback starts, so updatePlayback sees the new state.
			acquireFocus();
			// Preparing and Playing fall through unchanged, but the remote control is still told
			// PLAYING.
			if (playerState == PlaybackState.Stopped) {
				// this means we have to start from scratch
				playCurrentTrack();

			} else if (playerState == PlaybackState.Paused) {
				// resume playback
				playerState = PlaybackState.Playing;
				showNotification(trackTitle, trackArtist + " - " + albumName);
				updatePlayback();
			}

			if (remoteControl != null) {
				remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final void pause() {
		if (playerState == PlaybackState.Retrieving) {
			// we're retrieving stuff, so we can't pause now, because we don't
			// know what to pause yet, it could be the player is preparing.
			// Therefore we just issue a pending pause.
			pendingPlay = false;
		} else {

			// Only Playing changes the player; pause called in other states still reports PAUSED
			// and starts the broadcast thread.
			if (playerState == PlaybackState.Playing) {
				playerState = PlaybackState.Paused;
				mediaPlayer.pause();
				// At Honeycomb and below the notification is removed with the foreground state;
				// later versions keep it and show the play button.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
					notificationManager.cancelAll();
					stopForeground(true);
				} else {
					stopForeground(false);
					showNotification(trackTitle, trackArtist + " - " + albumName);
				}
			}
			if (remoteControl != null) {

				remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

			}

			new BroadcastAndSaveThread(this).start();
		}
	}

	final void playPrevious() {

		// Moves only while Playing or Paused, and wraps from index 0 to the last track.
		if ((playerState == PlaybackState.Playing)
				|| (playerState == PlaybackState.Paused)) {

			acquireFocus();

			if (!repeatOn) {
				if (currentIndex > 0) {
					--currentIndex;
				} else {
					currentIndex = playlist.size() - 1;
				}
			}
			playCurrentTrack();
		}
		
		((Dub) getApplicationContext())
		.setNotificationsEnabled(false);
	}

	final void playNext() {

		// Moves only while Playing or Paused, and wraps from the last track to index 0.
		if ((playerState == PlaybackState.Playing)
				|| (playerState == PlaybackState.Paused)) {

			acquireFocus();

			if (!repeatOn) {
				if (currentIndex < (playlist.size() - 1)) {
					++currentIndex;
				} else {
					currentIndex = 0;
				}
			}
			playCurrentTrack();
		}
		
		((Dub) getApplicationContext()).setLightTheme(false);

	}

	@Override
	public final void onLostAudioFocus(boolean canDuck) {
		audioFocusState = canDuck ? AudioFocusState.NoFocusCanDuck
				: AudioFocusState.NoFocusNoDuck;
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				updatePlayback();
			}
		}
	}

	@Override
	public final void onGainedAudioFocus() {
		audioFocusState = AudioFocusState.Focused;
		if (playerState == PlaybackState.Playing) {
			updatePlayback();
		}
	}

	/**
	 * Sends one broadcast with title, artist, ids, the state name and the session id, copies the
	 * same values into the static AppState fields, then refreshes the widgets. trackId goes out as
	 * a long and again cast to int.
	 */
	final void broadcastTrackInfo() {
		// update intent.
		Intent intent = new Intent(
				"hr.torbevan.MusicEqService.action.PODACI_UPDATE");
		intent.putExtra("hr.torbevan.MusicEqService.NASLOV_PISME",
				trackTitle);
		intent.putExtra("hr.torbevan.MusicEqService.NASLOV_UMJETNIK",
				trackArtist);
		intent.putExtra("hr.torbevan.MusicEqService.ID_PISME", trackId);
		intent.putExtra("hr.torbevan.MusicEqService.ID_ALBUM", albumId);
		intent.putExtra("hr.torbevan.MusicEqService.PLAY_PAUSE",
				String.valueOf(playerState));
		intent.putExtra(AppState.EXTRA_TRACK_ID, (int) trackId);
		intent.putExtra("hr.torbevan.MusicEqService.AUDIO_ID", audioSessionId);

		((Dub) getApplicationContext())
				.setCurrentTrackId((int) trackId);

		sendBroadcast(intent);

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);

		AppState.currentTitle = trackTitle;
		AppState.currentArtist = trackArtist;
		AppState.currentState = String.valueOf(playerState);
		AppState.currentAlbumId = albumId;
		AppState.songId = trackId;

		DubWidgetProvider.updateWidgets(this, widgetManager);

	}

	final void startSaveStateThread() {
		new SaveStateThread(this).start();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final void registerMediaButton() {
		MediaButtonRegistrar.register(audioManager, mediaButtonReceiver);

		if (remoteControl == null) {
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(mediaButtonReceiver);

			remoteControl = new MediaRemoteControl(
					PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0));
			RemoteControlRegistrar.register(audioManager, remoteControl);
		}

		remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		remoteControl.enableTransportControls();

		if (currentIndex < playlist.size()) {
			remoteControl
					.editMetadata()
					.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
							playlist.get(currentIndex).getArtist())
					.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
							playlist.get(currentIndex).getAlbum())
					.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
							playlist.get(currentIndex).getTitle())
					.putDuration(getDuration())
					.putArtwork(ArtworkLoader.getArtwork(getApplicationContext(), trackId,
							albumId, R.drawable.background_logo)).apply();
		}
	}

	/**
	 * Needs a non-null, prepared player.
	 */
	public final void seekTo(int seek) {
		mediaPlayer.seekTo(seek);

	}

	/**
	 * Up to Honeycomb it posts one custom view without buttons and always enters the foreground.
	 * Later versions build a small view and, from Jelly Bean, a big view whose buttons send "moj"
	 * broadcasts to NotificationButtonReceiver. There, a Paused or Stopped state posts without
	 * foreground and returns early.
	 */
	final void showNotification(String song, String artist) {

		// Changes the field only; the artist text passed in was already built from the old value.
		if (trackArtist.equals("<unknown>")) {
			trackArtist = getResources().getString(R.string.unknown);
		}

		Intent resultIntent = new Intent(this, Glovni.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
				0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification statusBarNotification;

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
		
			compatBuilder.setContentTitle(song);
			compatBuilder.setContentText(artist);
			compatBuilder.setSmallIcon(R.drawable.noti_logo);
			compatBuilder.setOngoing(true);

			notificationView = new RemoteViews(getPackageName(),
					R.layout.notification_switch_ginger);

			notificationView.setImageViewBitmap(R.id.notimage, ArtworkLoader.getArtwork(
					getApplicationContext(), trackId, albumId,
					R.drawable.noti_logo));
			notificationView.setTextViewText(R.id.notinaslovpisme, song);
			notificationView.setTextViewText(R.id.notizvodjac, artist);

			compatBuilder.setContentIntent(resultPendingIntent);
			compatBuilder.setContent(notificationView);
			statusBarNotification = compatBuilder.build();
			statusBarNotification.contentView = notificationView;
			notificationManager.notify(notificationId, statusBarNotification);
		} else {
			NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
		
			statusBarNotification = compatBuilder
					.setContentTitle(song)
					.setContentText(artist)
					.setAutoCancel(!mediaPlayer.isPlaying())
					.setOngoing(mediaPlayer.isPlaying()).setContentIntent(resultPendingIntent)
					.setSmallIcon(R.drawable.noti_logo).build();

			bigNotificationViews = new RemoteViews(this.getPackageName(),
					R.layout.big_notification);

			notificationView = new RemoteViews(getPackageName(),
					R.layout.notification_switch);

			notificationView.setImageViewBitmap(R.id.notimage, ArtworkLoader.getArtwork(
					getApplicationContext(), trackId, albumId,
					R.drawable.noti_logo));
			bigNotificationViews.setImageViewBitmap(R.id.notimage,
					ArtworkLoader.getArtwork(getApplicationContext(), trackId, albumId,
							R.drawable.noti_logo));

			notificationView.setTextViewText(R.id.notinaslovpisme, song);
			bigNotificationViews.setTextViewText(R.id.notinaslovpisme, song);
			notificationView.setTextViewText(R.id.notizvodjac, artist);
			bigNotificationViews.setTextViewText(R.id.notizvodjac, artist);


			// Each button uses its own request code from 1 to 5, since PendingIntents with the
			// same code and equal intents, extras aside, would replace one another.
			Intent nazod = new Intent("moj");
			nazod.putExtra("action", "nazod");
			PendingIntent pnazod = PendingIntent.getBroadcast(this, 1, nazod,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notificationView.setOnClickPendingIntent(R.id.nazod, pnazod);
			bigNotificationViews.setOnClickPendingIntent(R.id.nazod, pnazod);

			// Only the visible one of play and pause gets a PendingIntent, chosen by the current
			// state.
			if (playerState == PlaybackState.Paused || playerState == PlaybackState.Stopped) {
				Intent kreni = new Intent("moj");
				kreni.putExtra("action", "kreni");
				PendingIntent pkreni = PendingIntent.getBroadcast(this, 4,
						kreni, PendingIntent.FLAG_CANCEL_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.kreni, pkreni);
				bigNotificationViews.setOnClickPendingIntent(R.id.kreni, pkreni);
			} else {
				Intent stani = new Intent("moj");
				stani.putExtra("action", "stani");
				PendingIntent pstani = PendingIntent.getBroadcast(this, 2,
						stani, PendingIntent.FLAG_CANCEL_CURRENT);
				notificationView.setOnClickPendingIntent(R.id.stani, pstani);
				bigNotificationViews.setOnClickPendingIntent(R.id.stani, pstani);
			}

			Intent naprid = new Intent("moj");
			naprid.putExtra("action", "naprid");
			PendingIntent pnaprid = PendingIntent.getBroadcast(this, 3, naprid,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notificationView.setOnClickPendingIntent(R.id.naprid, pnaprid);
			bigNotificationViews.setOnClickPendingIntent(R.id.naprid, pnaprid);

			Intent stop = new Intent("moj");
			stop.putExtra("action", "stop");
			PendingIntent pstop = PendingIntent.getBroadcast(this, 5, stop,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notificationView.setOnClickPendingIntent(R.id.btnDelete, pstop);
			bigNotificationViews.setOnClickPendingIntent(R.id.btnDelete, pstop);

			statusBarNotification.contentView = notificationView;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				statusBarNotification.bigContentView = bigNotificationViews;
			}

			statusBarNotification.flags = statusBarNotification.flags
					| Notification.FLAG_AUTO_CANCEL;

			// When paused or stopped, the notification is
			// posted without startForeground and the method returns here.
			if (playerState == PlaybackState.Paused || playerState == PlaybackState.Stopped) {
				// Changes the two visible actions in the collapsed view as well
				// as expanded view:
				statusBarNotification.contentView.setViewVisibility(R.id.stani,
						View.GONE);
				statusBarNotification.contentView.setViewVisibility(R.id.kreni,
						View.VISIBLE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					statusBarNotification.bigContentView.setViewVisibility(
							R.id.stani, View.GONE);
					statusBarNotification.bigContentView.setViewVisibility(
							R.id.kreni, View.VISIBLE);
				}
				notificationManager.notify(notificationId, statusBarNotification);

				return;
			}

			statusBarNotification.contentView.setViewVisibility(R.id.stani, View.VISIBLE);
			statusBarNotification.contentView.setViewVisibility(R.id.kreni, View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				statusBarNotification.bigContentView.setViewVisibility(
						R.id.stani, View.VISIBLE);
				statusBarNotification.bigContentView.setViewVisibility(
						R.id.kreni, View.GONE);
			}

		}
		// Reached while playing, and on every call at Honeycomb and below.
		startForeground(notificationId, statusBarNotification);

	}

	/**
	 * reset before release stops any playback, and the null lets the next load build a fresh
	 * player.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public final boolean isShuffle() {
		return shuffleOn;
	}

	public final boolean isRepeat() {
		return repeatOn;
	}

	/**
	 * With shuffle on, it shuffles in place and finds the current track again by id. With shuffle
	 * off, it reloads the list in saved order and finds the track again. The flag is saved only
	 * for a non-empty list.
	 */
	public final void setShuffle(boolean shuf) {
		shuffleOn = shuf;

		if (playlist.size() != 0) {
			if (currentIndex <= (playlist.size() - 1)) {
				if (currentIndex > (playlist.size() - 1)) {
					currentIndex = 0;
				}

				// Started before the list is reordered.
				startSaveStateThread();

				if (shuf == true) {

					int pismaId = playlist.get(currentIndex).getId();
					Collections.shuffle(playlist);

					for (int i = 0; i < playlist.size(); i++) {
						if (pismaId == playlist.get(i).getId()) {
							currentIndex = i;
						}
					}
				} else {

					int pismaId = playlist.get(currentIndex).getId();
					// shuffleOn is already false here, so loadPlaylist returns the list
					// unshuffled.
					loadPlaylist();

					for (int i = 0; i < playlist.size(); i++) {
						if (pismaId == playlist.get(i).getId()) {
							currentIndex = i;
						}
					}
				}

				SharedPreferences sad = getSharedPreferences("prefsMPRepeat", MODE_PRIVATE);
				SharedPreferences.Editor edit = sad.edit();
				edit.putBoolean("prefsShuffleOn", shuffleOn);
				edit.commit();

			}

		}

	}

	/**
	 * Saved at once; onCompletion, playNext and playPrevious read the field directly.
	 */
	public final void setRepeat(boolean rep) {
		repeatOn = rep;

		SharedPreferences sad = getSharedPreferences("prefsMPRepeat", MODE_PRIVATE);
		SharedPreferences.Editor edit = sad.edit();
		edit.putBoolean("prefsRepeatOn", repeatOn);
		edit.commit();

	}

	/**
	 * Creates the equalizer if needed and stores its band level range; on failure the previous min
	 * and max stay.
	 */
	public final void loadBandRange() {
		try {
			obtainEqualizer();
			minBandLevel = equalizer.getBandLevelRange()[0];
			maxBandLevel = equalizer.getBandLevelRange()[1];
		} catch (Exception e) {

		}

	}

	/**
	 * Stores the slider position, then maps it onto the equalizer's range. With range -1500..1500
	 * and bandHeightPx 300, factor is 10. Position 250 gives em 2500, label 1000/95 = "+10", and
	 * level 1000 on band 4. Position 300 gives label "+15" and, clamped, level 1499. Position 0
	 * gives label "-15", since integer division truncates toward zero.
	 */
	public final void setBand14kLevel(int level) {
		String bandString;
		if (equalizerSettings.isEqualizerEnabled()) {

			equalizerSettings.setBand14kPosition(level);
		

			// Zero means loadBandRange has not filled the range, so 3000 is used in its place.
			int range = maxBandLevel - minBandLevel;
			
			if(range == 0) {
				range = 3000;
			}
			double factor = ((double) range)
					/ ((double) bandHeightPx);
			double em = factor * equalizerSettings.getBand14kPosition();

			int bandLevel = ((int) em) + minBandLevel;
			int dbValue = bandLevel / 95;

			if (dbValue > 15) {
				dbValue = 15;
			}

			bandString = String.valueOf(dbValue);

			if (dbValue > 0) {
				bandString = "+" + bandString;
			}
			try {
				// The level sent is min plus the scaled offset, kept one below maxBandLevel.
				if ((minBandLevel + em) >= maxBandLevel) {
					em = maxBandLevel - 1;
				} else {
					em = minBandLevel + em;
				}

				// Without an equalizer this throws into the catch, so the position is stored but
				// the label and broadcast are skipped.
				equalizer.setBandLevel((short) 4, (short) em);
				band14kLabel = bandString;
				broadcastEqUpdate();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same scaling as setBand14kLevel, writing equalizer band 3.
	 */
	public final void setBand3kLevel(int level) {
		String bandString;
		if (equalizerSettings.isEqualizerEnabled()) {
			equalizerSettings.setBand3kPosition(level);
		

			int range = maxBandLevel - minBandLevel;
			
			if(range == 0) {
				range = 3000;
			}
			double factor = ((double) range)
					/ ((double) bandHeightPx);
			double em = factor * equalizerSettings.getBand3kPosition();

			int bandLevel = ((int) em) + minBandLevel;
			int dbValue = bandLevel / 95;

			if (dbValue > 15) {
				dbValue = 15;
			}

			bandString = String.valueOf(dbValue);

			if (dbValue > 0) {
				bandString = "+" + bandString;
			}
			try {
				if ((minBandLevel + em) >= maxBandLevel) {
					em = maxBandLevel - 1;
				} else {
					em = minBandLevel + em;
				}

				equalizer.setBandLevel((short) 3, (short) em);
				band3kLabel = bandString;
				broadcastEqUpdate();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same scaling as setBand14kLevel, writing equalizer band 0.
	 */
	public final void setBand60Level(int level) {
		String bandString;
		if (equalizerSettings.isEqualizerEnabled()) {
			equalizerSettings.setBand60Position(level);
		

			int range = maxBandLevel - minBandLevel;
			
			if(range == 0) {
				range = 3000;
			}
			double factor = ((double) range)
					/ ((double) bandHeightPx);
			double em = factor * equalizerSettings.getBand60Position();

			int bandLevel = ((int) em) + minBandLevel;
			int dbValue = bandLevel / 95;

			if (dbValue > 15) {
				dbValue = 15;
			}

			bandString = String.valueOf(dbValue);

			if (dbValue > 0) {
				bandString = "+" + bandString;
			}
			try {
				if ((minBandLevel + em) >= maxBandLevel) {
					em = maxBandLevel - 1;
				} else {
					em = minBandLevel + em;
				}
				equalizer.setBandLevel((short) 0, (short) em);
				band60Label = bandString;
				broadcastEqUpdate();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Same scaling as setBand14kLevel, writing equalizer band 1.
	 */
	public final void setBand230Level(int level) {
		String bandString;
		if (equalizerSettings.isEqualizerEnabled()) {
			equalizerSettings.setBand230Position(level);
			
			int range = maxBandLevel - minBandLevel;
			
			if(range == 0) {
				range = 3000;
			}
			double factor = ((double) range)
					/ ((double) bandHeightPx);
			double em = factor * equalizerSettings.getBand230Position();

			int bandLevel = ((int) em) + minBandLevel;
			int dbValue = bandLevel / 95;

			if (dbValue > 15) {
				dbValue = 15;
			}

			bandString = String.valueOf(dbValue);

			if (dbValue > 0) {
				bandString = "+" + bandString;
			}
			try {
				if ((minBandLevel + em) >= maxBandLevel) {
					em = maxBandLevel - 1;
				} else {
					em = minBandLevel + em;
				}
				equalizer.setBandLevel((short) 1, (short) em);
				band230Label = bandString;
				broadcastEqUpdate();
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Same scaling as setBand14kLevel, writing equalizer band 2.
	 */
	public final void setBand910Level(int level) {
		String bandString;
		if (equalizerSettings.isEqualizerEnabled()) {
			equalizerSettings.setBand910Position(level);
		

			int range = maxBandLevel - minBandLevel;
			
			if(range == 0) {
				range = 3000;
			}
			double factor = ((double) range)
					/ ((double) bandHeightPx);
			double em = factor * equalizerSettings.getBand910Position();

			int bandLevel = ((int) em) + minBandLevel;
			int dbValue = bandLevel / 95;

			if (dbValue > 15) {
				dbValue = 15;
			}

			bandString = String.valueOf(dbValue);

			if (dbValue > 0) {
				bandString = "+" + bandString;
			}
			try {
				if ((minBandLevel + em) >= maxBandLevel) {
					em = maxBandLevel - 1;
				} else {
					em = minBandLevel + em;
				}
				equalizer.setBandLevel((short) 2, (short) em);
				band910Label = bandString;
				broadcastEqUpdate();
			} catch (Exception e) {

			}

		}
	}

	/**
	 * Disables and releases the effect; the null lets obtainEqualizer create a new one later.
	 */
	public final void releaseEqualizer() {
		if (equalizer != null) {
			equalizer.setEnabled(false);
			equalizer.release();
			equalizer = null;
		}

	}

	/**
	 * A failure to create the effect is caught, and bassBoost stays null.
	 */
	public final void enableBassBoost() {
		try {
			obtainBassBoost();
		} catch (Exception e) {

		}
	}

	public final void releaseBassBoost() {
		if (bassBoost != null) {
			bassBoost.setEnabled(false);
			bassBoost.release();
			bassBoost = null;
		}

	}

	public final void enableVirtualizer() {
		try {
			obtainVirtualizer();
		} catch (Exception e) {

		}
	}

	public final void releaseVirtualizer() {
		if (virtualizer != null) {
			virtualizer.setEnabled(false);
			virtualizer.release();
			virtualizer = null;
		}

	}

	/**
	 * The strength is cast to short; without a bassBoost instance the call fails inside the catch.
	 */
	public final void applyBassStrength() {
		if (equalizerSettings.isBassBoostEnabled()) {
			try {
				bassBoost.setStrength((short) equalizerSettings.getBassStrength());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The strength is cast to short; without a virtualizer instance the call fails inside the
	 * catch.
	 */
	public final void applyVirtualizerStrength() {
		if (equalizerSettings.isVirtualizerEnabled()) {
			try {
				virtualizer
						.setStrength((short) equalizerSettings.getVirtualizerStrength());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads the player only while Playing or Paused; otherwise, for example after a stop, it
	 * returns the last value read.
	 */
	public final long getPosition() {
		if (playerState == PlaybackState.Playing || playerState == PlaybackState.Paused) {
			position = mediaPlayer.getCurrentPosition();
		}

		return position;
	}

	public final long getDuration() {

		if (playerState == PlaybackState.Playing || playerState == PlaybackState.Paused) {
			duration = mediaPlayer.getDuration();
		}

		return duration;

	}

	/**
	 * Resetting prepared makes the next onPrepared seek to resumeSeek and stay Paused; the player
	 * is released last.
	 */
	private void tearDownAudioEffects() {

		releaseEqualizer();
		releaseBassBoost();
		releaseVirtualizer();
		notificationManager.cancelAll();
		equalizer = null;
		bassBoost = null;
		virtualizer = null;
		stopForeground(true);
		prepared = false;
		releasePlayer();

	}

}
