/*
 * Shows an about screen built from a preference XML, themed by the "teme_preference" setting,
 * whose version entry summary carries the app version, a saved code and an ad-free marker.
 * onCreate picks the theme before super.onCreate, copies the code from the "prefsNasumicni"
 * preferences into the shared AppState.codeString, and then builds the summary from that code and
 * AppState.adFree. The home action closes the screen, and nested preference screens get a copy of
 * the activity's background on their dialogs.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import hr.torbevan.state.AppState;

public class About extends
                    PreferenceActivity
{
    private Preference versionPreference;
    private int themeMode;
    private String savedCode;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        SharedPreferences themePrefs;

        themePrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The stored value must parse as an integer or parseInt throws. With no stored value, "-1"
        // selects CustomPrefsTheme; values other than -1 and 0 leave the theme unchanged.
        themeMode = Integer.parseInt(themePrefs.getString("teme_preference", "-1"));
        switch (themeMode)
        {
            case -1:
                setTheme(R.style.CustomPrefsTheme);
                break;

            case 0:
                setTheme(R.style.Svitla_tema);
                break;
        }

        // setTheme runs before super.onCreate and before the preferences are added, so the
        // inflated views get the chosen theme.
        super.onCreate(savedInstanceState);

        // let the ActionBar app icon act as up navigation
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        addPreferencesFromResource(R.xml.about);

        // load the saved code (empty if none)
        SharedPreferences randomPrefs = getSharedPreferences("prefsNasumicni",Context.MODE_PRIVATE);
        // The stored code replaces whatever AppState.codeString held; with no saved key
        // it becomes empty.
        AppState.codeString = randomPrefs.getString("prefsKod", "");
        savedCode = AppState.codeString;

        // show the version with the saved code and the ad-free state
        versionPreference = findPreference("verzija");
        // Up to three assignments run and the last one wins: a code "X" with adFree true ends as
        // "version - X - AD FREE". With neither, the summary stays as the XML defines it.
        if (AppState.codeString.length() > 0)
            versionPreference.setSummary(getString(R.string.version_name) + " - " + savedCode);

        if (AppState.adFree) {
            versionPreference.setSummary(getString(R.string.version_name) + " - AD FREE");
        }

        if ( (AppState.adFree) && (AppState.codeString.length() > 0 ) )
            versionPreference.setSummary(getString(R.string.version_name) + " - " + savedCode + " - AD FREE");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every branch of the switch sets handled again, so the starting value never reaches the
        // return.
        boolean handled = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The result of super is dropped and false is always returned.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // The nested screen's dialog gets a new drawable made from the activity background's
        // constant state, so it is drawn with the same background as the activity.
        if (preference!=null)
            if (preference instanceof PreferenceScreen)
                if (((PreferenceScreen)preference).getDialog()!=null) {
                    ((PreferenceScreen)preference).getDialog().getWindow().getDecorView().setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
                }
        return false;
    }

}
