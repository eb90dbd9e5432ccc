/*
 * Builds the folder list screen from the fragment arguments and handles play-all and shuffle-all
 * context menu items. onCreateView picks one of two themed layouts from the teme_preference
 * setting, binds a FolderAdapter, attaches click and long-click listeners that use this fragment's
 * folders, tracks and database fields, and registers the list for context menus.
 * onContextItemSelected opens a MusicLibrary, loads the chosen folder's tracks by path, starts
 * playback through MusicUtils.playTracks, then closes the library. Folders are identified by their
 * path string rather than a numeric id throughout.
 */
package hr.torbevan.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hr.torbevan.R;
import hr.torbevan.adapter.FolderAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Folder;
import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

/**
 * Lists the folders passed under AppState.TYPE_PATH. A click opens a folder's tracks and a long
 * click shows a popup of them.
 */
public final class FolderFragment extends Fragment {
    /**
     * Read by the listeners and by onContextItemSelected by row position; the arguments fill it
     * only while it is null.
     */
    ArrayList<Folder> folders;
    FolderAdapter adapter;
    /**
     * Reassigned each time a context action or long click loads tracks, and closed after each use.
     */
    MusicLibrary database;
    /**
     * Holds the tracks from the most recent path query, whether started by a context action or a
     * long click.
     */
    ArrayList<Track> tracks;
    int position = 0;
    private int theme;

    ListView listView;

    public static final FolderFragment newInstance() {
        return new FolderFragment();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        // info.position is the row the context menu was opened on and is used as an index into
        // folders.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();

        // Both actions load every track under the folder's path and pass it to playTracks with
        // AppState.TYPE_PATH. They differ only in the boolean: false for play_all, true for
        // shuffle_all.
        if(item.getItemId() == R.id.play_all)
        {
            database = new MusicLibrary(this.getActivity().getApplicationContext());
            String path = folders.get(info.position).getPath();
            database.open();
            tracks = database.searchMusicByPath(path);
            MusicUtils.playTracks(this.getActivity().getApplicationContext(),
                    tracks, false, 0, path, AppState.TYPE_PATH);
            database.close();
        }

        if(item.getItemId() == R.id.shuffle_all)
        {
            database = new MusicLibrary(this.getActivity().getApplicationContext());
            String path = folders.get(info.position).getPath();
            database.open();
            tracks = database.searchMusicByPath(path);
            MusicUtils.playTracks(this.getActivity().getApplicationContext(),
                    tracks, true, 0, path, AppState.TYPE_PATH);
            database.close();
        }

        // The superclass result is returned even after handling play_all or shuffle_all, so the
        // item is not reported as consumed here.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same theme handling as the other list fragments: "-1" when unset, and only -1 and 0
        // inflate a layout.
        theme = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("teme_preference", "-1"));
        View rootView = null;

        switch (theme) {
            case -1:
                rootView = inflater.inflate(R.layout.listview_container_layout, container, false);
                break;
            case 0:
                rootView = inflater.inflate(R.layout.listview_container_layout_svitla, container, false);
                break;
        }

        if (getArguments() != null) {

            // Kept when the view is recreated, so the arguments are read once per instance.
            if (folders == null) {
                folders = getArguments().getParcelableArrayList(AppState.TYPE_PATH);
            }

            if (folders  != null) {

                switch (theme) {
                    case -1:
                        adapter = new FolderAdapter(getActivity(),
                                R.layout.folder_item_layout, folders);
                        break;
                    case 0:
                        adapter = new FolderAdapter(getActivity(),
                                R.layout.folder_item_layout_svitla, folders);
                        break;
                }

                listView = (ListView) rootView.findViewById(R.id.list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new FolderItemClickListener(this));

                listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
                // Registers the list so onCreateContextMenu builds its menu, and choices arrive in
                // onContextItemSelected.
                registerForContextMenu(listView);
            }

        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Redraws rows from the adapter's current data on return to this fragment; the folders
        // list itself is not reloaded.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

}
