package hr.torbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

/**
 * The player screen: the current track, transport buttons, position bar, volume dial and the
 * spectrum analyser (or album art) panel. Its tasks, listeners and views are the top-level
 * classes of this package that take a Glovni, and they read the fields below directly.
 */
public class Glovni extends Activity implements View.OnClickListener,
View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {

	static final String ACTION_UPDATE = "hr.torbevan.MusicEqService.action.PODACI_UPDATE";

	// Spectrum paints, styled by SpectrumView.onSizeChanged.
	static Paint gridPaint = new Paint();
	static Paint tipPaint = new Paint();
	static Paint midPaint = new Paint();
	static Paint barPaint = new Paint();
	static Paint backgroundPaint = new Paint();

	// Hold on previous/next: Back/ForwardTouchListener and Back/ForwardRepeatTask.
	long lastUpdateTime;
	int refreshDelay = 500;
	Handler rewindHandler = new Handler();
	Runnable rewindTask = new BackRepeatTask(this);
	Handler forwardHandler = new Handler();
	Runnable forwardTask = new ForwardRepeatTask(this);

	// Blinking elapsed time while paused (BlinkTask); blinkOn is the blink phase.
	boolean blinkOn;
	Handler blinkHandler = new Handler();
	Runnable blinkTask = new BlinkTask(this);

	// Service and the once-a-second position refresh (PlaybackProgressTask).
	boolean serviceBound = false;
	MusicEqService musicService;
	PlayerServiceConnection serviceConnection = new PlayerServiceConnection(this);
	long trackDuration;
	long trackPosition;
	TextView elapsedTimeView;
	TextView totalTimeView;
	SeekBar trackSeekBar;
	ProgressHelper progressHelper = new ProgressHelper();
	Handler seekHandler = new Handler();
	Runnable seekTask = new PlaybackProgressTask(this);

	// Spectrum: FftPollRunnable, SpectrumUpdateTask, SpectrumView and its RedrawTask.
	Visualizer visualizer;
	int audioSessionId = -1;
	byte[] fftBuffer;
	int bandCount = 16;
	float[] bandLevels = new float[bandCount];
	Handler uiHandler = new Handler();
	Runnable fftPollTask = new FftPollRunnable(this);
	Handler redrawHandler = new Handler();
	int themeIndex;
	int canvasHeight, canvasWidth, barWidth, dashLength, dashGap, barGap, pxPerDb, gain;
	float barSpacing;
	ViewGroup graphicsHolder;
	SpectrumView spectrumView;
	BitmapImageView artView;
	boolean showArt = false;
	long trackId = -1;
	long albumId = -1;

	// Volume dial (VolumeSeekListener).
	AudioManager audioManager;
	int volumeScale = 1;
	int streamVolume;
	CircularSeekBar volumeSeekBar;

	TextView titleView;
	TextView artistView;
	ImageButton playButton;
	ToggleButton shuffleButton;
	ToggleButton repeatButton;
	AdView adView;
	InterstitialAd interstitial;

	SharedPreferences prefs;
	GlovniPrefsListener prefListener;
	BroadcastReceiver receiver = new UpdateReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		themeIndex = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext())
				.getString("teme_preference", "-1"));
		setTheme(themeIndex == 0 ? R.style.Svitla_tema : R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(themeIndex == 0 ? R.layout.glovni_svitla : R.layout.glovni);

		titleView = (TextView) findViewById(R.id.naslov);
		artistView = (TextView) findViewById(R.id.umjetnik);
		elapsedTimeView = (TextView) findViewById(R.id.trenutno);
		totalTimeView = (TextView) findViewById(R.id.ukupno);
		playButton = (ImageButton) findViewById(R.id.kreni);
		shuffleButton = (ToggleButton) findViewById(R.id.shuffle);
		repeatButton = (ToggleButton) findViewById(R.id.repeat);
		playButton.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);

		View prev = findViewById(R.id.nazod);
		prev.setOnClickListener(this);
		prev.setOnLongClickListener(this);
		prev.setOnTouchListener(new BackTouchListener(this));
		View next = findViewById(R.id.naprid);
		next.setOnClickListener(this);
		next.setOnLongClickListener(this);
		next.setOnTouchListener(new ForwardTouchListener(this));

		trackSeekBar = (SeekBar) findViewById(R.id.traka);
		trackSeekBar.setMax(100);
		trackSeekBar.setOnSeekBarChangeListener(this);

		// The dial runs 0..volume_max; volumeScale maps it onto the stream's steps. The listener
		// is set before onResume's setProgress, which it then follows.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		volumeScale = Math.max(1, getResources().getInteger(R.integer.volume_max)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar = (CircularSeekBar) findViewById(R.id.volume);
		volumeSeekBar.setProgressListener(new VolumeSeekListener(this));

		// Neither panel view can be inflated from XML; the spectrum shows first.
		graphicsHolder = (ViewGroup) findViewById(R.id.graphicsHolder);
		graphicsHolder.setOnClickListener(this);
		spectrumView = new SpectrumView(this, this);
		artView = new BitmapImageView(this, this);
		graphicsHolder.addView(spectrumView);

		// Held here because SharedPreferences keeps listeners only weakly.
		prefListener = new GlovniPrefsListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		adView = (AdView) findViewById(R.id.adView);
		if (!AppState.adFree)
			adView.loadAd(new AdRequest.Builder().build());
		else
			adView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!serviceBound) {
			Intent intent = new Intent(getApplicationContext(), MusicEqService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		registerReceiver(receiver, new IntentFilter(ACTION_UPDATE));
		prefs.registerOnSharedPreferenceChangeListener(prefListener);

		// The widget or the hardware keys may have changed the volume meanwhile.
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setProgress(volume * volumeScale);
		((TextView) findViewById(R.id.jacina)).setText(String.format("%02d", volume));

		if (!showArt)
			spectrumView.startRedraw();

		// RemoveAds may have unlocked the ad-free mode since onCreate.
		if (AppState.adFree)
			adView.setVisibility(View.GONE);

		// Start asks for an interstitial on every sixth launch; it shows once it has loaded.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			interstitial = null;
		}
		if (AppState.showAd) {
			AppState.showAd = false;
			if (!AppState.adFree) {
				interstitial = new InterstitialAd(this);
				interstitial.setAdListener(new GlovniAdListener(this));
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		}

		// Start sets pendingPromo when this install came from an invite.
		if (AppState.pendingPromo) {
			AppState.pendingPromo = false;
			if (!getSharedPreferences("prefsNasumicni", MODE_PRIVATE).getBoolean("skipMessage", false))
				showPromo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		rewindHandler.removeCallbacks(rewindTask);
		forwardHandler.removeCallbacks(forwardTask);
		blinkHandler.removeCallbacks(blinkTask);
		seekHandler.removeCallbacks(seekTask);
		uiHandler.removeCallbacks(fftPollTask);
		spectrumView.stopRedraw();
		releaseVisualizer();

		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}

		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
		uiHandler.post(new ClearViewsTask(this));
	}

	/**
	 * Called by PlayerServiceConnection once musicService is set. A fresh service is told to load
	 * its saved track; otherwise it re-broadcasts what it holds, and UpdateReceiver shows it.
	 */
	void restorePlaybackState() {
		if (musicService.playerState == PlaybackState.Retrieving) {
			sendAction("hr.torbevan.action.START");
		} else {
			musicService.broadcastTrackInfo();
		}
		shuffleButton.setChecked(musicService.isShuffle());
		repeatButton.setChecked(musicService.isRepeat());
	}

	void sendAction(String action) {
		Intent intent = new Intent(getApplicationContext(), MusicEqService.class);
		intent.setAction(action);
		startService(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kreni:
			if (serviceBound && (musicService.playerState == PlaybackState.Playing
					|| musicService.playerState == PlaybackState.Preparing))
				sendAction("hr.torbevan.action.PAUSE");
			else
				sendAction("hr.torbevan.action.PLAY");
			break;
		case R.id.nazod:
			sendAction("hr.torbevan.action.REWIND");
			break;
		case R.id.naprid:
			sendAction("hr.torbevan.action.SKIP");
			break;
		case R.id.shuffle:
			if (serviceBound)
				musicService.setShuffle(shuffleButton.isChecked());
			break;
		case R.id.repeat:
			if (serviceBound)
				musicService.setRepeat(repeatButton.isChecked());
			break;
		case R.id.graphicsHolder:
			// Swaps the panel between the spectrum and the album art.
			showArt = !showArt;
			new ClearViewsTask(this).run();
			if (showArt) {
				spectrumView.stopRedraw();
				showArtwork();
				graphicsHolder.addView(artView);
			} else {
				graphicsHolder.addView(spectrumView);
				spectrumView.startRedraw();
			}
			break;
		}
	}

	/**
	 * A hold on previous or next seeks until the touch listener sees the finger lift.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.nazod:
			rewindHandler.removeCallbacks(rewindTask);
			rewindHandler.post(rewindTask);
			return true;
		case R.id.naprid:
			forwardHandler.removeCallbacks(forwardTask);
			forwardHandler.post(forwardTask);
			return true;
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seekHandler.removeCallbacks(seekTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (serviceBound && (musicService.playerState == PlaybackState.Playing
				|| musicService.playerState == PlaybackState.Paused)) {
			musicService.seekTo((int) (seekBar.getProgress() * musicService.getDuration() / 100));
			seekHandler.removeCallbacks(seekTask);
			seekHandler.post(seekTask);
		}
	}

	/**
	 * Draws bandCount LED columns: the dim background over the full height, then the level from
	 * the bottom, green, yellow above 60% and red above 85% of the height. A level is in dB
	 * (SpectrumUpdateTask) and pxPerDb is the height of one dB.
	 */
	void drawSpectrum(Canvas canvas, float[] levels) {
		float yellowFrom = canvasHeight * 0.4f;
		float redFrom = canvasHeight * 0.15f;
		for (int i = 0; i < bandCount; i++) {
			float x = i * barSpacing + barSpacing / 2;
			canvas.drawLine(x, canvasHeight, x, 0, backgroundPaint);

			float top = canvasHeight - Math.min(canvasHeight, levels[i] * pxPerDb);
			canvas.drawLine(x, canvasHeight, x, Math.max(top, yellowFrom), barPaint);
			if (top < yellowFrom)
				canvas.drawLine(x, yellowFrom, x, Math.max(top, redFrom), midPaint);
			if (top < redFrom)
				canvas.drawLine(x, redFrom, x, top, tipPaint);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.glovni, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_eq:
			startActivity(new Intent(this, eqview.class));
			return true;
		case R.id.action_lists:
			startActivity(new Intent(this, Liste.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	void showArtwork() {
		artView.setImageBitmap(ArtworkLoader.getArtwork(getApplicationContext(), trackId,
				albumId, R.drawable.background_logo));
	}

	/**
	 * The invite-return prompt: send the e-mail, or later (never again when the box is ticked).
	 */
	void showPromo() {
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(R.string.promo_skip);
		new AlertDialog.Builder(this)
				.setTitle(R.string.promo_title)
				.setMessage(R.string.promo_msg)
				.setView(checkBox)
				.setPositiveButton(R.string.promo_send, new SkipMessageListener(this))
				.setNegativeButton(R.string.promo_later, new ConditionalSkipListener(this, checkBox))
				.show();
	}

	/**
	 * The Visualizer follows the service's audio session; each new player brings a new one.
	 * Without the RECORD_AUDIO permission it cannot be created and the spectrum stays flat.
	 */
	void createVisualizer(int session) {
		releaseVisualizer();
		audioSessionId = session;
		try {
			visualizer = new Visualizer(session);
			fftBuffer = new byte[visualizer.getCaptureSize()];
			visualizer.setEnabled(true);
		} catch (Exception e) {
			releaseVisualizer();
		}
	}

	void releaseVisualizer() {
		if (visualizer != null) {
			visualizer.release();
			visualizer = null;
		}
		audioSessionId = -1;
	}

	/**
	 * Shows the PODACI_UPDATE broadcast of MusicEqService: track texts and art, the play/pause
	 * state (blinking time while paused) and the audio session for the spectrum.
	 */
	final class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			titleView.setText(intent.getStringExtra("hr.torbevan.MusicEqService.NASLOV_PISME"));
			artistView.setText(MusicUtils.getOrUnknown(Glovni.this,
					intent.getStringExtra("hr.torbevan.MusicEqService.NASLOV_UMJETNIK")));
			trackId = intent.getLongExtra("hr.torbevan.MusicEqService.ID_PISME", -1);
			albumId = intent.getLongExtra("hr.torbevan.MusicEqService.ID_ALBUM", -1);
			if (showArt)
				showArtwork();

			String state = intent.getStringExtra("hr.torbevan.MusicEqService.PLAY_PAUSE");
			boolean playing = PlaybackState.Playing.name().equals(state);
			boolean paused = PlaybackState.Paused.name().equals(state);
			playButton.setImageResource(playing ? R.drawable.noti_pausexml : R.drawable.noti_playxml);
			blinkHandler.removeCallbacks(blinkTask);
			if (paused)
				blinkHandler.post(blinkTask);
			else
				elapsedTimeView.setVisibility(View.VISIBLE);

			if (playing || paused) {
				seekHandler.removeCallbacks(seekTask);
				seekHandler.post(seekTask);
				uiHandler.removeCallbacks(fftPollTask);
				uiHandler.post(fftPollTask);
			}

			int session = intent.getIntExtra("hr.torbevan.MusicEqService.AUDIO_ID", 0);
			if (visualizer == null || session != audioSessionId)
				createVisualizer(session);
		}
	}
}
