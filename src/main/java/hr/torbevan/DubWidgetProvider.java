/*
 * Drives a home screen music widget with play or pause, rewind, skip, volume and song info.
 * updateWidgets rebuilds every widget from the static AppState fields, starting MusicEqService
 * when no playback state is set. It wires the buttons to service actions, to the Start activity,
 * and to "plus"/"minus" broadcasts that come back to this provider. onReceive turns those
 * broadcasts into music stream volume steps. onUpdate sets basic click targets, then calls
 * updateWidgets, which overwrites them. Widget data lives in static fields, while instance fields
 * such as newVolume last only for one receiver instance.
 */
package hr.torbevan;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RemoteViews;
import hr.torbevan.state.AppState;

public class DubWidgetProvider extends AppWidgetProvider {
	/**
	 * Gates updateWidgets. refreshEnabledState sets it from the placed widgets; onEnabled,
	 * onUpdate and every onReceive set it true, and onDisabled clears it.
	 */
	private static boolean widgetEnabled;
	static AudioManager audioManager;
	static long songId;
	static long albumId;
	static RemoteViews views;
	private static String title;
	private static String artist;
	static String playState;
	int newVolume;
	boolean hasReceivedUpdate = false; 
	public static int currentVolume;
	public static int maxVolume;

	public static void refreshEnabledState(Context context,
			AppWidgetManager manager) {
		// True only when at least one widget of this provider is placed; an empty id array makes
		// later updates do nothing.
		widgetEnabled = manager.getAppWidgetIds(new ComponentName(
				context, DubWidgetProvider.class)).length != 0;
	}

