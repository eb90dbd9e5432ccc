/*
 * A vertical knob drawn from a bitmap and moved along a track by a translation matrix.
 * onSizeChanged loads the knob for the theme, converts dp sizes from resources to pixels, and
 * places the knob for the current value. onDraw and scrollBy use the matrix and bitmap it creates.
 * Each draw clamps the offset to [0, trackHeightPx] and turns it into a value, so the top of the
 * track gives the highest value. While animating, that value goes to setPosition, which tells the
 * listener only on change.
 */
package hr.torbevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class F14View extends View {
	private int theme;
	
	/**
	 * Reused on every draw to read and write the matrix.
	 */
	float[] matrixValues = new float[9];

	int knobX;
	int knobY;
	int trackHeight;
	
	private int value = 0;

	private int initialY;

	private int knobWidthPx;

	private int knobHeightPx;

	private int trackHeightPx;
	private Bitmap knobBitmap;
	private Bitmap scaledBitmap;
	private Matrix matrix;
	private int translateX = 0;

	private float translateY;

	private F14ValueListener listener;

	boolean animating = false;

	private int scaleFactor;

	private int position;

	public F14View(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public F14View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F14View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void showCustomPresetLabel() {
		eqview.showCustomPresetLabel();
	}

	private GestureDetector gestureDetector;

	public final void snapToPosition() {
		matrix = new Matrix();
		// Places the knob where value says: on a 200 px track, value 150 gives offset 50.
		matrix.postTranslate(0, trackHeightPx - value);
		animating = true;
		invalidate();
		new Handler().postDelayed(new ScrollResetRunnable(this), 500);

	}

	public final void scrollBy(float distanceY) {
		animating = true;
		// Adds to the current offset; clamping happens at the next draw.
		matrix.postTranslate(0, distanceY);
		invalidate();
	}

	public final void setPosition(int newPosition) {

		// Repeating the same position does nothing. position starts at 0, so setPosition(0) on a
		// new view is ignored.
		if (position != newPosition) {
			position = newPosition;
			if (listener != null)
				listener.onValueChanged(this, newPosition);
			value = position;

		}
	}

	public final void setValueListener(F14ValueListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		matrix.getValues(matrixValues);
		translateY = matrixValues[Matrix.MTRANS_Y];
		if(translateY <= 0){
			translateY = 0;
			matrixValues[Matrix.MTRANS_Y] = translateY;
			matrix.setValues(matrixValues);
		}
		if(translateY >= trackHeightPx){
			translateY = trackHeightPx;
			matrixValues[Matrix.MTRANS_Y] = translateY;
			matrix.setValues(matrixValues);
		}
		canvas.drawBitmap(scaledBitmap, matrix, null);
		// On a 200 px track, offset 50 gives value 150, offset 0 gives 200 and offset 200 gives 0.
		// scaleFactor is 1, so the division changes nothing.
		value = (int) translateY / scaleFactor;
		value = trackHeightPx - value;		

		if (animating)
			setPosition(value);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
	    SharedPreferences sp = PreferenceManager
	    		  .getDefaultSharedPreferences(getContext().getApplicationContext());
			    // The theme is stored as a string; -1 and 0 each pick a knob bitmap.
			    theme = Integer.parseInt(sp.getString("teme_preference", "-1"));
			    
		scaleFactor = 1;
		Resources r = getResources();
		 knobX = r.getInteger(R.integer.knob_x);
		 knobY = r.getInteger(R.integer.knob_y);
		 trackHeight = r.getInteger(R.integer.visina_y);
		 knobWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, knobX, getResources().getDisplayMetrics());
		 knobHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, knobY, getResources().getDisplayMetrics());
		 trackHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, trackHeight, getResources().getDisplayMetrics());
		
		 // A fresh view has value 0, so the knob starts at the full track offset.
		 initialY = trackHeightPx - value;
		matrix = new Matrix();
		matrix.postTranslate(translateX, initialY);

		gestureDetector = new GestureDetector(getContext(), new F14GestureListener(this, this));

		switch (theme) {
		case -1:
			knobBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.knob);
			break;

		case 0:
			knobBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.knob_svitla);
			break;
		}
		scaledBitmap = Bitmap.createScaledBitmap(knobBitmap,
				knobWidthPx, knobHeightPx, true);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Schedule a reset shortly after the finger is lifted.
		if (event.getAction() == MotionEvent.ACTION_UP)
			new Handler().postDelayed(new TouchResetRunnable(this), 500);
		// The gesture detector decides whether the event is consumed.
		return gestureDetector.onTouchEvent(event);
	}

}
