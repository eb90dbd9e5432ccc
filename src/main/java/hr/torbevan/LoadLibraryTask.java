package hr.torbevan;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Scans the library off the UI thread under a progress dialog, then opens the main screen and
 * finishes Start.
 */
final class LoadLibraryTask extends AsyncTask<Void, Void, Void> {
    final Start start;

    LoadLibraryTask(Start start) {
        this.start = start;
    }

    @Override
    protected final void onPreExecute() {
        start.progressDialog = ProgressDialog.show(start, "", start.getString(R.string.loading_library), true);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Start.loadAndCacheLibrary(start);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        start.progressDialog.dismiss();
        start.launchMainWithAd();
        start.finish();
    }
}
