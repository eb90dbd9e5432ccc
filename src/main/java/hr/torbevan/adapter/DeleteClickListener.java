/*
 * Click listener for a popup's delete action: it schedules a DeleteConfirmRunnable carrying the
 * same context, track, list and adapter, then dismisses the popup so the confirmation opens on its
 * own.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import hr.torbevan.models.Track;

import java.util.ArrayList;

final class DeleteClickListener implements View.OnClickListener {
    private final ArrayAdapter adapter;
    private final Context context;
    private final PopupWindow popup;
    private final Track track;
    private final ArrayList tracks;

    DeleteClickListener(final PopupWindow popup, final Context context, final Track track, final ArrayList tracks, final ArrayAdapter adapter) {
        this.popup = popup;
        this.context = context;
        this.track = track;
        this.tracks = tracks;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        // Show the confirmation shortly after, once the popup has been dismissed
        new Handler().postDelayed(new DeleteConfirmRunnable(this, this.context, this.track, this.tracks, this.adapter), 10L);
        // The Handler binds to this thread's looper, so the posted runnable only runs after this
        // callback returns, when the popup is already gone.
        this.popup.dismiss();
    }
}
