/*
 * Save-as-playlist action of a popup. It posts a SavePlaylistRunnable with the tracks 10 ms later
 * and dismisses the popup at once, so the playlist picker or empty-list toast appears after the
 * popup closes.
 */
package hr.torbevan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

final class PopupSavePlaylistClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final ArrayList tracks;
    private final Context context;

    PopupSavePlaylistClickListener(PopupWindow popup, ArrayList tracks, Context context) {
        this.popup = popup;
        this.tracks = tracks;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new SavePlaylistRunnable(this, tracks, context), 10);
        popup.dismiss();
    }
}
