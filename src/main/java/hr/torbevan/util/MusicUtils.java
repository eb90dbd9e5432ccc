/*
 * Static helpers for the player screens. They format track data, delete tracks and set ringtones
 * through MediaStore, build the track and playlist popups and dialogs, add tracks to MediaStore
 * playlists, start playback, and store codes in SharedPreferences. Playback sends a bundle with
 * the track list, start index and shuffle flag to MusicEqService, brings Glovni forward, and
 * records the list id, title and query type in "prefsPisme". The playlist flow chains
 * showPlaylistPicker, PlaylistChoiceListener, addTrackToPlaylist or showNewPlaylistDialog, and
 * DialogShowListener. Mutable state is shared through static fields here and in AppState.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import hr.torbevan.Glovni;
import hr.torbevan.MusicEqService;
import hr.torbevan.R;
import hr.torbevan.adapter.TrackAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public final class MusicUtils {
	
	/**
	 * Last theme number read by setupTrackList.
	 */
	private static int themeType;
	/**
	 * Package-visible adapter built by the latest setupTrackList call. When the theme number
	 * matches no case, it keeps its earlier value, or null.
	 */
	static TrackAdapter trackAdapter = null;

	/**
	 * Turns both null and the MediaStore placeholder "<unknown>" into the localized unknown
	 * string. Any other value comes back unchanged.
	 */
	public static String getOrUnknown(final Context context, String str) {
		
		final Resources r = context.getResources();
		if(str == null) {
			 str = r.getString(R.string.unknown);
		} else if (str.equals("<unknown>")) {
				str = r.getString(R.string.unknown);
		}
	    return str;
	}
	
	/**
	 * Reads up to 16 hex digits as an unsigned 64-bit value. The input is left-padded with zeros
	 * and cut to its last 16 characters, and each 8-digit half is parsed on its own, because
	 * Long.parseLong on all 16 digits throws once the top digit is 8 or more. For "1f" the padded
	 * text is "000000000000001f", giving 31. A parse failure gives 0, and so does null, which pads
	 * to text ending in "null".
	 */
	private static long hexStringToLong(String androidID) {
		long lResult = 0;
		androidID = "0000000000000000" + androidID;
		int iLen = androidID.length();
		androidID =  androidID.substring(iLen-16, iLen);
		try {
			 // The high half is shifted up 32 bits and OR-ed with the low half. The sign bit can
			 // end up set, so "ffffffffffffffff" gives -1.
			 long high = (Long.parseLong(androidID.substring(0, 8), 16) << 32);
		     long low = (Long.parseLong(androidID.substring(8, 16),16));
			 lResult = (high | low);
		} catch (Exception e) {
		}
		return lResult;
	}
	
	/**
	 * Removes the track in three places, in order: the MediaStore row matched by id, the row in
	 * MusicLibrary, and the file on disk. The result reflects only File.delete(). The database
	 * rows are already gone when it returns false.
	 */
	public static boolean deleteTrack(final Context context, final Track t) {
		ContentResolver contentResolver = context.getContentResolver();
		File file = new File(t.getPath());
		// The content URI is chosen from the path, so a file on internal storage and a file on
		// external storage resolve to different MediaStore tables.
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(t.getPath());
		contentResolver.delete(contentUri, MediaStore.Audio.Media._ID + "='" + t.getId() + "'", null);
		final MusicLibrary trackLibrary = new MusicLibrary(context);
		trackLibrary.open();
		trackLibrary.deleteTrack(t.getId());
		trackLibrary.close();
		return file.delete();
	}
	
	/**
	 * Hours appear only when non-zero; seconds are zero-padded, and minutes too after hours. 65000
	 * gives "1:05", and 3723000 gives "1:02:03".
	 */
	public static String formatDuration(long mils) {
		// Integer division drops fractions, so 1999 ms gives minutes 0 and seconds 1, formatted as
		// "0:01". The remainder is cast to int before dividing, and it always fits because it is
		// below one hour.
		int hours = (int) (mils / (1000 * 60 * 60));
		int minutes = (int) (mils % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) (((mils % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

		String ret = "";

		if (hours > 0) {
			ret += hours + ":" + (minutes < 10 ? "0" : "");
		}
		
		if(seconds < 10) {
			ret += minutes + ":" + "0" + seconds;
		} else {
			ret += minutes + ":" + seconds;
		}

		return ret;
	}
	
	/**
	 * Serializes the whole library, in the chosen sort order, as JSON under "Tracks". commit()
	 * writes synchronously on the calling thread.
	 */
	public static void saveTracks(final Context context) {
		// The list is read through the application context, and the library is closed right after
		// reading.
		final MusicLibrary trackLibrary = new MusicLibrary(context.getApplicationContext());
		ArrayList<Track> tracks = trackLibrary.getSortedTracks();
		trackLibrary.close();
		// The preferences file is named after the name field of the application info.
		SharedPreferences preferences = context.getSharedPreferences(context.getApplicationInfo().name, Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// The type token gives Gson the element type of the list, which erasure hides from
		// tracks.getClass().
		Type type = new TrackListTypeToken().getType();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Tracks", gson.toJson(tracks, type));
		editor.commit();
	}
	
	/**
	 * Shows a popup below anchor with play, shuffle and add-to-playlist buttons. Each listener
	 * gets the popup window itself along with the tracks. The play and shuffle listeners also get
	 * the list id, title and query type that playback records.
	 */
	public static void showTrackPopup(final Context context, View anchor, final ArrayList<Track> theTracks, final int listId, final String title, final String queryType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_layout, null);
		// Converts 110 dp to pixels for the screen density; at a density of 1.5 this is 165 px.
		int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics());
		PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
		pw.setContentView(layout);
		// A background drawable, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key close it.
		pw.setOutsideTouchable(true);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.back_list);
		pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
		pw.setFocusable(true);
		layout.findViewById(R.id.playbtn1).setOnClickListener(new PopupPlayClickListener(pw, context, theTracks, listId, title, queryType));
		layout.findViewById(R.id.shufflebtn1).setOnClickListener(new PopupShuffleClickListener(pw, context, theTracks, listId, title, queryType));
		layout.findViewById(R.id.addtoplaylist).setOnClickListener(new PopupSavePlaylistClickListener(pw, theTracks, context));
		pw.showAsDropDown(anchor);
	}
	
	/**
	 * Same popup setup as showTrackPopup, but for a playlist, with play, shuffle, delete and edit
	 * actions. Only the delete listener receives position.
	 */
	public static void showPlaylistPopup(final Context context, View anchor, final int position, final ArrayList<Track> playListTracks, final int playlistId, final String queryType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_layout_playlist, null);
		int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, context.getResources().getDisplayMetrics());
		PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
		pw.setContentView(layout);
		pw.setOutsideTouchable(true);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.back_list);
		pw.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bm));
		pw.setFocusable(true);
		layout.findViewById(R.id.playbtn1).setOnClickListener(new PopupPlaylistClickListener(pw, context, playListTracks, playlistId, queryType));
		layout.findViewById(R.id.shufflebtn1).setOnClickListener(new PopupPlaylistShuffleClickListener(pw, context, playListTracks, playlistId, queryType));
		layout.findViewById(R.id.deleteplaylist).setOnClickListener(new PopupDeletePlaylistClickListener(pw, context, playlistId, position));
		layout.findViewById(R.id.editplaylist).setOnClickListener(new PopupEditPlaylistClickListener(pw, context, playlistId));
		pw.showAsDropDown(anchor);
	} 
	
	/**
	 * Does nothing for an empty list, so the view keeps its earlier adapter and listeners.
	 * Otherwise "teme_preference", which must parse as an int, chooses the row layout. "-1", the
	 * default when the key is unset, uses track_item_layout, and "0" uses
	 * track_item_layout_svitla. Any other number builds no adapter, and the one from an earlier
	 * call is attached.
	 */
	public static void setupTrackList(final Context context, final ArrayList<Track> theTracks, ListView trackListView, final int listId, final String title, final String queryType) {
		if(!theTracks.isEmpty()) {
			SharedPreferences themePreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			String theme = themePreferences.getString("teme_preference", "-1");
			themeType = Integer.parseInt(theme);
			switch(themeType) {
			case -1:
				trackAdapter = new TrackAdapter(context, R.layout.track_item_layout, theTracks);
				break;
			case 0:
				trackAdapter = new TrackAdapter(context, R.layout.track_item_layout_svitla, theTracks);
				break;
			default:
				break;
			}
			trackListView.setAdapter(trackAdapter);
			// Row clicks play the list from the clicked position. Long clicks go to
			// TrackLongClickListener with the same list.
			trackListView.setOnItemClickListener(new PlayItemClickListener(theTracks, context, listId, title, queryType));
			trackListView.setOnItemLongClickListener(new TrackLongClickListener(context, theTracks));
		}
	}
	
	/**
	 * An empty list only shows the empty_playlist toast. Otherwise the bundle always names index 0
	 * as the start and passes shuffle on as a flag. An exception from any step skips the steps
	 * after it, so "prefsPisme" is written only after both the service and the activity were
	 * started.
	 */
	public static void playTracks(final Context context, final ArrayList<Track> tracks, boolean shuffle, final int listId, final String title, final String queryType) {
		if(!tracks.isEmpty()) { 
	      try {
	    	  
	    	  Bundle bundle = new Bundle();
	    	  bundle.putParcelableArrayList(AppState.TRACK_LIST, tracks);
		      bundle.putInt(AppState.EXTRA_TRACK_INDEX, 0);
		      bundle.putBoolean(AppState.EXTRA_SHUFFLE, shuffle);
	    	  Intent serviceIntent = new Intent(context, MusicEqService.class);
	    	  serviceIntent.putExtras(bundle);
	    	  // The service is told what to do through this action string, which must match the
	    	  // one it handles.
	    	  serviceIntent.setAction("hr.torbevan.action.PLAY");
	    	  context.getApplicationContext().startService(serviceIntent);
	    	  
	    	  Intent activityIntent = new Intent(context, Glovni.class);
	  	      // The activity is started from the application context, which has no task of its
	  	      // own, so FLAG_ACTIVITY_NEW_TASK is required.
	  	      activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  	      context.getApplicationContext().startActivity(activityIntent);
		  	  // PlayItemClickListener writes the same three keys, so "prefsPisme" describes the
		  	  // most recent playback start from either path.
		  	  SharedPreferences prefNasumicni = context.getSharedPreferences("prefsPisme", Context.MODE_PRIVATE);
			  SharedPreferences.Editor editor = prefNasumicni.edit();
			  editor.putInt("prefsID", listId);
			  editor.putString("prefsTitle", title);
			  editor.putString("prefsType", queryType);
			  editor.commit();
		  } catch (Exception e) {
			  
		  }
	   } else {
	     Toast.makeText(context, context.getString(R.string.empty_playlist), Toast.LENGTH_SHORT).show();
	   }
	}
	
	/**
	 * Set by findPlaylistByName on a match and left unchanged when nothing matches.
	 */
	static long playlistId = 0;
	static int playlistIndex = 0;
	
	// Looks up a playlist by name and remembers its id and position
	static boolean findPlaylistByName(String name, Context context) {
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] cols = new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
		Cursor cursor = context.getContentResolver().query(uri, cols, null, null, null);
		// index counts rows from 0 in the provider's default order, so it is a row position, not
		// the playlist id.
		int index = -1;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				index++;
				// Names are compared ignoring case, and the first matching row wins.
				if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)).equalsIgnoreCase(name)) {
					playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
					playlistIndex = index;
					cursor.close();
					return true;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return false;
	}
	
	/**
	 * Builds the name dialog with null button listeners so that DialogShowListener can install its
	 * own in onShow. setOnShowListener must come before show() for that to run. fromSaveTrackBtn
	 * becomes the listener's fromTrack, and addFromPopup becomes its addTracks.
	 */
	public static void showNewPlaylistDialog(final Context context, final int trackId, FragmentManager fragmentManager, boolean fromSaveTrackBtn, ArrayList<Track> newTracks, boolean addFromPopup) {
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
		final EditText input = new EditText(context);
		input.setTextColor(ContextCompat.getColor(context, R.color.black));
		
		final AlertDialog newPlaylistDialog = new AlertDialog.Builder(context)
        .setTitle(context.getResources().getString(R.string.playlist_name))
        .setView(input)
        .setPositiveButton(R.string.Save, null)
        .setNegativeButton(R.string.Cancel, null)
        .create();
		
		newPlaylistDialog.setOnShowListener(new DialogShowListener(newPlaylistDialog, input, context, trackId, fromSaveTrackBtn, fragmentManager, addFromPopup, newTracks));
	    newPlaylistDialog.show();
	    
		// NameTextWatcher gets the dialog so it can react to the name as it is typed.
		input.addTextChangedListener(new NameTextWatcher(context, newPlaylistDialog));
		
		// The platform title and divider are looked up by framework resource name after show(),
		// when the views exist. Either view may be missing under some dialog themes, hence the
		// null checks.
		TextView textView = (TextView) newPlaylistDialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
		if(textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		    textView.setTextColor(ContextCompat.getColor(context, R.color.title_dialog));
		}
		final View divider = newPlaylistDialog.findViewById(context.getResources().getIdentifier("titleDivider", "id", "android"));
		if(divider != null) {
			divider.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * If the file is missing, only the cannot-set toast appears. Otherwise any MediaStore row with
	 * the same path is deleted. A new row is then inserted with the ringtone flag on and the
	 * music, alarm and notification flags off. The URI of that new row becomes the default
	 * ringtone.
	 */
	public static void setAsRingtone(final Track track, final Context context) {
		if(new File(track.getPath()).exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns._ID, track.getId());
			values.put(MediaStore.MediaColumns.DATA, track.getPath());
			values.put(MediaStore.MediaColumns.TITLE, track.getTitle());
			values.put(MediaStore.MediaColumns.SIZE, track.getSize());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.ARTIST, track.getArtist());
			values.put(MediaStore.Audio.Media.DURATION, track.getDuration());

			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(track.getPath());
			
			final MusicLibrary trackLibrary = new MusicLibrary(context);
			// Deleting by DATA first means the insert does not leave two rows for the same path.
			trackLibrary.deleteRows(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { track.getPath() });
			Uri newUri = trackLibrary.insertRow(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			
			Toast.makeText(context, track.getTitle() + " " + context.getResources().getString(R.string.track_has_been_set_as_ringtone_msg), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.track_cannot_been_set_as_ringtone_msg), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Appends trackId to the playlist unless it is already a member. The steps are: read the
	 * highest play order as base, scan the members in play order for the same audio id, and if
	 * none matches, insert with base + 1. With orders 1 to 4, the new member gets 5. When
	 * addFromPopup is true, both toasts are suppressed so a batch caller can show one.
	 */
	public static void addTrackToPlaylist(ContentResolver resolver, int trackId, long playlistId, Context context, boolean addFromPopup) {
		String[] cols = new String[] {"max(" + MediaStore.Audio.Playlists.Members.PLAY_ORDER + ")"};
		// The same members URI serves both the max query and the later insert.
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId );
		Cursor cur = resolver.query(uri, cols, null, null, null);
		cur.moveToFirst();
		// Highest play order in the playlist (0 when empty), used as the play-order base.
		int base = cur.getInt(0);
		cur.close();
		// The duplicate scan covers only members whose IS_MUSIC is non-zero.
		Cursor fillCursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), 
				new String[] {MediaStore.Audio.Playlists.Members._ID, MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.ALBUM_ID, MediaStore.Audio.Playlists.Members.DATA, MediaStore.Audio.Playlists.Members.DURATION, MediaStore.Audio.Playlists.Members.ALBUM, MediaStore.Audio.Playlists.Members.AUDIO_ID},  MediaStore.Audio.Playlists.Members.IS_MUSIC + " != 0",null
				,MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		if(fillCursor != null) {
			if (fillCursor.moveToFirst()) {
				do {
					long audioid = fillCursor.getLong(fillCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
					// The stored long is compared with the int id after widening.
					if(audioid == trackId) {
						if(!addFromPopup) {
							Toast.makeText(context, context.getResources().getString(R.string.duplicate_in_playlist), Toast.LENGTH_SHORT).show();
						}
						fillCursor.close();
						return;
					}
				} while (fillCursor.moveToNext());
			}	
			fillCursor.close();
		}
		ContentValues values = new ContentValues();
		// The new member goes after the last one.
		values.put( MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + 1) );
		values.put( MediaStore.Audio.Playlists.Members.AUDIO_ID, trackId );
		resolver.insert( uri, values);	
		if(!addFromPopup) {
			Toast.makeText(context, context.getResources().getString(R.string.added_to_playlist), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The first row is "new playlist", followed by every playlist, oldest first by DATE_ADDED.
	 * list holds the id for the adapter row at the same index, with 0 marking the new-playlist row
	 * for PlaylistChoiceListener.
	 */
	public static void showPlaylistPicker(final ContentResolver resolver,	final Context context, final Track track, final ArrayList<Track> newTracks, final boolean singleTrack) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.menu_items);
		final ArrayList<Integer> list = new ArrayList<Integer>();
		adapter.add(context.getResources().getString(R.string.new_playlist_label));
		list.add(0);
		final String sortorder = MediaStore.Audio.Playlists.DATE_ADDED + " ASC";
		final Cursor c = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null, null, sortorder);
		if (c != null && c.moveToFirst()) {
			do {
				adapter.add(c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
				list.add(c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID)));
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.add_to_playlist_label2));
		builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new DismissClickListener());
		
		builder.setAdapter(adapter, new PlaylistChoiceListener(list, singleTrack, context, newTracks, track));
		final AlertDialog theDialog = builder.create();
		theDialog.show();
		// The same title restyling as in showNewPlaylistDialog, done after show() when the views
		// exist.
		TextView textView = (TextView) theDialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
		if(textView != null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		    textView.setTextColor(ContextCompat.getColor(context, R.color.title_dialog));
		}
		final View divider = theDialog.findViewById(context.getResources().getIdentifier("titleDivider", "id", "android"));
		if(divider != null) {
			divider.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shares the file as a file URI through an ACTION_SEND chooser. A missing file produces
	 * nothing, not even a message.
	 */
	public static void shareTrack(final Context context, final Track track) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share.setType("audio/*");
		File sourceFile = new File(track.getPath());
		if(sourceFile.exists()) {

			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sourceFile));
			context.startActivity(Intent.createChooser(share,context.getString(R.string.share)));

		}
	}
	
	// Reverses the digits, scales the number and keeps its first four digits
	public static void saveCount(String input, Context context) {
		String newInput = "";
		int cnt = input.length();
		if(cnt > 0) {
			
			// Builds the reversed text, so "1234" becomes "4321".
			for(int i = cnt-1; i >= 0;i--) {
				newInput += input.substring(i, i+1);
			}
			
			try {
				// If the scaled number has fewer than four digits, substring throws and playCount
				// keeps the unshortened scaled value. If the reversed text is not an int,
				// playCount keeps its previous value. In every case, including empty input, the
				// current playCount is then saved.
				AppState.playCount = Integer.parseInt(newInput) * AppState.codeFactor / AppState.codeDivisor;
				String result = Integer.toString(AppState.playCount);
				result = result.substring(0, 4);
				AppState.playCount =  Integer.parseInt(result);
			} catch (Exception e) {
				
			}
			
		}
		SharedPreferences prefNasumicni = context.getSharedPreferences("prefsNasumicni", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefNasumicni.edit();
		editor.putInt("BrojProvi", AppState.playCount);
		editor.commit();	
	}
	
	/**
	 * Same transformation as saveCount, applied to secretCode and stored under
	 * "BrojProviLocal".
	 */
	public static void saveLocalCount(String input, Context context) {
		// With empty input, the transformation is skipped but the current secretCode is still
		// written.
		String newInput = "";
		int cnt = input.length();
		if(cnt > 0) {
			for(int i = cnt-1; i >= 0;i--) {
				newInput += input.substring(i, i+1);
			}
			try {
				AppState.secretCode = Integer.parseInt(newInput) * AppState.codeFactor / AppState.codeDivisor;
				String result = Integer.toString(AppState.secretCode);
				result = result.substring(0, 4);
				AppState.secretCode =  Integer.parseInt(result);
			} catch (Exception e) {
				
			}
		}
		SharedPreferences prefNasumicni = context.getSharedPreferences("prefsNasumicni", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefNasumicni.edit();
		editor.putInt("BrojProviLocal", AppState.secretCode);
		editor.commit();
		
	}
	
	// Derives a code from the last five digits of the device id, falling back to a random one
	public static void initRandomCode(Context context) {
		
		// The id text goes through hexStringToLong, which gives 0 when the text cannot be read.
		String ANDROID_ID = Settings.Secure.getString( context.getContentResolver(),Settings.Secure.ANDROID_ID);
		try {
			
			long aid = hexStringToLong(ANDROID_ID);
			System.out.println("ANDROID_ID " + aid); 
			String info = String.valueOf(aid);
			// Keeps the last five decimal digits, so 123456789 gives 56789. A value with fewer
			// than five characters, such as 0, makes substring throw. randomCode then keeps its
			// earlier value, and the fallback below decides.
			AppState.randomCode = Integer.parseInt(info.substring(info.length()-5, info.length()));
			System.out.println("ANDROID_ID2 " + AppState.randomCode);
			// A value below randomMin is raised by adding randomMin, and a value ending in 0 is
			// bumped to end in 1.
			if(AppState.randomCode < AppState.randomMin) {
				AppState.randomCode += AppState.randomMin;
			}
			if(AppState.randomCode % 10 == 0) {
				AppState.randomCode++;
			}
		} catch (Exception e) {
			
		}
		
		// The fallback runs whenever the code is not above randomMin, including after a failure in
		// the try block. It draws from randomMin inclusive to randomMax exclusive, then applies
		// the same trailing-zero bump.
		if(AppState.randomCode <= AppState.randomMin) {
			Random r = new Random();
			AppState.randomCode = r.nextInt(AppState.randomMax - AppState.randomMin) + AppState.randomMin;
			if(AppState.randomCode % 10 == 0) {
				AppState.randomCode++;
			}
		}
		
		SharedPreferences prefNasumicni = context.getSharedPreferences("prefsNasumicni", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefNasumicni.edit();
		editor.putInt("BrojNasumicni", AppState.randomCode);
		// PrviPut is set to true on every call.
		editor.putBoolean("PrviPut", true);
		editor.commit();
	}
	
	/**
	 * A mailto: ACTION_SENDTO matches email apps. The HTML body joins four summary strings and
	 * ends with link_market1, which getString formats with randomCode as its argument.
	 */
	public static void sendInviteEmail(Context context) {
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
		Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_subject));
			
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(context.getString(R.string.summary_msg1) + "<br/><br/>" + context.getString(R.string.summary_msg2) + "<br/>" + context.getString(R.string.summary_msg3) + "<br/>" + context.getString(R.string.summary_msg4) + "<br/>" + String.format(context.getString(R.string.link_market1, String.valueOf(AppState.randomCode)))));
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_msg)));
		
	}
	
	public static void sendReturnEmail(Context context) {
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
		Uri.parse("mailto:"));
		
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.return_subject));
			
		// playCount goes into return_msg as its format argument, wrapped in bold tags before the
		// HTML is parsed.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(context.getString(R.string.return_msg), "<b>" + AppState.playCount + "</b>")));
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_msg)));
			
	}
}
