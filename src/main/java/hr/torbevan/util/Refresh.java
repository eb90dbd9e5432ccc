/*
 * A pass-through activity: it sets AppState.rebuildLibrary, launches Start and finishes at once,
 * so it does not remain on the back stack.
 */
package hr.torbevan.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import hr.torbevan.Start;
import hr.torbevan.state.AppState;

public class Refresh extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.rebuildLibrary = true;
        startActivity(new Intent(this, Start.class));
        finish();
    }
}
