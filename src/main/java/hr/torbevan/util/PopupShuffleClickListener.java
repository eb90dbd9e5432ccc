/*
 * Plays a track list shuffled from a popup menu: a click queues a PopupShuffleRunnable 10 ms ahead
 * on the clicking thread's looper and dismisses the popup at once, so the runnable, which hands
 * the stored values to MusicUtils.playTracks with shuffle on, runs after the popup has closed.
 */
package hr.torbevan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Shuffle action of a track popup menu. It plays the tracks shuffled once the popup has closed.
 */
final class PopupShuffleClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final ArrayList tracks;
    private final int listId;
    private final String title;
    private final String queryType;

    PopupShuffleClickListener(PopupWindow popup, Context context, ArrayList tracks, int listId, String title, String queryType) {
        this.popup = popup;
        this.context = context;
        this.tracks = tracks;
        this.listId = listId;
        this.title = title;
        this.queryType = queryType;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new PopupShuffleRunnable(this, context, tracks, listId, title, queryType), 10);
        popup.dismiss();
    }
}
