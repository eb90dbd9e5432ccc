package hr.torbevan;

import android.content.Context;

/**
 * Screen size helpers.
 */
public final class ScreenUtils {

	/**
	 * Edge in pixels of the square grabber and remove icons of a playlist row: 32 dp.
	 */
	public static int getIconSize(Context context) {
		return (int) (32 * context.getResources().getDisplayMetrics().density);
	}
}
