package hr.torbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hr.torbevan.state.AppState;

/**
 * Clears the playing flag on the previous track, then sets it on the track whose id matches the
 * broadcast id, which defaults to 0, and redraws the list. PlaylistActivity registers it while
 * resumed and sets the activity field first.
 */
public class PlaylistPlayingTrackReceiver extends BroadcastReceiver
{
	PlaylistActivity activity;

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		
		if (intent != null)
		{
			if (activity.playingIndex >= 0 )
				activity.tracks.get(activity.playingIndex).setPlaying(false);
			activity.playingIndex = -1;

			activity.playingTrackId = intent.getIntExtra(AppState.EXTRA_TRACK_ID, 0);
				for (int i = 0; i < activity.tracks.size(); i++)
				{
					if(activity.playingTrackId == activity.tracks.get(i).getId())
					{
						activity.playingIndex = i; 
					}
				}
				if (activity.playingIndex >= 0 )
				activity.tracks.get(activity.playingIndex).setPlaying(true);
				activity.listView.invalidateViews();
		}
		
	}
}
