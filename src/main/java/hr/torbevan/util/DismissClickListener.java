/*
 * Closes whichever dialog was clicked; showPlaylistPicker uses it as the Cancel handler.
 */
package hr.torbevan.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	DismissClickListener() {
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
