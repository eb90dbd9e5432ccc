/*
 * On a tap, searches the library for tracks under the row's folder path, keeps them in the
 * adapter's tracks field and shows them in a popup anchored at the row view captured at
 * construction.
 */
package hr.torbevan.adapter;

import android.view.View;

import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.util.MusicUtils;

final class FolderClickListener implements View.OnClickListener {
    private final int position;
    private final View view;

    final FolderAdapter adapter;

    FolderClickListener(FolderAdapter folderAdapter, int position, View view) {
        this.adapter = folderAdapter;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {

        // The library is opened, queried and closed within this one click, using the application
        // context.
        this.adapter.database = new MusicLibrary(this.adapter.context.getApplicationContext());
        String path = this.adapter.folders.get(this.position).getPath();
        this.adapter.database.open();
        this.adapter.tracks = this.adapter.database.searchMusicByPath(path);
        MusicUtils.showTrackPopup(this.adapter.context, this.view, this.adapter.tracks, 0, path, AppState.TYPE_PATH);
        this.adapter.database.close();
    }
}
