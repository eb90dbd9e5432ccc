/*
 * Starts playback when a track row is tapped. The whole track list and the tapped position go in a
 * Bundle to MusicEqService with the PLAY action, the Glovni activity is started, and prefsPisme is
 * then rewritten to record the track list as the play source.
 */
package hr.torbevan.fragments;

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

import java.util.ArrayList;

final class TrackItemClickListener implements AdapterView.OnItemClickListener {
	final TrackFragment trackFragment;
	/**
	 * Raw list from the fragment; each element must be Parcelable, because the list is put into a
	 * Bundle that is sent to the service.
	 */
	private final ArrayList tracks;
	
	TrackItemClickListener(TrackFragment fragment, ArrayList list) {
		this.trackFragment = fragment;
		this.tracks = list;
	}

	@SuppressLint("InlinedApi")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    final Bundle bundle = new Bundle();
	    bundle.putParcelableArrayList(AppState.TRACK_LIST, tracks);
	    // The index refers to this same list, so the service receives both together and can pick
	    // the tapped track from it.
	    bundle.putInt(AppState.EXTRA_TRACK_INDEX, position);
	    
	    final Intent intent = new Intent(trackFragment.getActivity(), MusicEqService.class);
	    intent.putExtras(bundle);
	    intent.setAction("hr.torbevan.action.PLAY");
	    trackFragment.getActivity().startService(intent);
	    final Intent glovniIntent = new Intent(trackFragment.getActivity(), Glovni.class);
	    glovniIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    trackFragment.getActivity().startActivity(glovniIntent);
		
		// The three keys are written in one commit, so they change together.
		final SharedPreferences sp = trackFragment.getActivity().getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
	    final SharedPreferences.Editor edit = sp.edit();
	    edit.putInt("prefsID",0);
	    edit.putString("prefsTitle", "DUMMY");
		edit.putString("prefsType",AppState.TRACK_LIST);
		edit.commit();
	}
}
