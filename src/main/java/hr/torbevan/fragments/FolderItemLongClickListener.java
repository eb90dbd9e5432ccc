/*
 * Shows a popup of the tracks under the long-clicked folder's path, queried from a MusicLibrary
 * opened and closed around the call.
 */
package hr.torbevan.fragments;

import android.view.View;
import android.widget.AdapterView;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FolderFragment fragment;

    FolderItemLongClickListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        fragment.database = new MusicLibrary(fragment.getActivity().getApplicationContext());
        String path = fragment.folders.get(position).getPath();
        fragment.database.open();
        // retrieve all tracks in this folder and add to popup menu
        fragment.tracks = fragment.database.searchMusicByPath(path);
        // The id argument is 0 and the path carries the selection, the reverse of the artist and
        // genre listeners, which pass an id and a null path.
        MusicUtils.showTrackPopup(fragment.getActivity(), view, fragment.tracks, 0, path, AppState.TYPE_PATH);
        fragment.database.close();
        // Returning true consumes the long press so no normal click follows.
        return true;
    }
}
