/*
 * Same as ScrollResetRunnable: running it sets the F14View's animating flag false.
 */
package hr.torbevan;

final class TouchResetRunnable implements Runnable
{

	final F14View bar;

	TouchResetRunnable(final F14View view) {

		this.bar = view;
	}

	@Override
	public final void run() {

        this.bar.animating = false;
    }
}
