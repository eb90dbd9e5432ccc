/*
 * Shows the playlists passed in the fragment arguments, keeps that list in step with storage and
 * offers options to create and sort playlists. The public addPlaylist and removePlaylist both end
 * by re-reading every playlist through PlaylistQuery in the order AppState.playlistSortLevel
 * selects, handing the new list to the adapter and redrawing the static listView. The context menu
 * plays or shuffles a playlist's tracks, and the options menu opens a new-playlist dialog or a
 * single-choice sort dialog whose listeners are classes given this fragment. Theme choice,
 * argument reading and row clicks follow the same pattern as the other list fragments.
 */
package hr.torbevan.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hr.torbevan.Dub;
import hr.torbevan.R;
import hr.torbevan.adapter.PlaylistAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.data.PlaylistQuery;
import hr.torbevan.models.Playlist;
import hr.torbevan.models.Track;
import hr.torbevan.util.MusicUtils;

import java.util.ArrayList;

public final class PlaylistFragment extends Fragment {
    ArrayList<Playlist> playlists;
    PlaylistAdapter adapter;
    MusicLibrary database;
    /**
     * Filled by the play and shuffle context actions with the chosen playlist's tracks, and also
     * passed to showNewPlaylistDialog, so it holds whatever the last context action loaded, or
     * null if none ran.
     */
    ArrayList<Track> selectedTracks;
    int position = 0;
    private int theme;
    /**
     * Built afresh each time the sort option is chosen; each opening replaces the previous view
     * and list.
     */
    View sortView;
    ListView sortListView;

    /**
     * Static, so it refers to the list view from whichever instance last created its view, and
     * addPlaylist and removePlaylist redraw that view whatever instance they are called on.
     */
    static ListView listView;

    public static final PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * p is appended first, but the list is then replaced by a database read in
     * AppState.playlistSortLevel, so the final contents come from storage.
     */
    public final void addPlaylist(Playlist p) {
        if (p != null && playlists != null) {
            playlists.add(p);
        }

        PlaylistQuery query = new PlaylistQuery(
                Dub.getAppContext());
        // A new list object is assigned, so the adapter is handed it through updatePlaylists; if
        // getPlaylists returns null the field becomes null and the adapter keeps its previous
        // list.
        playlists = query.getPlaylists(AppState.playlistSortLevel);
        query.close();

        if (playlists != null && adapter != null) {
            adapter.updatePlaylists(playlists);
        }

        if (listView != null) {
            // invalidateViews rebuilds every visible row so it shows the reloaded data.
            listView.invalidateViews();
        }
    }

    /**
     * p only gates the whole call; the row removed is found through the adapter at pos. For
     * example pos 3 removes adapter item 3 and then reloads, while pos 0 skips the in-memory
     * remove but still reloads from storage.
     */
    public final void removePlaylist(Playlist p, int pos) {
        if (p != null) {

            if(pos != 0 && adapter != null)
            {
                playlists.remove(adapter.getItem(pos));
            }

            PlaylistQuery query = new PlaylistQuery(
                    Dub.getAppContext());
            // As in addPlaylist, storage is the final source: the reload replaces whatever the
            // in-memory remove produced.
            playlists = query.getPlaylists(AppState.playlistSortLevel);
            query.close();

            if (playlists != null && adapter != null) {
                adapter.updatePlaylists(playlists);
            }

            if (listView != null) {
                listView.invalidateViews();
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();

        // The playlist id both loads the tracks and is passed to playTracks, with the string
        // "DUMMY" in the path argument that FolderFragment fills with a folder path; the two
        // branches differ only in the shuffle flag.
        if(item.getItemId() == R.id.play_all)
        {
            database = new MusicLibrary(this.getActivity().getApplicationContext());
            int id = playlists.get(info.position).getId();
            database.open();
            // retrieve all tracks in the playlist
            selectedTracks = database.getPlaylistTracks(id);
            MusicUtils.playTracks(this.getActivity().getApplicationContext(),
                    selectedTracks, false, id, "DUMMY", AppState.TYPE_PLAYLIST);
            database.close();
        }

        if(item.getItemId() == R.id.shuffle_all)
        {
            database = new MusicLibrary(this.getActivity().getApplicationContext());
            int id = playlists.get(info.position).getId();
            database.open();
            // retrieve all tracks in the playlist
            selectedTracks = database.getPlaylistTracks(id);
            MusicUtils.playTracks(this.getActivity().getApplicationContext(),
                    selectedTracks, true, id, "DUMMY", AppState.TYPE_PLAYLIST);
            database.close();
        }

        // The superclass result is returned even after handling, so the item is not reported as
        // consumed here.
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = this.getActivity().getMenuInflater();
        inflater.inflate(R.menu.playlist_context_menu, menu);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // theme is already set when this runs, since setHasOptionsMenu is only called in
        // onCreateView after the setting is read; a value other than -1 or 0 adds no items.
        switch (theme) {
            case -1:
                inflater.inflate(R.menu.playlistadd, menu);
                break;
            case 0:
                inflater.inflate(R.menu.playlistadd_svitla, menu);
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

            // Like the other list fragments, the arguments are read only until a list is held, so
            // a list reloaded by addPlaylist or removePlaylist stays.
            if (playlists == null) {
                playlists = getArguments().getParcelableArrayList(AppState.TYPE_PLAYLIST);
            }

            if (playlists != null ) {

                switch (theme) {
                    case -1:
                        adapter = new PlaylistAdapter(getActivity(),
                                R.layout.playlist_item_layout, playlists);
                        break;
                    case 0:
                        adapter = new PlaylistAdapter(getActivity(),
                                R.layout.playlist_item_layout_svitla, playlists);
                        break;
                }

                // Assigns the static field, replacing any list view held from another instance.
                listView = (ListView) rootView.findViewById(R.id.list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PlaylistItemClickListener(this));

                listView.setOnItemLongClickListener(new PlaylistLongClickListener(this));
                registerForContextMenu(listView);
            }

        }

        // Called after theme is set, so onCreateOptionsMenu picks the matching menu resource.
        this.setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new:
                // The dialog gets this fragment's FragmentManager and the selectedTracks field as
                // it currently stands.
                MusicUtils.showNewPlaylistDialog(this.getActivity(), -1, this.getFragmentManager(), false, selectedTracks, false);
                return true;
            case R.id.action_sort:
                String[] items = getActivity().getResources().getStringArray(R.array.sort_playlist);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // Inflated with a null parent because the view is handed to the AlertDialog
                // through setView rather than attached here.
                sortView = inflater.inflate(R.layout.playlist_sort, null);
                sortListView = (ListView) sortView.findViewById(R.id.levels_list);
                // Row i of the single-choice list shows the i-th sort_playlist string, so a sort
                // level is used directly as a row index when checking the current one.
                ArrayAdapter<String> sortadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, items);
                sortListView.setAdapter(sortadapter);
                // preselect the list item that corresponds to the current sort option
                sortListView.setItemChecked(AppState.playlistSortLevel, true);
                sortListView.setOnItemClickListener(new PlaylistSortClickListener(this));
                // Cancel has a null listener, so it only dismisses; OK is handled by
                // PlaylistSortDialogListener.
                new AlertDialog.Builder(getActivity()).setView(sortView).setPositiveButton(android.R.string.ok, new PlaylistSortDialogListener(this)).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Redraws rows from the adapter's current data on return to this fragment.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

}
