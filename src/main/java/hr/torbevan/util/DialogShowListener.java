/*
 * Wires the Save and Cancel buttons of the new-playlist dialog once it is shown. The buttons are
 * fetched in onShow because AlertDialog creates them only when the dialog is shown. Putting a view
 * click listener on each button replaces the builder's default handling, which would dismiss the
 * dialog on any press. All constructor values are handed on to the two click listeners.
 */
package hr.torbevan.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

final class DialogShowListener implements DialogInterface.OnShowListener {
	
	private final AlertDialog dialog; 
	private final EditText nameInput; 
	private final Context context;
	private final int trackId;
	private final boolean fromTrack;
	private final FragmentManager fragmentManager;
	private final boolean addTracks;
	private final ArrayList tracks;
	
	DialogShowListener(AlertDialog dialog, EditText input, Context context, int trackId, boolean fromTrack, FragmentManager fragmentManager, boolean addTracks, ArrayList theTracks) {
		this.dialog = dialog;
		this.nameInput = input;
		this.context = context;
		this.trackId = trackId;
		this.fromTrack = fromTrack;
		this.fragmentManager = fragmentManager;
		this.addTracks = addTracks;
		this.tracks = theTracks;
	}

	@Override
	public final void onShow(DialogInterface dialog) {
	    final Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The save listener gets this listener, the input, the button and the dialog. It also gets
		// the track id, the two flags, the fragment manager and the track list passed in by
		// showNewPlaylistDialog.
		button.setOnClickListener(new PlaylistSaveClickListener(this, nameInput, context, button, trackId, fromTrack, fragmentManager, addTracks, tracks, this.dialog));
		Button cancelBtn = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		cancelBtn.setOnClickListener(new DismissDialogClickListener(this, context, nameInput, this.dialog));
	}
}
