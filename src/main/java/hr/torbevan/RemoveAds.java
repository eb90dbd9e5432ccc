/*
 * Lets the user unlock ad-free mode with a numeric code, send an invite email or send a return
 * email. onCreate applies the theme chosen in the default "teme_preference" setting, loads the
 * layout, routes three buttons to onClick, and shows or hides rows based on AppState and the
 * "prefsNasumicni" preferences. A matching code sets AppState.adFree, saves it under "BezReklam"
 * and raises AppState.restartRequested. onStart and onStop bracket EasyTracker analytics for the
 * screen.
 */
package hr.torbevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import hr.torbevan.state.AppState;
import hr.torbevan.util.MusicUtils;

public class RemoveAds extends Activity implements View.OnClickListener {

	/**
	 * Assigned in onCreate and read in onClick, so onClick relies on onCreate having found
	 * editText1.
	 */
	EditText codeEditText;
	private int themeId;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button1:
			MusicUtils.sendInviteEmail(this);
			Dub.trackEvent(this, "Invite Friend Click");
			break;

		case R.id.button2:
			// The length check keeps an empty string away from parseInt, and empty input gets the
			// same toast as a wrong code.
			if(codeEditText.getText().toString().length()>0) {
				// AppState.secretCode is loaded by Start from "BrojProviLocal" with default -1.
				// For example, entering 4821 unlocks only when that stored value is 4821.
				if (Integer.parseInt(codeEditText.getText().toString()) == AppState.secretCode) {
					AppState.adFree = true;
					SharedPreferences.Editor settings;
					// Writing "BezReklam" lets Start restore AppState.adFree on the next launch,
					// and commit writes it synchronously.
					settings = getSharedPreferences("prefsNasumicni", 0).edit();
					settings.putBoolean("BezReklam", AppState.adFree);
					settings.commit();
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(getResources().getString(R.string.cong_msg));
					dialog.setMessage(getResources().getString(R.string.adfree_msg));
					dialog.setPositiveButton(getResources().getString(R.string.ok_label),new DialogOkListener(this));
					dialog.show();
					Dub.trackEvent(this, "AD_FREE_OK");
					// Start sets the same flag after it rebuilds the library.
					AppState.restartRequested=true;
				}
				else {
					Toast.makeText(this,getString(R.string.correct_msg),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,getString(R.string.correct_msg),Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.button3:
			MusicUtils.sendReturnEmail(this);
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before setContentView and super.onCreate to take effect. Only -1
		// and 0 are handled, and any other value leaves both the theme and the layout unset.
		themeId = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("teme_preference","-1"));
		switch (themeId) {
			case -1:
				setTheme(R.style.CustomPrefsTheme);
				setContentView(R.layout.remove_ads);
				break;
			case 0:
				setTheme(R.style.Svitla_tema);
				setContentView(R.layout.remove_ads);
				break;
		}

		super.onCreate(savedInstanceState);

		// The action bar call is limited to API 14 and up. Home-as-up is handled in
		// onOptionsItemSelected.
		if (Build.VERSION.SDK_INT >= 14) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			setTitle("");
		}

		// Keeps the keyboard closed on entry, even though the screen contains a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		View gotovoT = findViewById(R.id.textView5);
		View izbeg   = findViewById(R.id.textView6);
		View b3      = findViewById(R.id.button3);
		View t1      = findViewById(R.id.textView3);
		View t2      = findViewById(R.id.textView4);
		View crta1   = findViewById(R.id.crta2);
		View b4      = findViewById(R.id.button1);
		codeEditText = (EditText) findViewById(R.id.editText1);
		View b2      = findViewById(R.id.button2);

		b3.setOnClickListener(this);
		b4.setOnClickListener(this);
		b2.setOnClickListener(this);

		SharedPreferences settings;
		settings = getSharedPreferences("prefsNasumicni", 0);
		// The return-email row shows only when a code string is saved and it differs from
		// AppState.randomCode. A non-numeric string counts as 0 here.
		AppState.codeString = settings.getString("prefsKod", "");
		int prefDuj = 0;
		try{
			prefDuj = Integer.parseInt(AppState.codeString);
		}catch(Exception e){} 

		// Example: with a saved "4822" and randomCode 4821, the return-email row is shown. With a
		// saved "4821" it is hidden.
		if(AppState.codeString.length()> 0 && AppState.randomCode != prefDuj)
		{
			gotovoT.setVisibility(View.VISIBLE);
			izbeg.setVisibility(View.VISIBLE);
			b3.setVisibility(View.VISIBLE);
		}
		else
		{
			gotovoT.setVisibility(View.GONE);
			izbeg.setVisibility(View.GONE);
			b3.setVisibility(View.GONE);
		}

		// Once ad-free, the code entry row and its divider are hidden, so button2 cannot be
		// pressed again.
		if (AppState.adFree == false)
		{
			t1.setVisibility(View.VISIBLE);
			t2.setVisibility(View.VISIBLE);
			b2.setVisibility(View.VISIBLE);
			codeEditText.setVisibility(View.VISIBLE);
			crta1.setVisibility(View.VISIBLE);
		}
		else
		{
			t1.setVisibility(View.GONE);
			t2.setVisibility(View.GONE);
			b2.setVisibility(View.GONE);
			codeEditText.setVisibility(View.GONE);
			crta1.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
		// The up arrow just closes this screen and returns to whatever activity is below it.
		this.finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired between onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
		Dub.trackScreen(this,"RemoveAds Activity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
