/*
 * Hosts the main tabbed library screen: a ViewPager fed by a MainPagerAdapter built from
 * AppState.fragments, tabTitles and tabIcons, a TabPageIndicator, and an ad banner. As the
 * PlaylistCallback, it forwards playlist additions and removals to the playlists tab, re-reads
 * every playlist and saves them as JSON, and adds tracks to a playlist. State is shared through
 * AppState and preferences: restartRequested triggers a relaunch in onResume, pendingNavigation
 * opens TrackActivity, and "teme_preference" and "font_preference" pick the theme, layout, tab
 * colours and fonts. onCreate sets the theme before super.onCreate. onResume then registers the
 * preference listener, restarts if asked, styles the tabs and handles pending navigation.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.viewpagerindicator.TabPageIndicator;

import hr.torbevan.adapter.MainPagerAdapter;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.fragments.PlaylistFragment;
import hr.torbevan.listeners.PlaylistCallback;
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Liste extends FragmentActivity implements View.OnClickListener, View.OnLongClickListener, PlaylistCallback
	{
	/**
	 * Built in onCreate only when the theme value is -1 or 0, and stays null otherwise. The
	 * playlist callbacks check it for null before use.
	 */
	private MainPagerAdapter pagerAdapter;
	private ViewPager pager;
	private TabPageIndicator tabIndicator;
	private int themeSetting;
	/**
	 * The default shared preferences, assigned near the end of onCreate. onResume and onDestroy
	 * use it to register and unregister prefsChangeListener.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Kept in a field because SharedPreferences holds its listeners only weakly. A listener that
	 * nothing else references could be collected and would stop firing.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
	
	/**
	 * The fragment lookup is skipped while playlistsTabIndex is negative. The stored JSON is still
	 * refreshed either way, so it follows every change.
	 */
	@Override
	public final void onPlaylistAdded(final Playlist playlist)
	{
		if (pagerAdapter != null && AppState.playlistsTabIndex >= 0)
		{
			// The page at AppState.playlistsTabIndex is cast to PlaylistFragment, so that index
			// must point at the playlists tab.
			PlaylistFragment playlistFragment = (PlaylistFragment) pagerAdapter.getItem(AppState.playlistsTabIndex);
			playlistFragment.addPlaylist(playlist);
		}
		
		// The whole list for AppState.playlistSortLevel is read again rather than patched. The
		// query is closed once the list is in memory.
		PlaylistQuery query = new PlaylistQuery(this);
		final ArrayList<Playlist> playlists = query.getPlaylists(AppState.playlistSortLevel);
		query.close();
		
		// The file is named after getApplicationInfo().name, and the whole list replaces the
		// previous value under "Playlists". commit writes synchronously before the method returns.
		SharedPreferences settings = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
		Gson gson = new Gson();
		Type playlistsType = new PlaylistListToken(this).getType();
		SharedPreferences.Editor editor = settings.edit();
		String json = gson.toJson(playlists, playlistsType);
		editor.putString("Playlists", json);
		editor.commit();
	}

	/**
	 * Does the same re-query and JSON save as onPlaylistAdded, after removePlaylist has been
	 * given the position.
	 */
	@Override
	public final void onPlaylistRemoved(final Playlist playlist, final int position)
	{
		if (pagerAdapter != null && AppState.playlistsTabIndex >= 0)
		{
			PlaylistFragment playlistFragment = (PlaylistFragment) pagerAdapter.getItem(AppState.playlistsTabIndex);
			playlistFragment.removePlaylist(playlist, position);
		}
		
		PlaylistQuery query = new PlaylistQuery(this);
		final ArrayList<Playlist> playlists = query.getPlaylists(AppState.playlistSortLevel);
		query.close();

		SharedPreferences settings = getSharedPreferences(getApplicationInfo().name, MODE_PRIVATE);
		Gson gson = new Gson();
		Type playlistsType = new PlaylistListTypeToken(this).getType();
		SharedPreferences.Editor editor = settings.edit();
		String json = gson.toJson(playlists, playlistsType);
		editor.putString("Playlists", json);
		editor.commit();
	}
	
	@Override
	public final void onTracksAdded(final ArrayList<Track> tracks, final long playlistId)
	{
		// A null list does nothing and shows no toast. An empty list adds nothing but still shows
		// the toast. Each track is added by its own MusicUtils call with the target playlistId.
		if (tracks != null)
		{
			for (int i = 0; i < tracks.size(); i++)
			{
				MusicUtils.addTrackToPlaylist(getContentResolver(), tracks.get(i).getId(), playlistId, this, true);
			}
			Toast.makeText(this, getResources().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	@Override
	public void onClick(View view)
	{
	}

	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is read and applied before super.onCreate; -1 and 0 choose the indicator
		// styles, and other values keep the manifest theme.
		themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));
		switch (themeSetting)
		{
		    case -1:
		    	setTheme(R.style.StyledIndicators );
		    	break;
		    case 0:
		    	setTheme(R.style.StyledIndicators_svitla);	
		    	break;
		}
		super.onCreate(savedInstanceState);
		// Sets Roboto as the default font for the Calligraphy context wrapper installed in
		// attachBaseContext.
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Roboto-Regular.ttf").build());
	
		// Clears the static sHasPermanentMenuKey flag through reflection, so that
		// ViewConfiguration reports no hardware menu key. Any failure, such as a missing field or
		// a refused access, is swallowed and the screen carries on.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
		// Ignore
		}
	
			
			
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			setTitle("");
		}
		

		// The setting is read again to choose the layout. -1 uses liste and 0 uses liste_svitla,
		// and both build the same adapter.
		themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));
		switch (themeSetting)
		{
		    case -1:
		    	setContentView(R.layout.liste);
		   	 	pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), AppState.fragments, AppState.tabTitles, AppState.tabIcons);
		    	break;
		    case 0:
		    	setContentView(R.layout.liste_svitla);
		   	 	pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), AppState.fragments, AppState.tabTitles, AppState.tabIcons);
		    	break;
		}
	
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// setViewPager reads the pager's adapter, so setAdapter has to come before it.
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		tabIndicator.setViewPager(pager);
	
	
		// Reopens the tab index stored under "prefsListaTab", which is 0 (the first tab) when
		// nothing is saved yet.
		final int listaPage = getSharedPreferences("prefsLista", MODE_PRIVATE).getInt("prefsListaTab", 0);
		tabIndicator.setCurrentItem(listaPage);
		tabIndicator.setOnPageChangeListener(new TabSavingListener(this));
	
		// Each instance keeps its own listener, so that onResume and onDestroy register and
		// unregister the same one even when a restart creates the next instance first.
		prefsChangeListener = new ListePrefsListener(this);
		AppState.prefsChangeListener = prefsChangeListener;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	 	
		AdView adView = (AdView) findViewById(R.id.adView);
		
		// Without adFree an ad request is loaded, with the emulator registered as a test device.
		// With adFree the banner is removed from the layout.
		if (!AppState.adFree)
		{
		 AdRequest adRequest = new AdRequest.Builder()
	   		 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	   		 .addTestDevice("YOUR_TEST_DEVICE_ID")
	   		 .build();
	     adView.loadAd(adRequest);
		} else
			adView.setVisibility(View.GONE);
	}

	/**
	 * The playlist editor answers RESULT_OK when it deleted its playlist: the tab and the stored
	 * JSON are reloaded as after a delete from the popup.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			onPlaylistRemoved(new Playlist(), 0);
	}

	@Override
	public boolean onLongClick(View v)
	{
		return false;
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		// Registering the same listener again has no added effect, so registering on every resume
		// pairs with the single unregister in onDestroy.
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
		if (AppState.restartRequested)
		{
			// The flag is cleared before relaunching so that the new instance does not restart
			// again. finish plus startActivity(getIntent()) reruns onCreate, which re-reads the
			// theme. The rest of this onResume still runs on the finishing instance.
			AppState.restartRequested = false;
			finish();
			startActivity(getIntent());
		}
		
		// The indicator's first child holds one view per tab, and only TextView tabs are styled.
		// With "font_preference" false (the default) they get ABEAKRG, and with true they get
		// Roboto. The colour follows the theme value, and other values leave it unchanged.
		ViewGroup vg = (ViewGroup) tabIndicator.getChildAt(0);
		int tabsCount = vg.getChildCount();
		for (int j = 0; j < tabsCount; j++)
		{
			View tabView = vg.getChildAt(j);
			if (tabView instanceof TextView)
			{
				if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("font_preference", false))
							CalligraphyUtils.applyFontToTextView(this ,(TextView) tabView, CalligraphyConfig.get(), "fonts/ABEAKRG.ttf");
				else
					CalligraphyUtils.applyFontToTextView(this ,(TextView) tabView, CalligraphyConfig.get(), "fonts/Roboto-Regular.ttf"); 
				
				themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));
				switch (themeSetting)
				{
				    case -1:
				    	((TextView) tabView).setTextColor(ContextCompat.getColor(this, R.color.artist_title_item));
				    	break;
				    case 0:
				    	((TextView) tabView).setTextColor(ContextCompat.getColor(this, R.color.siva_svitla));
				    	break;
				}
			}
			
		}
		
		
				
		// Each of the five keys is compared with AppState.pendingKey. A matching branch clears the
		// flag and starts TrackActivity, passing the matching AppState value under pendingKey: a
		// String for titleKey and an int for the rest. If no key matches, the flag stays set and
		// the check repeats on the next resume.
		if (AppState.pendingNavigation)
		{
			if  (AppState.pendingKey == AppState.albumKey)
			 {
				AppState.pendingNavigation = false;
				Intent i = new Intent(getApplicationContext(), TrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(AppState.pendingKey, AppState.albumValue);
				i.putExtras(bundle);
				startActivity(i);
			}
			 if  (AppState.pendingKey == AppState.artistKey)
			 {
				AppState.pendingNavigation = false;
				Intent i = new Intent(getApplicationContext(), TrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(AppState.pendingKey, AppState.artistValue);
				i.putExtras(bundle);
				startActivity(i);
			}
			 if  (AppState.pendingKey == AppState.genreKey)
			 {
				AppState.pendingNavigation = false;
				Intent i = new Intent(getApplicationContext(), TrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(AppState.pendingKey, AppState.genreValue);
				i.putExtras(bundle);
				startActivity(i);
			}
			 if  (AppState.pendingKey == AppState.playlistKey)
			 {
				AppState.pendingNavigation = false;
 				Intent i = new Intent(getApplicationContext(), TrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(AppState.pendingKey, AppState.playlistValue);
				i.putExtras(bundle);
				startActivity(i);
			}
			if  (AppState.pendingKey == AppState.titleKey)
			{
				AppState.pendingNavigation = false;
				Intent i = new Intent(getApplicationContext(), TrackActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(AppState.pendingKey, AppState.titleValue);
				i.putExtras(bundle);
				startActivity(i);
			}
			
		}
		
	}
	

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back opens Glovni with the slide animation and returns true, so the default Back handling,
	// which would finish this activity, does not run.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		 startActivity(new Intent(getBaseContext(), Glovni.class));
		 overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

			 return true;
	}
	return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Applies the same slide pair to whatever transition leaves this screen.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
	}
	
	
	@Override
	public void onStop()
	{
		 super.onStop();

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.boostereq, menu);
		return true;
	}
	
	
	
	 @Override
	  protected void onDestroy() {
	     
	     super.onDestroy();
	     prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);

	  }
	 
	 @Override 
	    protected void attachBaseContext(Context newBase) 
	    {
	        // Wraps the base context so that Calligraphy can apply fonts to the text views this
	        // activity inflates.
	        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   // Up behaves like Back and opens Glovni. The settings item opens Preferences, and any other
	   // item returns false.
	   switch (item.getItemId()) {
		case android.R.id.home:
    	    startActivity(new Intent(getBaseContext(), Glovni.class));
            overridePendingTransition(R.anim.slide_out, R.anim.slide_in);
			return true;
       case R.id.action_settings:

    	   startActivity(new Intent(this, Preferences.class));

   		   return true;
       }
	   return false;
	
	}
	
}
