/*
 * Handles the save button of the playlist-name dialog. An empty name only shows a toast and leaves
 * the dialog open. Otherwise the button label picks the path. Save gets or creates a playlist by
 * name. Any other label first deletes the playlist held in MusicUtils.playlistId, if it is
 * nonzero, and then creates one with that name. Both paths then add trackId if set, notify the
 * PlaylistCallback context, open the track picker unless fromTrack, pass on tracks if addTracks,
 * and close the dialog.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hr.torbevan.Dub;
import hr.torbevan.PlaylistUtils;
import hr.torbevan.R;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.fragments.TrackSelectDialogFragment;
import hr.torbevan.listeners.PlaylistCallback;
import hr.torbevan.models.Playlist;

import java.util.ArrayList;

final class PlaylistSaveClickListener implements View.OnClickListener {
    final DialogShowListener owner;
    private final EditText nameInput;
    private final Context context;
    private final Button saveButton;
    /**
     * -1 means there is no single track to add.
     */
    private final int trackId;
    private final boolean fromTrack;
    private final FragmentManager fragmentManager;
    /**
     * When true, tracks are handed to onTracksAdded with the resulting playlist id.
     */
    private final boolean addTracks;
    private final ArrayList tracks;
    private final AlertDialog dialog;

    PlaylistSaveClickListener(DialogShowListener owner, EditText nameInput, Context context, Button saveButton, int trackId, boolean fromTrack, FragmentManager fragmentManager, boolean addTracks, ArrayList tracks, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.context = context;
        this.saveButton = saveButton;
        this.trackId = trackId;
        this.fromTrack = fromTrack;
        this.fragmentManager = fragmentManager;
        this.addTracks = addTracks;
        this.tracks = tracks;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Editable editable = nameInput.getText();
        // A length is never negative, so this is the empty case. A name of only spaces passes.
        if (editable.length() <= 0) {
            String hint = this.context.getString(R.string.enter_playlist_name);
            Toast.makeText(this.context, hint, Toast.LENGTH_SHORT).show();
        } else {
            // Compared against the localized Save string. Any other label, such as Overwrite,
            // takes the replace branch.
            if (saveButton.getText().toString().equals(this.context.getString(R.string.Save))) {
                Long playlistId = PlaylistUtils.getOrCreatePlaylist(this.context.getContentResolver(), editable.toString());
                // A null id skips every follow-up step, but the dialog is still dismissed below.
                if (playlistId != null) {
                    if (this.trackId != -1) {
                        MusicUtils.addTrackToPlaylist(this.context.getContentResolver(), this.trackId, playlistId.longValue(), this.context, false);
                    }
                    PlaylistCallback playlistCallback = (PlaylistCallback) this.context;
                    // This branch queries through the application context from Dub; the replace
                    // branch uses this.context.
                    PlaylistQuery playlistQuery = new PlaylistQuery(Dub.getAppContext());
                    Playlist playlist = playlistQuery.getPlaylist(playlistId);
                    playlistQuery.close();
                    playlistCallback.onPlaylistAdded(playlist);
                    // The track picker opens only when fromTrack is false.
                    if (!fromTrack) {
                        TrackSelectDialogFragment.newInstance(playlistId).show(fragmentManager, "dialog");
                    }
                    if (addTracks) {
                        playlistCallback.onTracksAdded(tracks, playlistId.longValue());
                    }
                }
            } else {
                // MusicUtils.playlistId and playlistIndex are shared static fields. A value of 0
                // skips the delete, so only the create step runs.
                if (MusicUtils.playlistId != 0L) {
                    PlaylistCallback playlistCallback = (PlaylistCallback) this.context;
                    PlaylistQuery playlistQuery = new PlaylistQuery(this.context);
                    Playlist playlist = playlistQuery.getPlaylist(MusicUtils.playlistId);
                    playlistQuery.close();
                    // The old playlist, read above for the callback, is deleted before
                    // getOrCreatePlaylist below makes a new one under the same name.
                    PlaylistUtils.deletePlaylist(this.context.getContentResolver(), MusicUtils.playlistId);
                    // MusicUtils.playlistIndex is passed as the removed playlist's position.
                    playlistCallback.onPlaylistRemoved(playlist, MusicUtils.playlistIndex);
                }
                // Example: typing an existing name "Road" turns the label to Overwrite. When
                // playlistId is nonzero, that playlist is deleted first. Then
                // getOrCreatePlaylist("Road") supplies the id used for the track, the callbacks
                // and the picker.
                Long playlistId = PlaylistUtils.getOrCreatePlaylist(this.context.getContentResolver(), editable.toString());
                if (playlistId != null) {
                    if (this.trackId != -1) {
                        MusicUtils.addTrackToPlaylist(this.context.getContentResolver(), this.trackId, playlistId.longValue(), this.context, false);
                    }
                    PlaylistCallback playlistCallback = (PlaylistCallback) this.context;
                    PlaylistQuery playlistQuery = new PlaylistQuery(this.context);
                    Playlist playlist = playlistQuery.getPlaylist(playlistId);
                    playlistQuery.close();
                    playlistCallback.onPlaylistAdded(playlist);
                    if (!fromTrack) {
                        TrackSelectDialogFragment.newInstance(playlistId).show(fragmentManager, "dialog");
                    }
                    if (addTracks) {
                        playlistCallback.onTracksAdded(tracks, playlistId.longValue());
                    }
                }
            }

            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            // This runs on both branches, including when getOrCreatePlaylist returned null.
            dialog.dismiss();
            ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            dialog.dismiss();
        }
    }
}
