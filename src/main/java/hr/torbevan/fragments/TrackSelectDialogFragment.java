/*
 * Builds a dialog listing every track from MusicLibrary.getSortedTracks, lets the user tick
 * tracks, and hands the ticked ones to the host activity through PlaylistCallback. The target
 * playlist id lives in a static field set by newInstance, so all instances share it and the latest
 * call wins. Row clicks and the positive button go to two listener classes that read and write
 * this fragment's tracks, selectedTracks and listener fields. onAttach must run before a confirm,
 * since it stores the callback.
 */
package hr.torbevan.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import hr.torbevan.R;
import hr.torbevan.adapter.TrackSelectAdapter;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.listeners.PlaylistCallback;
import hr.torbevan.models.Track;

import java.util.ArrayList;

public final class TrackSelectDialogFragment extends DialogFragment {
    /**
     * Set by newInstance before the instance exists and read by TrackSelectConfirmListener.
     */
    static long playlistId;
    PlaylistCallback listener;
    MusicLibrary database;
    ArrayList<Track> tracks;
    ArrayList<Track> selectedTracks;
    CheckBox checkBox;
    TrackSelectAdapter adapter;
    View checkRow;

    public static final TrackSelectDialogFragment newInstance(Long playlistId1) {
        // Unboxes the Long argument, so passing null throws NullPointerException.
        playlistId = playlistId1;
        return new TrackSelectDialogFragment();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // PlaylistCallback.
        this.listener = (PlaylistCallback) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        this.database = new MusicLibrary(this.getActivity().getApplicationContext());
        this.tracks = this.database.getSortedTracks();
        // Starts empty on each dialog creation; the item listener adds and removes entries.
        this.selectedTracks = new ArrayList();
        this.adapter = new TrackSelectAdapter(this.getActivity().getApplicationContext(), this.tracks);
        ListView listView = new ListView(this.getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TrackSelectItemClickListener(this));
        builder.setTitle(R.string.select_track_label).setView(listView).setPositiveButton(R.string.ok_label, null).setNegativeButton(R.string.Cancel, new DialogCancelListener(this));
        AlertDialog dialog = builder.create();
        // Shown before being returned because getButton returns null until the dialog is created,
        // and the title and divider views only exist after that.
        dialog.show();

        // The title and divider are looked up by their names in the android package; the null
        // checks skip styling wherever no such view is found.
        TextView tv = (TextView) dialog.findViewById(this.getActivity().getResources().getIdentifier("alertTitle", "id", "android"));

        if(tv != null)
        {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setTextColor(ContextCompat.getColor(this.getActivity(), R.color.title_dialog));
        }

        View dividerView = dialog.findViewById(this.getActivity().getResources()
                .getIdentifier("titleDivider", "id", "android"));

        if(dividerView != null)
        {
            dividerView.setBackgroundColor(ContextCompat.getColor(this.getActivity(), R.color.material_divider));
        }

        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Setting the button's listener after show stops a click from dismissing the dialog
        // automatically; the confirm listener dismisses only when a track is selected.
        b.setOnClickListener(new TrackSelectConfirmListener(this));
        return dialog;
    }
}
