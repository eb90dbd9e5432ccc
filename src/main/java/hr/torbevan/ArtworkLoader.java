package hr.torbevan;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Album art and path helpers shared by the lists, the service and the widget.
 */
public final class ArtworkLoader {

	/**
	 * Turns the rest of a file:// URI into the plain path MediaStore keeps in _data, e.g.
	 * "/sdcard/My%20Music/a.mp3" becomes "/sdcard/My Music/a.mp3".
	 */
	public static String normalizePath(String path) {
		return Uri.decode(path);
	}

	/**
	 * Decodes album art for a list row and closes the stream. Returns null when the bytes cannot be
	 * decoded.
	 */
	public static Bitmap decodeStream(InputStream stream) {
		try {
			return BitmapFactory.decodeStream(stream);
		} finally {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The album's art from MediaStore, or else the fallback drawable. trackId is not needed for the
	 * album art lookup.
	 */
	public static Bitmap getArtwork(Context context, long trackId, long albumId, int fallbackRes) {
		Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
		Bitmap art = null;
		try {
			art = decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (Exception e) {
		}
		return art != null ? art : BitmapFactory.decodeResource(context.getResources(), fallbackRes);
	}

	/** Scales art to the widget's logo size, keeping it under the RemoteViews size limit. */
	public static Bitmap toWidgetBitmap(Bitmap art, Context context) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.widget_logo_size);
		return Bitmap.createScaledBitmap(art, size, size, true);
	}

	/** True when the text is a whole number; false for null or anything else. */
	public static boolean isInteger(String text) {
		if (text == null) {
			return false;
		}
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
