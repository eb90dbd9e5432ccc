/*
 * Shows the tracks of one playlist in a drag-reorderable list. Its PlaylistAdapter is given a
 * background HandlerThread looper, which quits in onDestroy. The playlist id comes from the
 * AppState.playlistKey extra and the title from the "title" extra, and the tracks load through
 * MusicLibrary. While resumed, PlaylistPlayingTrackReceiver receives the service's update
 * broadcasts and marks the playing track in tracks. Deleting asks for confirmation, removes the
 * playlist, and returns RESULT_OK so that the caller can reload its playlists.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;
import hr.torbevan.state.AppState;

import java.util.ArrayList;

public class PlaylistActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
	DragPlayListView listView;
	private PlaylistAdapter adapter;
	private Looper workerLooper;
	private long playlistId;
	private String playlistName;
	private boolean dragEnabled;
	private int lastClickedPosition;
	
	/**
	 * Package-visible because PlaylistPlayingTrackReceiver reads and changes tracks,
	 * playingTrackId and playingIndex directly. playingIndex of -1 means that no listed track is
	 * marked as playing.
	 */
	ArrayList<Track> tracks;
	int playingTrackId = 0; int playingIndex = -1;
	
	private int themeSetting ;
	private final PlaylistPlayingTrackReceiver receiver = new PlaylistPlayingTrackReceiver();


	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		
		
		// Only -1 and 0 pick a theme here. setTheme must come before super.onCreate to take
		// effect.
		themeSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference", "-1"));

		switch (themeSetting)
		{
		    case -1:
		    	setTheme(R.style.AppTheme);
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
		}

		// getLooper waits until the thread's looper is ready, so the adapter receives a working
		// looper.
		final HandlerThread thread = new HandlerThread(getClass().getName());
		thread.start();
		
		
		setContentView(R.layout.playlist_activity);
		DragPlayListView lv = (DragPlayListView) findViewById(R.id.list);
		lv.setOnItemClickListener(this);
		lv.setOnCreateContextMenuListener(this);
		listView = lv;
		workerLooper = thread.getLooper();
		adapter = new PlaylistAdapter(this, workerLooper);
		lv.setReorderableAdapter(adapter);
		// onNewIntent is called by hand for the launch intent, so the first load and later intents
		// share one path.
		onNewIntent(getIntent());
		
		// dragEnabled starts false, so dragging and the drag handles are enabled after creation.
		final boolean enableDrag = !dragEnabled;
		listView.setDragEnabled(enableDrag);
		adapter.setShowHandle(enableDrag);
		dragEnabled = enableDrag;
		
		
	}
	
	
	@Override
	public void onDestroy()
	{
		workerLooper.quit();
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(final Intent intent)
	{
		
		Bundle bundle = intent.getExtras();
    	// A missing bundle, a missing extra or a 0 value all leave the playlist id at 0.
    	int spremljenoPlaylista = 0;
    	
    	if (bundle != null) {
    		if (bundle.getInt(AppState.playlistKey) != 0) 
    			spremljenoPlaylista = bundle.getInt(AppState.playlistKey);
         }

		final String name = intent.getStringExtra("title");

		adapter.setPlaylistId(spremljenoPlaylista);
		setTitle(name);
		playlistId = spremljenoPlaylista;
		playlistName = name;
		final MusicLibrary library = new MusicLibrary(this);
		library.open();
		// The tracks are read synchronously on the UI thread, and the library is closed right
		// after.
		tracks = library.getPlaylistTracks(spremljenoPlaylista);
		library.close();
		// The list has just been replaced, so an old index could point at the wrong track.
		playingIndex = -1;
		
         
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // The activity reference is set before registering, so the receiver never runs with a null
	    // activity.
	    receiver.activity = this;
	    registerReceiver(receiver, new IntentFilter("hr.torbevan.MusicEqService.action.PODACI_UPDATE"));
	    
				
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Unregistered in onPause, so that the receiver only runs between onResume and onPause.
	    unregisterReceiver(receiver);
	    
	    
	}
	
	@Override
	public void onStart() {
        super.onStart();
       
    }
	  
    @Override
	public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfoIn)
	{
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
		final Intent intent = new Intent();
		intent.putExtra("id", menuInfo.id);
		intent.putExtra("position", menuInfo.position);
		// The cast needs each row's tag to be a Long audio id. Item id -1 marks the single
		// "remove" entry that onContextItemSelected looks for.
		intent.putExtra("audioId", (Long) menuInfo.targetView.getTag());

		final MenuItem item = menu.add(Menu.NONE, -1, 0, R.string.remove_label);
		item.setIntent(intent);
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.edit:
				finish();
				break;

			case R.id.delete:
			{
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
			     // Both buttons route to onClick(DialogInterface, int) on this activity.
			     alert.setMessage(getResources().getString(R.string.Delete, playlistName));
			     alert.setPositiveButton(R.string.Delete, this);
			     alert.setNegativeButton(R.string.Cancel, this);
			     alert.show();
				break;
				
			}
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 if (which == AlertDialog.BUTTON_POSITIVE) {
			 // setResult runs before finish so that the caller's onActivityResult receives
			 // RESULT_OK. The negative button only closes the dialog.
			 PlaylistUtils.deletePlaylist(getContentResolver(), playlistId);
			 setResult(RESULT_OK);
	    	 finish();
		 }
	     dialog.dismiss();
     
	}

	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item)
	{
		final int id = item.getItemId();
		final Intent intent = item.getIntent();
		final int position = intent.getIntExtra("position", -1);
		switch (id)
		{
			case -1:
			{
				// The menu position counts header rows, so the header count is subtracted to get
				// the adapter index. A missing "position" extra reads as -1.
				adapter.removeItem(position - listView.getHeaderViewsCount());
				break;
			}
			default:
			{
				final long audioId = intent.getLongExtra("audioId", -1);
				break;
			}
		}
		return true;
	}
	
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id)
	{
		final int index = lastClickedPosition;
		final long audioId = (Long) v.getTag();
	}
}
