/*
 * Handles the add-to-playlist button of the track popup by scheduling an AddToPlaylistRunnable for
 * the track and then dismissing the popup.
 */
package hr.torbevan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import hr.torbevan.models.Track;

final class AddToPlaylistClickListener implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private final Context context;
    private final Track track;

    AddToPlaylistClickListener(PopupWindow popupWindow, Context context, Track track) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.track = track;
    }

    @Override
    public final void onClick(View view) {
        // The 10 ms delay runs the runnable on a later message, so the dismiss on the next line
        // has already closed the popup by then.
        new Handler().postDelayed(new AddToPlaylistRunnable(this, this.context, this.track), 10);
        this.popupWindow.dismiss();
    }
}