	public static void updateWidgets(Context context, AppWidgetManager manager) {
		if (widgetEnabled) {
			// Volume fields are re-read on every entry, so they follow the current music stream.
			audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Starts the service with START when AppState.currentState is null or empty.
			if(AppState.currentState == null || AppState.currentState.equals("")){
			Intent s = new Intent(context,
					MusicEqService.class);
			s.setAction("hr.torbevan.action.START");
			context.startService(s);}
			for (int appWidgetId : manager.getAppWidgetIds(new ComponentName(
					context, DubWidgetProvider.class))) {
				// Get the layout for the App Widget and attach an onClick
				// listener
				// to the button
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_layout);

				Intent changePlusVolume = new Intent(context,
						DubWidgetProvider.class).setAction("plus");
				Intent changeLessVolume = new Intent(context,
						DubWidgetProvider.class).setAction("minus");

				// Request codes 6 and 7 keep the two volume broadcasts apart. With flags 0, an
				// existing matching PendingIntent is reused rather than replaced.
				PendingIntent plusVolume = PendingIntent.getBroadcast(context, 6,
						changePlusVolume, 0);
				PendingIntent minusVolume = PendingIntent.getBroadcast(context, 7,
						changeLessVolume, 0);
				views.setOnClickPendingIntent(R.id.plus_button, plusVolume);
				views.setOnClickPendingIntent(R.id.minus_button, minusVolume);
				title = AppState.currentTitle;
				artist = AppState.currentArtist;
				playState = AppState.currentState;
				songId = AppState.songId;
				albumId = AppState.currentAlbumId;
				// If loading or scaling the artwork throws, the exception is dropped and the logo
				// keeps the layout's image.
				try {
					views.setImageViewBitmap(
							R.id.logo,
							ArtworkLoader.toWidgetBitmap(
									ArtworkLoader.getArtwork(context, songId, albumId, R.drawable.logo),
									context));
				} catch (Exception e) {
				}
				String artistName = artist;
				// The literal "<unknown>" artist is replaced by the localized unknown string.
				if (artistName.equals("<unknown>")) {
					artistName = context.getResources().getString(R.string.unknown);
				}
				String songInfoFormat = title + " - " + artistName;
				views.setTextViewText(R.id.song_info, songInfoFormat);
				// The button shows pause and sends PAUSE only while the state is exactly
				// "Playing"; any other value, null included, shows play.
				if ("Playing".equals(playState)) {
					views.setImageViewResource(R.id.play_button,
							R.drawable.noti_pausexml);
					Intent s = new Intent(context, MusicEqService.class);
					s.setAction("hr.torbevan.action.PAUSE");
					PendingIntent pause = PendingIntent.getService(context, 2, s, 0);
					views.setOnClickPendingIntent(R.id.play_button, pause);
				} else {
					views.setImageViewResource(R.id.play_button,
							R.drawable.noti_playxml);
					Intent s = new Intent(context, MusicEqService.class);
					s.setAction("hr.torbevan.action.PLAY");
					PendingIntent play = PendingIntent.getService(context, 5, s, 0);
					views.setOnClickPendingIntent(R.id.play_button, play);
				}
				Intent open = new Intent(context, Start.class);
				PendingIntent openPending = PendingIntent.getActivity(context, 4, open, 0);
				views.setOnClickPendingIntent(R.id.song_info, openPending);
				views.setOnClickPendingIntent(R.id.logo, openPending);

				Intent s = new Intent(context, MusicEqService.class);
				s.setAction("hr.torbevan.action.REWIND");
				PendingIntent rewind = PendingIntent.getService(context, 1, s, 0);

				views.setOnClickPendingIntent(R.id.rew_button, rewind);

				Intent skipIntent = new Intent(context, MusicEqService.class);
				skipIntent.setAction("hr.torbevan.action.SKIP");
				PendingIntent skip = PendingIntent.getService(context, 3, skipIntent, 0);

				views.setOnClickPendingIntent(R.id.skip_button, skip);
				manager.updateAppWidget(appWidgetId, views);
			}

		}
	}

	@Override
	public void onDisabled(Context context) {
		widgetEnabled = false;
	}

	@Override
	public void onEnabled(Context context) {
		widgetEnabled = true;
		// The first placed widget refreshes the volume and starts the service so there is playback
		// state to show.
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Intent s = new Intent(context, MusicEqService.class);
		s.setAction("hr.torbevan.action.START");
		context.startService(s);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast, including the volume ones, marks the widget enabled.
		widgetEnabled = true;
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(intent.getAction()!=null){
			if(intent.getAction().equals("plus")){
				// newVolume holds the new absolute volume, clamped to [0, maxVolume]. Example:
				// at 15 of 15, "plus" stays at 15. Flags 0 show no system volume UI.
				newVolume = currentVolume + 1;
				if(newVolume > maxVolume){
					newVolume = maxVolume;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
			}
			if(intent.getAction().equals("minus")){
				newVolume = currentVolume - 1;
				if(newVolume < 0){
					newVolume = 0;
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
			}
			// Only broadcasts with an action reach AppWidgetProvider, which dispatches them to the
			// update, enable and disable callbacks.
			super.onReceive(context, intent);}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Walks every widget of this provider known to the manager, not only the given
		// appWidgetIds.
		for (int appWidgetId : appWidgetManager
				.getAppWidgetIds(new ComponentName(context,
						DubWidgetProvider.class))) {
			views = new RemoteViews(context.getPackageName(),
							R.layout.widget_layout);

			Intent play = new Intent(context, MusicEqService.class);
			play.setAction("hr.torbevan.action.PLAY");
			Intent rewind = new Intent(context, MusicEqService.class);
			rewind.setAction("hr.torbevan.action.REWIND");
			Intent skip = new Intent(context, MusicEqService.class);
			skip.setAction("hr.torbevan.action.SKIP");
			// Opens Glovni here, but updateWidgets below rebuilds the same widgets to open Start.
			Intent openIntent = new Intent(context, Glovni.class);
			Intent changePlusVolume = new Intent(context,
					DubWidgetProvider.class).setAction("plus");
			Intent changeLessVolume = new Intent(context,
					DubWidgetProvider.class).setAction("minus");
			PendingIntent rewindPending = PendingIntent.getService(context, 1, rewind, 0);
			PendingIntent playPending = PendingIntent.getService(context, 2, play, 0);
			PendingIntent skipPending = PendingIntent.getService(context, 3, skip, 0);
			PendingIntent songInfoPending = PendingIntent.getActivity(context, 4, openIntent, 0);
			PendingIntent logoPending = PendingIntent.getActivity(context, 5, openIntent, 0);
			PendingIntent plusVolume = PendingIntent.getBroadcast(context, 6,
					changePlusVolume, 0);
			PendingIntent minusVolume = PendingIntent.getBroadcast(context, 7,
					changeLessVolume, 0);
			views.setOnClickPendingIntent(R.id.song_info, songInfoPending);
			views.setOnClickPendingIntent(R.id.logo, logoPending);
			views.setOnClickPendingIntent(R.id.play_button, playPending);
			views.setOnClickPendingIntent(R.id.rew_button, rewindPending);
			views.setOnClickPendingIntent(R.id.skip_button, skipPending);
			views.setOnClickPendingIntent(R.id.plus_button, plusVolume);
			views.setOnClickPendingIntent(R.id.minus_button, minusVolume);
			appWidgetManager.updateAppWidget(appWidgetId, views);

		}
		// updateWidgets then replaces these views with state-based ones, such as a pause button
		// while playing.
		widgetEnabled = true;
		updateWidgets(context, appWidgetManager);
	}
}
