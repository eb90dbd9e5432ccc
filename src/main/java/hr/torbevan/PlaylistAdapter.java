/*
 * Shows the members of one MediaStore playlist as text rows and edits that playlist in place.
 * setPlaylistId makes a Handler on a caller-given looper run the member query and post the cursor
 * to a UI-thread Handler, which swaps it in. removeItem and moveItem write to MediaStore and then
 * requery on the calling thread. Each bound row is themed, and it is highlighted when it holds the
 * application's current track.
 */
package hr.torbevan;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists.Members;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Track;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public final class PlaylistAdapter extends
      CursorAdapter implements Handler.Callback, ReorderableAdapter {
   /**
    * Column order matters: index 1 is read as the title, 3 as the audio id and 4 as the play
    * order, and CursorAdapter takes item ids from _ID.
    */
   private static final String[] PLAYLIST_PROJECTION = new String[] {
         Members._ID, Media.TITLE, Media.ARTIST, Members.AUDIO_ID,
         Members.PLAY_ORDER };
   private final Context context;
   private final LayoutInflater inflater;
   private final Handler uiHandler;
   /**
    * Both handlers call handleMessage: this one runs the query on the looper passed in, while
    * uiHandler, on the constructing thread's looper, swaps the cursor in.
    */
   private final Handler workHandler;
   private long playlistId;
   private boolean showHandle;
   private int theme;
   int playingId = 0;
   int playingPosition = -1;
   private final Drawable grabber;
   private final Drawable removeIcon;
   ArrayList<Track> tracks;
   MusicLibrary trackDb;

   public PlaylistAdapter(Context context, Looper looper) {
      super(context, null, false);
      this.context = context;
      uiHandler = new Handler(this);
      workHandler = new Handler(looper, this);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      grabber = ContextCompat.getDrawable(context, R.drawable.grabber);
      removeIcon = ContextCompat.getDrawable(context, R.drawable.remove);
   }

   /**
    * Selects the current playlist's members longer than AppState.minDuration, sorted by play
    * order; every caller hands the returned cursor to changeCursor.
    */
   private Cursor queryTracks(ContentResolver resolver) {

      String selection = "duration>" + AppState.minDuration;
      QueryParams params = new QueryParams(
            Members.getContentUri("external", playlistId),
            PLAYLIST_PROJECTION, selection, Members.PLAY_ORDER);
      params.flags = 3;

      return resolver.query(params.uri, params.projection, params.selection,
            params.selectionArgs, params.sortOrder);
   }

   /**
    * Deletes the member row whose _ID is the item id at position, then requeries synchronously.
    */
   @Override
   public final void removeItem(int position) {
      final ContentResolver resolver = context.getContentResolver();
      resolver.delete(ContentUris.withAppendedId(
            Members.getContentUri("external", playlistId), getItemId(position)),
            null, null);
      changeCursor(queryTracks(resolver));
   }

   @Override
   public final void moveItem(int from, int to) {
      // Equal indices, or either index at or past the count, leave the playlist untouched.
      if (from == to) {
         return;
      }
      int count = getCount();
      if (to >= count || from >= count) {
         return;
      }
      ContentResolver resolver = context.getContentResolver();
      Uri playlistUri = Members.getContentUri("external", playlistId);
      Cursor cursor = getCursor();

      // Only rows between lower and higher change: their play_order slots are deleted, then
      // rewritten consecutively.
      long lower = Math.min(from, to);
      long higher = Math.max(from, to);
      long lowval;
      // Numbering starts one past the row above the range, or at 0 at the top. Example: with
      // orders 0,5,6,7, moving 1 to 3 deletes orders 1 to 7 and writes 1,2,3.
      if (lower == 0) {
         lowval = 0;
      } else {
         cursor.moveToPosition((int) lower - 1);
         lowval = cursor.getLong(4) + 1;
      }
      cursor.moveToPosition((int) higher);
      long highval = cursor.getLong(4);
      resolver.delete(playlistUri,
            "play_order >= ? AND play_order <= ?", new String[] {
                  Long.toString(lowval), Long.toString(highval) });

      ContentValues[] values = new ContentValues[(int) (higher - lower) + 1];
      int i = 0;
      for (long pos = lower; pos <= higher; lowval++, i++) {
         // Maps each target slot to its source row in the old cursor: slot to takes the moved row,
         // slots past to take the row above, and the others take the row below. Example with
         // from=1 and to=3: slots 1,2,3 read rows 2,3,1.
         cursor.moveToPosition(pos == to ? from : pos > to ? (int) (pos - 1)
               : (int) (pos + 1));
         ContentValues value = new ContentValues(2);
         value.put(Members.PLAY_ORDER, Long.valueOf(lowval));
         value.put(Members.AUDIO_ID, Long.valueOf(cursor.getLong(3)));
         values[i] = value;
         pos++;
      }
      resolver.bulkInsert(playlistUri, values);

      changeCursor(queryTracks(resolver));
   }

   public final void setPlaylistId(long id) {
      playlistId = id;
      // Returns before the query runs; the new cursor arrives later as message 2.
      workHandler.sendEmptyMessage(1);
   }

   public final void setShowHandle(boolean showHandle) {
      this.showHandle = showHandle;
      // Invalidation rebinds every row, so the grabber icon appears or disappears.
      notifyDataSetInvalidated();
   }

   /**
    * All row setup reruns on each bind: preferences, scaled icons, colors, font, background and
    * the playing-track lookup.
    */
   @Override
   public final void bindView(View view, Context context, Cursor cursor) {
      SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(context.getApplicationContext());
      theme = Integer.parseInt(preferences.getString("teme_preference", "-1"));

      // The grabber and remove drawables must be BitmapDrawables or the cast throws; both are
      // rescaled to a square of ScreenUtils.getIconSize.
      Bitmap bitmap = ((BitmapDrawable) grabber).getBitmap();
      BitmapDrawable scaledGrabber = new BitmapDrawable(
            context.getResources(),
            Bitmap.createScaledBitmap(bitmap, ScreenUtils.getIconSize(context)
                  , ScreenUtils.getIconSize(context), true));

      bitmap = ((BitmapDrawable) removeIcon).getBitmap();
      BitmapDrawable scaledRemove = new BitmapDrawable(
            context.getResources(),
            Bitmap.createScaledBitmap(bitmap, ScreenUtils.getIconSize(context)
                  , ScreenUtils.getIconSize(context), true));

      TextView textView = (TextView) view; // textView is a pre-made TextView in
                                           // a ListAdapter
      textView.setText(cursor.getString(1));
      // The grabber sits on the left only when showHandle is set; the remove icon is always on the
      // right.
      textView.setCompoundDrawablesWithIntrinsicBounds(
            showHandle ? scaledGrabber : null, null, scaledRemove, null);
      textView.setTag(Long.valueOf(cursor.getLong(3)));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

      // Only themes -1 and 0 set a text color; other values leave the view's current color.
      switch (theme) {
      case -1:
         textView.setTextColor(ContextCompat.getColor(context,
               R.drawable.list_colormoment_artist));
         break;

      case 0:
         textView.setTextColor(ContextCompat.getColor(context,
               R.drawable.list_colormoment_svitla));
         break;
      }
      final boolean fontBoolean = PreferenceManager
            .getDefaultSharedPreferences(context).getBoolean("font_preference",
                  false);

      // A false font_preference selects ABEAKRG, and true selects Roboto Regular.
      if (!fontBoolean) {
         CalligraphyUtils.applyFontToTextView(context, textView, CalligraphyConfig.get(),
               "fonts/ABEAKRG.ttf");
      } else {
         CalligraphyUtils.applyFontToTextView(context, textView, CalligraphyConfig.get(),
               "fonts/Roboto-Regular.ttf");
      }
      // For themes -1 and 0, even and odd cursor positions get alternating backgrounds.
      switch (theme) {
      case -1:
         if (cursor.getPosition() % 2 == 0) {
            view.setBackgroundResource(R.drawable.back_list4);
         } else {
            view.setBackgroundResource(R.drawable.back_list3);
         }
         break;

      case 0:
         if (cursor.getPosition() % 2 == 0) {
            view.setBackgroundResource(R.drawable.back2_svitla);
         } else {
            view.setBackgroundResource(R.drawable.back_svitla);
         }
         break;
      }
      // playingPosition is -1 when no track matches. If an id repeats, the last match wins.
      playingPosition = -1;
      // The application object must be a Dub, or the cast throws.
      playingId = ((Dub) context.getApplicationContext())
            .getCurrentTrackId();
      // Opens, reads and closes a MusicLibrary for each bound row.
      trackDb = new MusicLibrary(context);
      trackDb.open();
      tracks = trackDb.getPlaylistTracks((int) playlistId);
      // The index found here is compared with the cursor position below, so the highlight lands on
      // the right row only when both lists share the same order.
      for (int index = 0; index < tracks.size(); index++) {
         if (playingId == tracks.get(index).getId()) {
            playingPosition = index;
         }
      }
      if (playingPosition >= 0) {
         if (cursor.getPosition() == playingPosition) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.crvena));
         }
      }
      trackDb.close();
   }

   /**
    * Message 1 arrives on the worker looper and message 2 on the UI looper; other codes return
    * false.
    */
   @Override
   public final boolean handleMessage(android.os.Message msg) {
      switch (msg.what) {
      case 1:
         Cursor cursor = queryTracks(context.getContentResolver());
         uiHandler.sendMessage(uiHandler.obtainMessage(2, cursor));
         return true;
      case 2:
         // changeCursor also closes the cursor it replaces.
         changeCursor((Cursor) msg.obj);
         return true;
      }
      return false;
   }

   @Override
   public final View newView(Context context, Cursor cursor, ViewGroup viewgroup) {
      // bindView casts this view to TextView, so the layout root must be one.
      View view = inflater.inflate(R.layout.playlist_row, null);

      return view;
   }
}
