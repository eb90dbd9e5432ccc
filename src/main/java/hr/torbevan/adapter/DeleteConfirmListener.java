/*
 * Positive-button listener of the delete dialog: deletes the track at the captured position
 * through MusicUtils and, only if that returns true, shows a toast and removes the row.
 */
package hr.torbevan.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import hr.torbevan.R;
import hr.torbevan.util.MusicUtils;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final int position;

    final TrackAdapter adapter;

    DeleteConfirmListener(TrackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean result = MusicUtils.deleteTrack(this.adapter.context, this.adapter.tracks.get(this.position));

        if (result) {
            // The title is read before the row is removed below, and String.valueOf shows a null
            // title as "null".
            String msg = String.valueOf(this.adapter.tracks.get(this.position).getTitle());
            msg += " " + this.adapter.context.getResources().getString(R.string.file_deleted_result_msg);
            Toast.makeText(this.adapter.context, msg, Toast.LENGTH_SHORT).show();

            this.adapter.tracks.remove(position);
            this.adapter.notifyDataSetChanged();
        }
    }
}
