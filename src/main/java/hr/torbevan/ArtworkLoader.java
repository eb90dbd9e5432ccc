package hr.torbevan;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Album art and path helpers shared by the lists, the service and the widget.
 */
public final class ArtworkLoader {

	/** Longest side, in pixels, that a list thumbnail needs. */
	private static final int THUMB_SIZE = 128;

	/**
	 * Turns the rest of a file:// URI into the plain path MediaStore keeps in _data, e.g.
	 * "/sdcard/My%20Music/a.mp3" becomes "/sdcard/My Music/a.mp3".
	 */
	public static String normalizePath(String path) {
		return Uri.decode(path);
	}

	/**
	 * Decodes album art for a list row, halving it while both sides stay at least THUMB_SIZE, and
	 * closes the stream. Returns null when the bytes cannot be read or decoded.
	 */
	public static Bitmap decodeStream(InputStream stream) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= THUMB_SIZE
					&& options.outHeight / (options.inSampleSize * 2) >= THUMB_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} catch (IOException e) {
			return null;
		} finally {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The album's art from MediaStore, sampled down as for a list row, or else the fallback
	 * drawable. trackId is not needed for the album art lookup.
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
