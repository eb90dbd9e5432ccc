/*
 * Shows the settings from R.xml.preferences with the same theme switch as the other screens. A
 * SettingsPrefsListener is stored in AppState.preferencesChangeListener and listens only between
 * onResume and onPause, so it reacts to changes only while this screen is in front.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import hr.torbevan.state.AppState;

public class Preferences extends PreferenceActivity
{

	private int themeSetting ;
	private SharedPreferences prefs = null;

 	 
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The value must be an integer string, defaulting to "-1". Only -1 and 0 pick a theme, and
		// setTheme precedes super.onCreate so that it applies.
		themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));

		switch (themeSetting)
		{
		    case -1:
		    	setTheme(R.style.CustomPrefsTheme);
		    	break;
		    case 0:
		    	setTheme(R.style.Svitla_tema);
		    	break;
		}
			
		super.onCreate(savedInstanceState);


		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		};
	    addPreferencesFromResource(R.xml.preferences);
	   
	    
 	    
 	    // A new listener replaces the one in AppState on each creation. onPause and onResume both
 	    // read that shared field, so they act on the same instance.
 	    AppState.preferencesChangeListener = new SettingsPrefsListener(this);
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
   }

	
	
	
	@Override
	protected void onPause() {
		super.onPause();
    	prefs.unregisterOnSharedPreferenceChangeListener(AppState.preferencesChangeListener);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
    	prefs.registerOnSharedPreferenceChangeListener(AppState.preferencesChangeListener);

	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
	   }
	   return false;
	
	}
	


}
