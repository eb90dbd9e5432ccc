/*
 * Shows the static legal page, with the theme picked from the stored "teme_preference" setting and
 * an action-bar Up button that closes the screen.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public  class Legal extends Activity {
	
	private int themeSetting ;
	 
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The setting is a number stored as text, "-1" when unset. Only -1 and 0 pick a theme; any
		// other number keeps the manifest theme. setTheme has to run before super.onCreate so that
		// the views are built with it.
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
		setContentView(R.layout.legal);
	
			
	}
	
	/**
	 * Up (android.R.id.home) finishes the activity, and any other item returns false.
	 */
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
