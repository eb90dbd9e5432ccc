/*
 * The knob becomes its own ProgressListener once a change listener is set, and forwards each
 * progress value together with a touching flag. onTouchEvent raises that flag only while the
 * superclass handles the event, so progress reported outside touch handling arrives with fromUser
 * false.
 */
package hr.torbevan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The bass boost and virtualizer knob: a CircularSeekBar whose listener is told which knob moved
 * and whether the user moved it.
 */
public class CircularSeekBarBass extends CircularSeekBar implements ProgressListener {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(CircularSeekBarBass seekBar, int progress, boolean fromUser);
	}

	private OnSeekBarChangeListener changeListener;
	private boolean touching = false;

	public CircularSeekBarBass(Context context) {
		super(context);
	}

	public CircularSeekBarBass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularSeekBarBass(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setSeekBarChangeListener(OnSeekBarChangeListener listener) {
		// Assigned before registering, so the first forwarded change already finds this listener.
		changeListener = listener;
		setProgressListener(this);
	}

	@Override
	public final void onProgressChanged(int progress) {
		changeListener.onProgressChanged(this, progress, touching);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touching = true;
		boolean handled = super.onTouchEvent(event);
		touching = false;
		return handled;
	}
}
