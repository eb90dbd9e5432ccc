/*
 * Runnable that clears the given F14View's animating flag when it runs.
 */
package hr.torbevan;

final class ScrollResetRunnable implements Runnable
{

	final F14View bar;

	ScrollResetRunnable(final F14View view) {

		this.bar = view;
	}

	@Override
	public final void run()
	{

        this.bar.animating = false;
    }
}
