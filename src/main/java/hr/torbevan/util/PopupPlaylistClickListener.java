package hr.torbevan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Popup action that hands the tracks and listId to playTracks once the popup has closed.
 */
final class PopupPlaylistClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupPlaylistClickListener(PopupWindow popup, Context context, ArrayList tracks, int listId, String queryType) {
        this.popup = popup;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        // A playlist is played without a title.
        this.title = null;
        this.queryType = queryType;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new PopupPlaylistRunnable(this, context, tracks, listId, title, queryType), 10);
        popup.dismiss();
    }
}
