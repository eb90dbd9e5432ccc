/*
 * Caches a folder row's name view and menu button for reuse.
 */
package hr.torbevan.adapter;

import android.view.View;
import android.widget.TextView;

final class FolderViewHolder {

    View menuButton;
    TextView nameView;
}
