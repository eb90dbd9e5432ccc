package hr.torbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

/**
 * Keeps the "referrer" extra only when it is numeric and exactly 5 characters long. Whatever
 * AppState.codeString holds is then written to "prefsKod", even if the new value was rejected.
 */
public class Receiver extends BroadcastReceiver
   {
   
	@Override
	public void onReceive(Context context, Intent intent) {

	    String referrer = intent.getExtras().getString("referrer");
        try {
            if (ArtworkLoader.isInteger(referrer))
            	if (referrer.length() == 5)
            	{
            		AppState.codeString = referrer;
            		MusicUtils.saveCount(referrer, context);
            	}
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("prefsNasumicni", 0).edit();
		editor.putString("prefsKod", AppState.codeString);
		editor.commit();
	}

	
   
}
