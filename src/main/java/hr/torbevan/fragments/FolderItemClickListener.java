/*
 * Opens TrackActivity for the clicked folder, passing its path under AppState.titleKey and
 * recording that key and path in AppState's static fields.
 */
package hr.torbevan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.TrackActivity;
import hr.torbevan.state.AppState;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FolderFragment fragment;

    FolderItemClickListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent trackintent = new Intent(fragment.getActivity().getApplicationContext(), TrackActivity.class);
        Bundle arg = new Bundle();
        // A folder sends a string path under titleKey, while the artist, genre and playlist
        // listeners send int ids under their own keys.
        arg.putString(AppState.titleKey, fragment.folders.get(position).getPath());
        trackintent.putExtras(arg);
        fragment.startActivity(trackintent);
        AppState.pendingKey = AppState.titleKey;
        // titleValue holds the same path put in the extras, with pendingKey naming titleKey.
        AppState.titleValue = fragment.folders.get(position).getPath();
    }
}
