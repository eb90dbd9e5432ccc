/*
 * Handles touch gestures for an F14View. A press sets the owner's animating flag, and each scroll
 * step moves the bar by the finger's vertical travel and then switches the preset label to the
 * custom text. Other gestures are consumed or passed on without any action.
 */
package hr.torbevan;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class F14GestureListener implements GestureDetector.OnDoubleTapListener,
GestureDetector.OnGestureListener
{

	/**
	 * owner receives the animating flag and bar receives the scroll movement; the constructor
	 * accepts two separate views for these.
	 */
	final F14View owner;
	F14View bar;


	public F14GestureListener (final F14View view, final F14View bar) {
		owner = view;
		this.bar = bar;
	}

	@Override
	public final boolean onDoubleTap(final MotionEvent e) {

		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(final MotionEvent e)	{
		return false;
	}

	@Override
	public final boolean onDown(final MotionEvent e) {

		// ScrollResetRunnable and TouchResetRunnable set this flag back to false.
		owner.animating = true;
		return true;
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY)
	{
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e) {	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

		// distanceY is the previous minus the current position, so negating it makes the bar
		// follow the finger. showCustomPresetLabel then runs on every scroll step.
		this.bar.scrollBy(- distanceY);
		F14View.showCustomPresetLabel();

		return true;
	}

	@Override
	public final void onShowPress (MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapConfirmed (MotionEvent e)
	{
		return false;
	}

	@Override
	public final boolean onSingleTapUp (MotionEvent e)
	{
		return true;
	}
}
