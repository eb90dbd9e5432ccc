/*
 * Builds the genre list from the fragment arguments, choosing container and item layouts from the
 * teme_preference setting. Click and long-click listeners share this fragment's genres, tracks and
 * database fields and find the genre by row position. The list is registered for a context menu
 * built from playlist_context_menu, while onContextItemSelected only passes the item to the
 * superclass.
 */
package hr.torbevan.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hr.torbevan.R;
import hr.torbevan.adapter.GenreAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Genre;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Lists the genres passed under AppState.TYPE_GENRE. A click opens the genre's tracks and a long click
 * shows a popup of them.
 */
public final class GenreFragment extends Fragment {
    /**
     * Indexed by row position in both listeners; filled from the arguments only while null.
     */
    ArrayList<Genre> genres;
    GenreAdapter adapter;
    /**
     * Replaced on each long click and closed by the long-click listener once its popup is shown.
     */
    MusicLibrary database;
    ArrayList<Track> tracks;
    int position = 0;
    private int theme;

    ListView listView;

    public static final GenreFragment newInstance() {
        return new GenreFragment();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item)
    {
        return super.onContextItemSelected(item);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = this.getActivity().getMenuInflater();
        // Uses the activity's MenuInflater to add the same menu resource that PlaylistFragment
        // inflates.
        inflater.inflate(R.menu.playlist_context_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // "-1" when the setting is unset; only -1 and 0 select a layout below.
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

            // A list already held survives view recreation, so the arguments are read once per
            // instance.
            if (genres  == null) {
                genres  = getArguments().getParcelableArrayList(AppState.TYPE_GENRE);
            }

            if (genres  != null) {

                switch (theme) {
                    case -1:
                        adapter = new GenreAdapter(getActivity(),
                                R.layout.genre_item_layout, genres);
                        break;
                    case 0:
                        adapter = new GenreAdapter(getActivity(),
                                R.layout.genre_item_layout_svitla, genres);
                        break;
                }

                listView = (ListView) rootView.findViewById(R.id.list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new GenreItemClickListener(this));

                listView.setOnItemLongClickListener(new GenreItemLongClickListener(this));
                // Registers the list so onCreateContextMenu is used to build its context menu.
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

        // Redraws rows from the adapter's current data; the genres list is not reloaded.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }

}
