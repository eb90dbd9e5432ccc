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
    private final int position;
    private final String key;
    private final String value;

    PopupShuffleClickListener(PopupWindow popup, Context context, ArrayList tracks, int position, String key, String value) {
        this.popup = popup;
        this.context = context;
        this.tracks = tracks;
        this.position = position;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        (new Handler()).postDelayed(new PopupShuffleRunnable(this, context, tracks, position, key, value), 10);
        popup.dismiss();
    }
}
