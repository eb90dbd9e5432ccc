/*
 * On a tap, reads the track at the captured position from the adapter's list and opens
 * showTrackMenu anchored at the tapped menu button.
 */
package hr.torbevan.adapter;

import android.view.View;

final class TrackMenuClickListener implements View.OnClickListener {

    final TrackAdapter adapter;
    private final int position;

    TrackMenuClickListener(TrackAdapter trackAdapter, int position) {
        this.adapter = trackAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        TrackAdapter.showTrackMenu(this.adapter.context, this.adapter.tracks.get(this.position), view, this.adapter.tracks, this.adapter);
    }
}
