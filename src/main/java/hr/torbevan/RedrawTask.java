/*
 * Invalidates the SpectrumView, then reposts itself on the activity's redrawHandler every 20 ms
 * until removed.
 */
package hr.torbevan;

final class RedrawTask implements Runnable {
    final SpectrumView view;

    RedrawTask(SpectrumView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.invalidate();
        this.view.activity.redrawHandler.postDelayed(this, 20);
    }
}
