package hr.torbevan;

/**
 * Callback that receives a seek bar's new progress.
 */
public interface ProgressListener {

      public abstract void onProgressChanged(int progress);

}
