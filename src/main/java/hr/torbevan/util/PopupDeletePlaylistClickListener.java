/*
 * Delete action of a playlist popup. It posts a DeleteConfirmRunnable with the playlist id and
 * list position to run 10 ms later, then dismisses the popup, so the confirmation dialog opens
 * after the popup is gone.
 */
package hr.torbevan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDeletePlaylistClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final int playlistId;
    private final int position;

    PopupDeletePlaylistClickListener(PopupWindow popup, Context context, int playlistId, int position) {
        this.popup = popup;
        this.context = context;
        this.playlistId = playlistId;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new DeleteConfirmRunnable(this, context, playlistId, position), 10);
        // Dismiss runs in this same click. The posted runnable waits on this thread's looper, so
        // it cannot run first.
        popup.dismiss();
    }
}
