/*
 * Builds the artist list screen from the fragment arguments and hands clicks to two
 * package-private listener classes that read and write this fragment's fields directly.
 * onCreateView reads the theme setting, inflates one of two container layouts, then binds an
 * ArtistAdapter over the parcelled artist list. The listeners look up the clicked artist by list
 * position in the same list object the adapter shows. The long-click listener keeps its
 * MusicLibrary and loaded tracks in the database and tracks fields.
 */
package hr.torbevan.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hr.torbevan.R;
import hr.torbevan.adapter.ArtistAdapter;
import hr.torbevan.state.AppState;
import hr.torbevan.data.MusicLibrary;
import hr.torbevan.models.Artist;
import hr.torbevan.models.Track;

import java.util.ArrayList;

/**
 * Lists the artists passed in the fragment arguments under AppState.TYPE_ARTIST. A click opens that
 * artist's tracks and a long click shows a popup of them.
 */
public final class ArtistFragment extends Fragment {
    /**
     * Shared with both listeners, which index it by the clicked row position; once filled it is
     * kept for the life of this instance.
     */
    ArrayList<Artist> artists;
    ArtistAdapter adapter;
    ArrayList<Track> tracks;
    /**
     * Replaced and closed by the long-click listener on each long click; null until the first one.
     */
    MusicLibrary database;
    int position = 0;
    private int theme;
    ListView listView;

    public static final ArtistFragment newInstance() {
        return new ArtistFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setting is stored as a string and defaults to "-1" when unset; only -1 and 0 have
        // layouts here, and a non-integer value makes parseInt throw NumberFormatException.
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

            // A list already held is kept when the view is created again, so the arguments are
            // read only once per instance.
            if (artists == null) {
                artists = getArguments().getParcelableArrayList(AppState.TYPE_ARTIST);
            }

            if (artists != null ) {

                // The item layout follows the same theme value as the container, -1 for the plain
                // layout and 0 for the _svitla variant.
                switch (theme) {
                    case -1:
                        adapter = new ArtistAdapter(getActivity(),
                                R.layout.artist_item_layout, artists);
                        break;
                    case 0:
                        adapter = new ArtistAdapter(getActivity(),
                                R.layout.artist_item_layout_svitla, artists);
                        break;
                }

                listView = (ListView) rootView.findViewById(R.id.list);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new ArtistItemClickListener(this));

                listView.setOnItemLongClickListener(new ArtistItemLongClickListener(this));
            }
        }

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
