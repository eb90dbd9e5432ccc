/*
 * Finishes the Preferences activity when the theme preference changes; every other key is ignored,
 * and nothing is relaunched here.
 */
package hr.torbevan;

import android.content.SharedPreferences;

final class SettingsPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final Preferences activity;

    SettingsPrefsListener(Preferences activity) {
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("teme_preference")) {
            this.activity.finish();
        }
    }
}
