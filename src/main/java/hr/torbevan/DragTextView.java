/*
 * A list row text view that can be checked and draws a dark gray divider along its bottom. The
 * checked flag joins the drawable state, so the right-hand drawable follows it, and measuring
 * gives the row a default height of 48 dp. Drawing skips rows 1 px tall. It also leaves out the
 * divider in the red-backed drag snapshot, and when bottom padding fills half the row, which are
 * the states DragPlayListView sets during a drag.
 */
package hr.torbevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

/*
This is the text view used for the playlist.
It mainly supports a checked state for selected songs.
 */
public class DragTextView extends TextView implements Checkable {

  private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

  private final Drawable endDrawable;
  private final int defaultHeight;
  private final Paint linePaint;
  private boolean checked;

  public DragTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    Paint paint = new Paint();
    paint.setColor(Color.DKGRAY);
    linePaint = paint;

    // Index 2 is the right-hand compound drawable, read once here, so drawables set later are not
    // tracked.
    endDrawable = getCompoundDrawables()[2];

    float density = context.getResources().getDisplayMetrics().density;
    defaultHeight = (int) (48 * density);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();

    if (endDrawable != null) {
      endDrawable.setState(getDrawableState());
      invalidate();
    }
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    // Asks for one extra slot so the checked state can be merged in.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (checked) {
      mergeDrawableStates(drawableState, CHECKED_STATE);
    }
    return drawableState;
  }

  @Override
  public void onDraw(final Canvas canvas) {
    final int measuredHeight = getHeight();
    if (measuredHeight > 1) {
      super.onDraw(canvas);

      // No divider in the drag snapshot, nor when bottom padding reaches half the height, as on a
      // row doubled to hold a gap below it.
      if (getDrawingCacheBackgroundColor() != Color.RED
              && getPaddingBottom() < getHeight() / 2) {
        final int height = measuredHeight - 1;
        canvas.drawLine(0F, height, getWidth(), height, linePaint);
      }
    }
  }

  @Override
  public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    final int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Width always takes the spec's size; height is 48 dp unless the spec limits it.
    final int height = resolveSize(defaultHeight, heightMeasureSpec);
    setMeasuredDimension(width, height);
  }

  @Override
  public void setChecked(final boolean isChecked) {
    checked = isChecked;
    refreshDrawableState();
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }
}
