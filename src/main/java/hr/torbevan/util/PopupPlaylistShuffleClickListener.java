package hr.torbevan.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Shuffle action of a playlist popup menu. It posts PopupPlaylistShuffleRunnable once the popup
 * has closed.
 */
final class PopupPlaylistShuffleClickListener implements View.OnClickListener {
    private final PopupWindow popup;
    private final Context context;
    private final ArrayList tracks;
    private final int position;
    private final String key;
    private final String value;

    PopupPlaylistShuffleClickListener(PopupWindow popup, Context context, ArrayList tracks, int position, String key) {
        this.popup = popup;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        // The constructor's key argument is stored as value, and key is always null here.
        this.key = null;
        this.value = key;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new PopupPlaylistShuffleRunnable(this, context, tracks, position, key, value), 10);
        popup.dismiss();
    }
}
