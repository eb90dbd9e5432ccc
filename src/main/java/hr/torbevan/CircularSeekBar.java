/*
 * Draws an arc-shaped seek control over a background bitmap that rotates with the thumb, and turns
 * touches on the arc into an integer progress from 0 to max. readAttributes reads sizes, colours,
 * range and angles from XML and builds the paints. onMeasure sets the radii and onSizeChanged
 * loads the theme's bitmap and inset; both call updatePaths, which rebuilds the arcs and pointer
 * position from progress. onTouchEvent converts touch points into angles relative to startAngle
 * and tracks drag direction to pin progress at 0 or max when the finger wraps past the ends,
 * reporting progress to the ProgressListener. Range, progress, colours and alphas survive state
 * saving through a Bundle.
 */
package hr.torbevan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar
    extends
        View {
    private static final int DEFAULT_PROGRESS_COLOR = Color.argb(235, 74, 138, 255);
    private static final int DEFAULT_POINTER_COLOR = Color.argb(235, 74, 138, 255);
    private static final int DEFAULT_POINTER_HALO_COLOR = Color.argb(135, 74, 138, 255);
    /**
     * Pixels per dp; every dp value read from attributes or resources is multiplied by it.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Overwritten in readAttributes by the touch_radius resource; onTouchEvent multiplies it by
     * density.
     */
    private float touchRadius = 250.0f; // dp
    /**
     * In dp; replaced by a theme-specific resource value in onSizeChanged, which rebuilds the
     * paths with it.
     */
    private float trackInset = 45;
    /**
     * decodedBitmap is decoded only while it is null, so the scaled background is built once, at
     * the first size change.
     */
    private Bitmap scaledBackground = null;
    private Bitmap decodedBitmap = null;
    /**
     * Created in onSizeChanged; onDraw uses it and scaledBackground, so drawing needs a size
     * change to have happened first.
     */
    private Matrix rotationMatrix;
    /**
     * Both rects are centred on the origin because onDraw translates the canvas to the view centre
     * before drawing the paths; innerRect is outerRect inset by trackInset dp on each side.
     */
    private RectF innerRect = new RectF();
    private RectF outerRect = new RectF();
    private int pointerColor = DEFAULT_POINTER_COLOR;
    private int pointerHaloColor = DEFAULT_POINTER_HALO_COLOR;
    private int circleColor = Color.DKGRAY;
    private int circleProgressColor = DEFAULT_PROGRESS_COLOR;
    /**
     * Halo alpha while idle, taken from the halo colour's alpha (135 for the default colour);
     * pointerAlphaOnTouch replaces it while a touch is active.
     */
    private int pointerAlpha = 135;
    private int pointerAlphaOnTouch = 100;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint pointerPaint;
    private Paint pointerHaloPaint;
    private Paint pointerBorderPaint;
    private Paint progressBlurPaint;
    private float strokeWidth;
    private float pointerRadius;
    private float haloRadiusOffset;
    private float pointerBorderWidth;
    private Path innerTrackPath;
    private Path outerTrackPath;
    private Path innerProgressPath;
    private Path outerProgressPath;
    /**
     * Absolute thumb angle in degrees, clockwise from the positive x axis as canvas arcs measure
     * it.
     */
    private float thumbAngle;
    /**
     * Thumb angle measured from startAngle, kept in [0, 360).
     */
    private float progressAngle;
    /**
     * Degrees covered by the arc from startAngle to endAngle, in (0, 360].
     */
    private float totalSweep;
    /**
     * Touch angle from startAngle in [0, 360); the reverse form is how far back from the start the
     * finger is, and the FromEnd pair measures the same from endAngle.
     */
    private float touchAngle;
    private float reverseTouchAngle;
    private float touchAngleFromEnd;
    private float reverseTouchAngleFromEnd;
    private float previousTouchAngle;
    /**
     * Pins set while dragging: atStart holds progress at 0 and atEnd holds it at max until
     * onTouchEvent releases them.
     */
    private boolean atStart = true;
    private boolean atEnd = false;
    private boolean movingClockwise;
    private boolean touchActive = false;
    private int max;
    private int progress;
    /**
     * Both angles are normalised into [0, 360) by readAttributes, except that endAngle can become
     * -0.1 when both are 0.
     */
    private float startAngle;
    private float endAngle;
    private int viewWidth;
    private int viewHeight;
    private float horizontalRadius;
    private float verticalRadius;
    private float customXRadius;
    private float customYRadius;
    private boolean keepSquare;
    private boolean useCustomRadii;
    private boolean moveOutsideRadius;
    /**
     * Pointer centre as x and y relative to the view centre, written by updatePaths.
     */
    private float[] pointerPosition = new float[2];
    private ProgressListener progressListener;

    private int themeMode;

    public CircularSeekBar(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Builds every paint from the current colours and widths, so it must run again after those
     * change, as onRestoreInstanceState does. Paint.set copies the pointer paint's emboss filter
     * into the halo and border paints.
     */
    private void initPaints() {
        EmbossMaskFilter emboss = new EmbossMaskFilter(new float[] { 0.0f, -1, 0.5f }, 0.8f, 15,
                                                       1);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setColor(circleColor);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Style.STROKE);
        backgroundPaint.setStrokeJoin(Join.ROUND);
        backgroundPaint.setStrokeCap(Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(circleProgressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Style.STROKE);
        progressPaint.setStrokeJoin(Join.ROUND);
        progressPaint.setStrokeCap(Cap.ROUND);

        progressBlurPaint = new Paint();
        progressBlurPaint.set(progressPaint);
        // Blur radius of 4 dp; onDraw strokes this copy under progressPaint so the progress arc
        // gets a soft edge.
        progressBlurPaint.setMaskFilter(new BlurMaskFilter(4 * density, Blur.NORMAL));

        // pointer
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setDither(true);
        pointerPaint.setStyle(Style.FILL);

        pointerPaint.setColor(pointerColor);
        pointerPaint.setMaskFilter(emboss);

        pointerPaint.setStrokeWidth(pointerRadius);

        pointerHaloPaint = new Paint();
        pointerHaloPaint.set(pointerPaint);
        pointerHaloPaint.setColor(pointerHaloColor);
        // The halo starts at the idle alpha; onTouchEvent switches it to pointerAlphaOnTouch on a
        // hit.
        pointerHaloPaint.setAlpha(pointerAlpha);
        pointerHaloPaint.setStrokeWidth(pointerRadius + haloRadiusOffset);

        pointerBorderPaint = new Paint();
        pointerBorderPaint.set(pointerPaint);
        pointerBorderPaint.setStrokeWidth(pointerBorderWidth);
        pointerBorderPaint.setStyle(Style.STROKE);
    }

    /**
     * Progress follows the thumb's share of the sweep. Example: max 100, start 270, end 269.9
     * gives totalSweep 359.9; an angle of 90 gives progressAngle 180 and progress round(100 * 180
     * / 359.9) = 50. totalSweep comes from the last updatePaths call.
     */
    private void setThumbAngle(float angle) {
        thumbAngle = angle;
        updateProgressAngle();
        progress = Math.round(max * progressAngle / totalSweep);
    }

    /**
     * Attributes are read by index from StyleableIds.attrs7f0100a9; the dp defaults are custom
     * radii 30, pointer radius 6, halo offset 6, border 2 and stroke 5.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedAttrs = getContext()
                .obtainStyledAttributes(attrs, StyleableIds.attrs7f0100a9, defStyle, 0);
        touchRadius = getResources().getInteger(R.integer.touch_radius);
        customXRadius = typedAttrs.getFloat(5, 30) * density;
        customYRadius = typedAttrs.getFloat(6, 30) * density;

        pointerRadius = typedAttrs.getFloat(8, 6) * density;
        haloRadiusOffset = typedAttrs.getFloat(9, 6)
                * density;
        pointerBorderWidth = typedAttrs.getFloat(10, 2)
                * density;

        strokeWidth = typedAttrs.getFloat(7, 5) * density;

        // A colour string that Color.parseColor rejects falls back to the default instead of
        // throwing; a missing one keeps the field's initial value.
        String color = typedAttrs.getString(13);
        if (color != null) {
            try {
                pointerColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                pointerColor = DEFAULT_POINTER_COLOR;
            }
        }

        color = typedAttrs.getString(14);
        if (color != null) {
            try {
                pointerHaloColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                pointerHaloColor = DEFAULT_POINTER_HALO_COLOR;
            }
        }

        color = typedAttrs.getString(11);
        if (color != null) {
            try {
                circleColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                circleColor = Color.DKGRAY;
            }
        }

        color = typedAttrs.getString(12);
        if (color != null) {
            try {
                circleProgressColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                circleProgressColor = DEFAULT_PROGRESS_COLOR;
            }
        }

        pointerAlpha = Color.alpha(pointerHaloColor);
        pointerAlphaOnTouch = typedAttrs.getInt(15, 100);

        // make sure the range is correct
        if (pointerAlphaOnTouch > 255 || pointerAlphaOnTouch < 0) {
            pointerAlphaOnTouch = 100;
        }

        // Defaults are max 100 and progress 0; progress is stored as read.
        max = typedAttrs.getInt(1, 100);
        progress = typedAttrs.getInt(0, 0);

        useCustomRadii = typedAttrs.getBoolean(4, false);
        keepSquare = typedAttrs.getBoolean(3, true);
        moveOutsideRadius = typedAttrs.getBoolean(2, false);

        startAngle = typedAttrs.getFloat(16, 270);
        // Java's % keeps the sign of the dividend, so adding 360 and taking % again maps any angle
        // into [0, 360): -90 gives (-90 + 360) % 360 = 270.
        startAngle = (startAngle % 360.0f + 360.0f) % 360.0f;
        endAngle = typedAttrs.getFloat(17, 270);
        endAngle = (endAngle % 360.0f + 360.0f) % 360.0f;
        // With both angles at 270, endAngle becomes 269.9 and updatePaths gets a sweep of 359.9.
        // With both at 0 it becomes -0.1, which still gives 360 - 0.1 = 359.9.
        if (startAngle == endAngle) {
            endAngle = endAngle - 0.1f; // don't allow them to be equal,
                                        // otherwise
                                        // it will draw the whole circle
        }

        typedAttrs.recycle();

        // Runs last so the paints use the colours and widths read above.
        initPaints();
    }

    /**
     * Example: thumb 10 and start 270 give -260, which wraps to 100.
     */
    private void updateProgressAngle() {
        progressAngle = thumbAngle - startAngle;
        progressAngle = progressAngle < 0 ? 360 + progressAngle : progressAngle;
    }

    /**
     * Examples: start 270, end 90 gives 360 - 180 = 180; start 90, end 270 gives 540 % 360 = 180;
     * a remainder of 0 becomes a full 360.
     */
    private void updatePaths() {
        totalSweep = 360 - (startAngle - endAngle);
        totalSweep = totalSweep % 360; // fall between 0 to 360
        totalSweep = totalSweep <= 0 ? 360 : totalSweep;

        // Places the thumb from progress, the inverse of setThumbAngle: progress 50 of 100 over a
        // sweep of 180 from 270 gives 360, which % 360 makes 0.
        thumbAngle = (progress / (float) max) * totalSweep + startAngle;
        thumbAngle = thumbAngle % 360;
        updateProgressAngle();

        outerRect.set(-horizontalRadius, -verticalRadius, horizontalRadius, verticalRadius);
        // trackInset is in dp and is converted to pixels here.
        float trackOffset = trackInset * density;
        innerRect.set(-horizontalRadius + trackOffset, -verticalRadius + trackOffset,
                horizontalRadius - trackOffset, verticalRadius - trackOffset);

        // draw the outerTrack
        outerTrackPath = new Path();
        // onDraw strokes only the outer paths; the inner track and progress arcs serve to place
        // the pointer.
        outerTrackPath.addArc(outerRect, startAngle, totalSweep);

        innerTrackPath = new Path();
        innerTrackPath.addArc(innerRect, startAngle, totalSweep);

        // draw the progress
        outerProgressPath = new Path();
        outerProgressPath.addArc(outerRect, startAngle, progressAngle);

        innerProgressPath = new Path();
        innerProgressPath.addArc(innerRect, startAngle, progressAngle);

        // The pointer sits at the end of the inner progress arc. When that arc yields no position,
        // as with a zero sweep at progress 0, it is put at the start of the inner track instead.
        PathMeasure measure = new PathMeasure(innerProgressPath, false);
        if (!measure.getPosTan(measure.getLength(), pointerPosition, null)) {
            measure = new PathMeasure(innerTrackPath, false);
            measure.getPosTan(0, pointerPosition, null);
        }
    }

    /**
     * Equal values return at once without notifying. The listener hears the new value before the
     * paths are rebuilt and the view redrawn.
     */
    public final void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;

        if (progressListener != null) {
            progressListener.onProgressChanged(progress);
        }

        updatePaths();
        invalidate();
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is rotated by the absolute thumb angle about the view centre, so the
        // image turns with the thumb. It is drawn before the translate because it uses view
        // coordinates.
        rotationMatrix.setRotate(thumbAngle, viewWidth / 2, viewHeight / 2);

        canvas.drawBitmap(scaledBackground, rotationMatrix, null);

        // The paths and pointer position are built around the origin, so the canvas origin moves
        // to the view centre before they are drawn.
        canvas.translate(getWidth() / 2, getHeight() / 2);

        // draw the track
        canvas.drawPath(outerTrackPath, backgroundPaint);

        canvas.drawPath(outerProgressPath, progressBlurPaint);
        canvas.drawPath(outerProgressPath, progressPaint);

        // While touched, the halo is drawn around the pointer.
        if (touchActive)
            canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius + haloRadiusOffset,
                    pointerHaloPaint);
        // The pointer is drawn last so it lies over the track, progress and halo.
        canvas.drawCircle(pointerPosition[0], pointerPosition[1], pointerRadius, pointerPaint);

    }

    @Override
    protected void onFinishInflate() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The radii below use these sizes before squaring. Example: 400 x 300 px, stroke 10 px and
        // border 4 px give vertical 150 - 10 - 6 = 134 and horizontal 200 - 16 = 184; keepSquare
        // then sets both to 134.
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        if (keepSquare) {
            int minSize = Math.min(measuredWidth, measuredHeight);
            setMeasuredDimension(minSize, minSize);
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        verticalRadius = (measuredHeight / 2.0f) - strokeWidth - pointerBorderWidth * 1.5f;
        horizontalRadius = (measuredWidth / 2.0f) - strokeWidth - pointerBorderWidth * 1.5f;

        // check to see if the widget has a maximum size
        if (useCustomRadii) {
            // useCustomRadii caps each radius near customYRadius or customXRadius, less stroke,
            // pointer and border.
            if (customYRadius - strokeWidth - pointerRadius - pointerBorderWidth < verticalRadius) {
                verticalRadius = customYRadius - strokeWidth - pointerRadius - pointerBorderWidth * 1.5f;
            }

            if (customXRadius - strokeWidth - pointerRadius - pointerBorderWidth < horizontalRadius) {
                horizontalRadius = customXRadius - strokeWidth - pointerRadius - pointerBorderWidth
                        * 1.5f;
            }
        }

        if (keepSquare) {
            horizontalRadius = verticalRadius = Math.min(verticalRadius, horizontalRadius);
        }

        // The paths are rebuilt on every measure pass, using the trackInset current at that time.
        updatePaths();

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be the Bundle made by onSaveInstanceState, and the keys read here must
        // match the ones written there.
        Bundle savedState = (Bundle) state;
        Parcelable superState = savedState.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        this.max = savedState.getInt("MAX");
        this.progress = savedState.getInt("PROGRESS");

        this.circleColor = savedState.getInt("mCircleColor");
        this.circleProgressColor = savedState.getInt("mCircleProgressColor");
        this.pointerColor = savedState.getInt("mPointerColor");
        this.pointerHaloColor = savedState.getInt("mPointerHaloColor");

        this.pointerAlpha = savedState.getInt("mPointerAlpha");
        this.pointerAlphaOnTouch = savedState.getInt("mPointerAlphaOnTouch");

        // The paints are rebuilt so the restored colours and alphas take effect; angles, radii and
        // flags come from the attributes read at construction.
        initPaints();
        updatePaths();
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        // The parent's state is nested under "PARENT" so onRestoreInstanceState can hand it back
        // to super.
        state.putParcelable("PARENT", superState);

        state.putInt("MAX", this.max);
        state.putInt("PROGRESS", this.progress);

        state.putInt("mCircleColor", this.circleColor);
        state.putInt("mCircleProgressColor", this.circleProgressColor);
        state.putInt("mPointerColor", this.pointerColor);
        state.putInt("mPointerHaloColor", this.pointerHaloColor);

        state.putInt("mPointerAlpha", this.pointerAlpha);
        state.putInt("mPointerAlphaOnTouch", this.pointerAlphaOnTouch);

        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        SharedPreferences themPref;
        themPref = PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext());
        // The stored theme value must parse as an integer. Only -1 and 0 choose a bitmap and an
        // inset.
        themeMode = Integer.parseInt(themPref.getString("teme_preference", "-1"));
        Resources resources = getResources();
        viewWidth = w;
        viewHeight = h;

        rotationMatrix = new Matrix();

        if (decodedBitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // A sample size of 2 decodes at half width and height; the result is then scaled to
            // exactly w x h.
            opt.inSampleSize = 2;

            switch (themeMode) {
            case -1:
                decodedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volumefekt, opt);
                trackInset = resources.getInteger(R.integer.odmak);

                break;

            case 0:
                decodedBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.volumefekt_svitla, opt);
                trackInset = resources.getInteger(R.integer.odmak_svitla);

                break;
            }

            scaledBackground = Bitmap.createScaledBitmap(decodedBitmap, w, h, true);

            // onMeasure built the paths with the previous inset.
            updatePaths();
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are made relative to the view centre. outerRect is centred on the origin, so
        // centerX and centerY are 0 and the distance is simply the distance from the centre.
        float eventX = event.getX() - getWidth() / 2;
        float eventY = event.getY() - getHeight() / 2;

        float centerX = outerRect.centerX();
        float centerY = outerRect.centerY();

        float distanceX = centerX - eventX;
        float distanceY = centerY - eventY;
        float touchEventDistance = (float) java.lang.Math.sqrt(
                Math.pow(distanceX, 2)
                        + Math.pow(distanceY, 2));
        float hitTolerance = touchRadius * density;
        // take half of whichever is smaller, the touch radius or the stroke width,
        // as the sensitive area around the track
        if (this.strokeWidth < hitTolerance) {
            // Worked example: stroke 10 px and touch radius 500 px give 250 px, half the touch
            // radius. Half the stroke is used only when the stroke is at least as wide as the
            // touch radius.
            hitTolerance = hitTolerance / 2.0f;
        } else {
            hitTolerance = this.strokeWidth / 2.0f;
        }

        // Example: radii 134 with tolerance 250 give a band from -116 to 384 px, so any touch
        // within 384 px of the centre counts as on the track.
        float outerTouchBounds = Math.max(verticalRadius, horizontalRadius) + hitTolerance;
        float innerTouchBounds = Math.min(verticalRadius, horizontalRadius) - hitTolerance;

        hitTolerance = this.pointerRadius < (hitTolerance / 2) ? this.pointerRadius
                : (hitTolerance / 2);

        // With y pointing down, atan2 gives degrees clockwise from the positive x axis, matching
        // canvas arc angles. A touch straight above the centre gives -90, which wraps to 270.
        double touchAngleRad = Math.atan2(eventY, eventX);
        float touchAngleDeg = (float) (((touchAngleRad / Math.PI) * 180) % 360);
        touchAngleDeg = touchAngleDeg < 0 ? 360 + touchAngleDeg : touchAngleDeg;

        // Example: start 270 and a touch at 0, to the right, give -270, which wraps to 90.
        touchAngle = touchAngleDeg - startAngle;
        touchAngle = touchAngle < 0 ? 360 + touchAngle : touchAngle;
        reverseTouchAngle = 360 - touchAngle;

        touchAngleFromEnd = touchAngleDeg - endAngle;
        touchAngleFromEnd = touchAngleFromEnd < 0 ? 360 + touchAngleFromEnd : touchAngleFromEnd;
        reverseTouchAngleFromEnd = 360 - touchAngleFromEnd;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touches in the gap between the end and the start, or outside the band, return
                // false. On ACTION_DOWN this means the view gets no further events of that
                // gesture.
                if (touchAngle > totalSweep) {
                    touchActive = false;
                    return false;
                }

                if (touchEventDistance >= innerTouchBounds
                        && touchEventDistance <= outerTouchBounds) {
                    // The thumb jumps to the touched angle and the drag starts as clockwise with
                    // both pins cleared, so the first move is measured from here.
                    setThumbAngle(touchAngleDeg);
                    previousTouchAngle = touchAngle;
                    movingClockwise = true;

                    // The touch alpha shows only while touchActive is set; ACTION_UP and
                    // ACTION_CANCEL restore the idle alpha.
                    pointerHaloPaint.setAlpha(pointerAlphaOnTouch);

                    updatePaths();
                    invalidate();

                    if (progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }

                    touchActive = true;
                    atEnd = false;
                    atStart = false;
                } else {
                    touchActive = false;
                    return false;
                }
                break;
            }
            // A cancelled gesture restores the halo but reports nothing to the listener.
            case MotionEvent.ACTION_CANCEL: {
                pointerHaloPaint.setAlpha(pointerAlpha);
                touchActive = false;
                invalidate();
                break;
            }
            // Lifting the finger reports the final progress once more.
            case MotionEvent.ACTION_UP: {
                pointerHaloPaint.setAlpha(pointerAlpha);
                if (touchActive) {
                    touchActive = false;
                    invalidate();

                    if (progressListener != null) {
                        progressListener.onProgressChanged(progress);
                    }
                } else
                    return false;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchActive) {
                    // movingClockwise records the last move direction, true clockwise and false
                    // counter-clockwise. A jump over 180 between two samples is read as wrapping
                    // across the start angle: going back over it pins progress at 0, going forward
                    // over it pins progress at max.
                    if (previousTouchAngle < touchAngle) {
                        if (((touchAngle - previousTouchAngle) > 180) && !movingClockwise) {
                            atStart = true;
                            atEnd = false;
                        } else {
                            movingClockwise = true;
                        }
                    } else {
                        if (((previousTouchAngle - touchAngle) > 180) && movingClockwise) {
                            atEnd = true;
                            atStart = false;
                        } else {
                            movingClockwise = false;
                        }
                    }

                    // A pin is released once the drag turns back into the arc, or once the finger
                    // is more than 90 degrees past the boundary on the far side.
                    if (atStart && movingClockwise) {
                        atStart = false;
                    }

                    if (atEnd && !movingClockwise) {
                        atEnd = false;
                    }

                    if (atStart && !movingClockwise && reverseTouchAngle > 90) {
                        atStart = false;
                    }

                    if (atEnd && movingClockwise && touchAngleFromEnd > 90) {
                        atEnd = false;
                    }

                    // Crossing the end into the gap while moving clockwise pins at max. Example:
                    // sweep 180, previous 170 and current 200 set atEnd.
                    if (!atEnd && (touchAngle > totalSweep) && movingClockwise
                            && previousTouchAngle < totalSweep) {
                        atEnd = true;
                    }

                    // While pinned, progress is set directly and updatePaths derives the thumb
                    // from it, ignoring the finger's angle.
                    if (atStart) {
                        progress = 0;
                        updatePaths();
                        invalidate();
                        if (progressListener != null) {
                            progressListener.onProgressChanged(progress);
                        }
                    } else if (atEnd) {
                        progress = max;
                        updatePaths();
                        invalidate();
                        if (progressListener != null) {
                            progressListener.onProgressChanged(progress);
                        }
                    } else {
                        // allow drag outside radius only when enabled
                        if (!moveOutsideRadius && !(touchEventDistance <= outerTouchBounds)) {
                            break;
                        }
                        // In the gap without a pin, the thumb stays where it is, but the listener
                        // still receives the unchanged progress.
                        if (!(touchAngle > totalSweep)) {
                            setThumbAngle(touchAngleDeg);
                        }
                        updatePaths();
                        invalidate();

                        if (progressListener != null) {
                            progressListener.onProgressChanged(progress);
                        }
                    }
                    previousTouchAngle = touchAngle;
                } else {
                    return false;
                }
                break;
            }
        }

        // During a drag the parent, such as a scrolling container, is stopped from taking over the
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        // Reached only by events this view handled; the early returns above give false instead.
        return true;
    }

}
