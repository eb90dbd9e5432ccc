package hr.torbevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 *         This class converts an android.graphics.Bitmap to a BitmapDrawable,
 *         and assigns to ImageView.
 * 
 */

final class BitmapImageView extends ImageView {
    final Glovni activity;

	public BitmapImageView(Glovni activity, Context context) {
		super(context);
        this.activity = activity;
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap) {
		// Passing getResources() makes the drawable scale for the display density rather than the
		// default density.
		setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}
}
