/*
 * Starts playback when a track row is clicked. It sends the whole list and the clicked position to
 * MusicEqService with the play action, brings Glovni to the front, and records the list id, title
 * and query type in "prefsPisme". Unlike MusicUtils.playTracks, it starts at the clicked row,
 * sends no shuffle flag, has no exception guard, and afterwards sets AppState.pendingNavigation.
 */
package hr.torbevan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.Glovni;
import hr.torbevan.MusicEqService;
import hr.torbevan.state.AppState;
import hr.torbevan.models.Track;

import java.util.ArrayList;

final class PlayItemClickListener implements AdapterView.OnItemClickListener {
	
	private final ArrayList<Track> tracks;
	private final Context context;
	private final int listId;
	private final String title;
	private final String type;
	
	/**
	 * listId comes from setupTrackList and is stored as prefsID; position is the clicked row.
	 */
	PlayItemClickListener(final ArrayList<Track> tracks, final Context context, final int listId, final String title, final String type) {
		this.tracks = tracks;
		this.context = context;
		this.listId = listId;
		this.title = title;
		this.type = type;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(AppState.TRACK_LIST, tracks);
		// position is the adapter row. It indexes tracks correctly because setupTrackList builds
		// the adapter from the same list.
		bundle.putInt(AppState.EXTRA_TRACK_INDEX, position);
	    Intent serviceIntent = new Intent(context, MusicEqService.class);
	    serviceIntent.putExtras(bundle);
	    serviceIntent.setAction("hr.torbevan.action.PLAY");
	    context.getApplicationContext().startService(serviceIntent);
	    Intent activityIntent = new Intent(context, Glovni.class);
  	    // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed.
  	    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  	    context.getApplicationContext().startActivity(activityIntent);
	  	SharedPreferences prefNasumicni = context.getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefNasumicni.edit();
	    editor.putInt("prefsID", listId);
	    editor.putString("prefsTitle", title);
	    editor.putString("prefsType", type);
	    editor.commit();
	    // Set last, after the preferences have been committed.
	    AppState.pendingNavigation = true;
	}
}
