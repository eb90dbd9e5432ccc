/*
 * A ListView whose rows can be reordered by dragging from the left quarter of a row, or removed by
 * a touch near its right edge. On a down touch, onInterceptTouchEvent copies the row into a bitmap
 * and shows it in a separate floating window, and onTouchEvent then moves that window with the
 * finger. Each move calls computeAutoScroll, which picks a drop target and reshapes the visible
 * rows to open a gap there. A 50 ms handler loop reuses the last finger position to scroll near
 * the top or bottom edge. Lifting the finger tears the drag down through resetDrag and reports the
 * move to the ReorderableAdapter.
 */
package hr.torbevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Acts as its own Handler.Callback, so auto-scroll ticks arrive on the looper of the thread that
 * created the view.
 */
public class DragPlayListView extends ListView implements Handler.Callback {

    /**
     * Padding to apply to list items in pixels.
     */
    private final int spacing;

    /**
     * Height of a list item in pixels.
     */
    private final int itemHeight;

    /**
     * Handler used for drag and auto-scroll.
     */
    private final Handler handler = new Handler(this);

    /**
     * The backing adapter.
     */
    private ReorderableAdapter adapter;

    /**
     * Indicating if drag-reordering is enabled or not.
     */
    private boolean dragEnabled;

    /**
     * The currently dragged view.
     */
    private ImageView dragView;

    /**
     * The bitmap of the dragged item.
     */
    private Bitmap dragBitmap;

    /**
     * Parameters used to render the drag-view.
     */
    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * Window manager used to render the drag-view.
     */
    private WindowManager windowManager;

    /**
     * The position of the dragged item.
     */
    private int dragPosition;

    /**
     * The position we want to drop the dragged item.
     */
    private int targetPosition;

    /**
     * Touch offset to apply when moving the view.
     */
    private int touchOffsetY;

    /**
     * Raw touch offset (to compensate for dragLayoutParams.y).
     */
    private int rawTouchOffsetY;

    /**
     * Y-coordinate of the dragged view.
     */
    private int dragY;

    public DragPlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and scaled here: at density 2.0 the padding is 6 px and a row is
        // 96 px. computeAutoScroll assumes every row has this height.
        float density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (3 * density);
        itemHeight = (int) (48 * density);
    }

    /**
     * Resizes the list items around the drop target and returns the auto-scroll distance.
     *
     * @return The number of pixels the list should scroll, negative to scroll up.
     */
    private int computeAutoScroll(int floatingViewY) {
        // Starts at the slow downward step. The bottom-zone branch keeps it unless the finger is
        // deep in that zone, and the other branches overwrite it.
        int scrollDist = 4;
        int firstVisibleItemIndex = getFirstVisiblePosition();
        int firstItemIndex = Math.max(getHeaderViewsCount(), firstVisibleItemIndex);
        int defaultHeight = itemHeight;
        int firstItemMiddle = getChildAt(firstItemIndex - firstVisibleItemIndex).getTop() + defaultHeight / 2;
        // Maps the floating row's top to a list position using fixed row heights, and switches
        // target once that top passes a row's middle. With 96 px rows, no headers and the first
        // row at top 0 (middle 48), y = 40 gives (40 - 48 + 96) / 96 = 0 and y = 100 gives 148 /
        // 96 = 1. The result is capped at the last position.
        int targetListIndex = Math.min(getCount() - 1,
                Math.max(0, floatingViewY - firstItemMiddle + defaultHeight) / defaultHeight + firstItemIndex);

        // Rows are only rewritten when the target changes, so most move events skip the loop
        // below.
        if (targetListIndex != targetPosition) {
            targetPosition = targetListIndex;

            // Pre-compute.
            int firstVisiblePosition = getFirstVisiblePosition();
            // Converts the target to a child index. When moving down, the gap opens below the
            // target row, so the index shifts by one.
            int targetIndex = targetPosition - firstVisiblePosition;
            if (targetPosition > dragPosition) {
                targetIndex++;
            }
            int headerCount = getHeaderViewsCount();
            int count = getChildCount();
            View draggedChild = getChildAt(dragPosition - firstVisiblePosition);
            int padding = spacing;
            int normalItemHeight = itemHeight;
            int currentItemHeight = normalItemHeight;

            // Starts past any header children still on screen, so headers keep their layout.
            for (int i = firstVisiblePosition < headerCount ? headerCount - firstVisiblePosition : 0;
                    i != count; ++i) {
                View item = getChildAt(i);
                int itemHeightAdjusted;
                int nextItemHeight;
                int visibility;
                int paddingTop;
                int paddingBottom;

                // The dragged row shrinks to 1 px while the finger is elsewhere. Over its own slot
                // it keeps its size but turns invisible, so the slot itself reads as the gap.
                // Either way the next row gets one pixel less, so the pair still sums to whole
                // rows (97 + 95 = 2 × 96, or 1 + 95 = 96).
                if (item == draggedChild) {
                    if (targetPosition == dragPosition) {
                        // Don't remove padding and so on when we hover over our dragged position.
                        itemHeightAdjusted = currentItemHeight + 1;
                        visibility = View.INVISIBLE;
                    } else {
                        itemHeightAdjusted = 1;
                        visibility = View.VISIBLE;
                    }

                    nextItemHeight = normalItemHeight - 1;
                    paddingTop = padding;
                    paddingBottom = padding;
                } else if (i == targetIndex) {
                    paddingTop = padding + currentItemHeight;
                    visibility = View.VISIBLE;
                    itemHeightAdjusted = currentItemHeight * 2;
                    nextItemHeight = normalItemHeight;
                    paddingBottom = padding;
                } else if (targetIndex == count && i == count - 1) {
                    visibility = View.VISIBLE;
                    itemHeightAdjusted = currentItemHeight * 2;
                    nextItemHeight = normalItemHeight;
                    paddingBottom = padding + currentItemHeight;
                    paddingTop = padding;
                } else {
                    paddingTop = padding;
                    visibility = View.VISIBLE;
                    itemHeightAdjusted = currentItemHeight;
                    nextItemHeight = normalItemHeight;
                    paddingBottom = padding;
                }

                item.setPadding(padding, paddingTop, padding, paddingBottom);
                item.setVisibility(visibility);
                ViewGroup.LayoutParams itemLayoutParams = item.getLayoutParams();
                itemLayoutParams.height = itemHeightAdjusted;
                item.setLayoutParams(itemLayoutParams);
                // Carries a height adjustment to the next row; only the row after the dragged one
                // differs.
                currentItemHeight = nextItemHeight;
            }
        }

        // The top and bottom quarters of the list are scroll zones, and the outer half of each
        // scrolls four times faster. For an 800 px list: y = 650 gives 4, 750 gives 16, 150 gives
        // -4 and 50 gives -16.
        int listHeight = getHeight();
        int topZoneEnd = listHeight / 4;
        int bottomZoneStart = listHeight * 3 / 4;

        // Scrolls down only while content remains below, meaning a later item is off screen or the
        // last child is cut by the bottom edge. The top branch makes the same check upward.
        if (floatingViewY > bottomZoneStart && (getLastVisiblePosition() < getCount() - 1
                || getChildAt(getChildCount() - 1).getBottom() > getHeight())) {
            if (floatingViewY > (listHeight + bottomZoneStart) / 2) {
                scrollDist = 16;
            }
        } else if (floatingViewY < topZoneEnd
                && (getFirstVisiblePosition() != 0 || getChildAt(0).getTop() < 0)) {
            scrollDist = floatingViewY < topZoneEnd / 2 ? -16 : -4;
        } else {
            scrollDist = 0;
        }

        // handleMessage subtracts this value from the first child's top, so a positive value moves
        // the content up.
        return scrollDist;
    }

    /**
     * Resets the drag operation and sets all list items to their default size.
     */
    private void resetDrag() {
        if (dragView != null) {
            dragView.setVisibility(GONE);
            // Removes the floating window before the reference is dropped.
            windowManager.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }

        if (dragBitmap != null) {
            // Recycles the snapshot taken in onInterceptTouchEvent once the view showing it is
            // gone.
            dragBitmap.recycle();
            dragBitmap = null;
        }

        int padding = spacing;
        int count = getChildCount();

        // Undoes every per-row change made by computeAutoScroll: fixed heights, hidden rows and
        // uneven padding.
        for (int i = 0; i != count; ++i) {
            View v = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = 0;
            v.setLayoutParams(layoutParams);
            v.setVisibility(VISIBLE);
            v.setPadding(padding, padding, padding, padding);
        }

        // Stops the auto-scroll loop, which would otherwise re-post itself. targetPosition is left
        // as it is, so onTouchEvent can still read it after this call.
        handler.removeMessages(0);
    }

    /**
     * Sets the view's adapter.
     *
     * @param adapter The new adapter.
     */
    public final void setReorderableAdapter(ReorderableAdapter adapter) {
        // Drag moves and removals call the adapter kept here, so the adapter must be set through
        // this method rather than plain setAdapter.
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * Sets the drag-reorder state.
     *
     * @param dragEnabled {@code true} if items should be drag-reorderable, {@code false} otherwise.
     */
    public final void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;

        // Turning dragging off mid-drag removes the floating row and stops auto-scroll at once.
        if (!dragEnabled) {
            resetDrag();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0) {
            // targetPosition is -1 until the first move, so no scrolling happens before the finger
            // moves.
            if (targetPosition != -1) {
                // Uses the last y recorded by onTouchEvent, so scrolling continues while the
                // finger rests in a zone.
                int scroll = computeAutoScroll(dragY);

                if (scroll != 0) {
                    View v = getChildAt(0);

                    if (v != null) {
                        int offset = v.getTop();
                        // Scrolls by re-anchoring the first visible position with a shifted top. A
                        // top of -10 with a scroll of 16 gives -26, moving the content 16 px up.
                        setSelectionFromTop(getFirstVisiblePosition(), offset - scroll);
                    }
                }
            }

            // Re-posts itself every 50 ms until resetDrag removes pending messages.
            handler.sendEmptyMessageDelayed(0, 50L);
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drag still running when the list leaves its window takes its floating window and
        // auto-scroll loop with it.
        resetDrag();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (dragEnabled) {
            // Only down is examined here; moves and release during a drag are handled in
            // onTouchEvent.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears any drag left from an earlier gesture.
                    resetDrag();

                    int x = (int) motionEvent.getX();
                    // On a 720 px wide list, x < 180 starts a drag and x > 600 (width / 1.2)
                    // removes the row.
                    if (x < getWidth() / 4) {
                        int position = pointToPosition(x, (int) motionEvent.getY());
                        if (position != INVALID_POSITION && !(position < getHeaderViewsCount())) {
                            int y = (int) motionEvent.getY();
                            View child = getChildAt(position - getFirstVisiblePosition());
                            // touchOffsetY keeps the finger's spot within the row. rawTouchOffsetY
                            // converts list y to screen y, because the floating window is placed
                            // in screen coordinates.
                            touchOffsetY = y - child.getTop();
                            rawTouchOffsetY = (int) motionEvent.getRawY() - y;

                            dragLayoutParams = new WindowManager.LayoutParams();
                            dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                            dragLayoutParams.x = 0;
                            dragLayoutParams.y = y - touchOffsetY + rawTouchOffsetY;
                            dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            // The floating window takes neither focus nor touches, so the gesture
                            // keeps reaching this list.
                            dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                            dragLayoutParams.windowAnimations = 0;

                            // The red cache background marks the snapshot; DragTextView.onDraw
                            // leaves out its divider when it sees this color. The row's own color
                            // is restored and its cache destroyed right after copying.
                            int backgroundColor = child.getDrawingCacheBackgroundColor();
                            child.setDrawingCacheBackgroundColor(Color.RED);
                            child.buildDrawingCache();
                            Bitmap bmp = Bitmap.createBitmap(child.getDrawingCache());
                            child.setDrawingCacheBackgroundColor(backgroundColor);
                            child.destroyDrawingCache();
                            dragBitmap = bmp;

                            Context context = getContext();
                            ImageView imageView = new ImageView(context);
                            imageView.setPadding(0, 0, 0, 0);
                            imageView.setImageBitmap(bmp);
                            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            windowManager.addView(imageView, dragLayoutParams);
                            dragView = imageView;
                            dragPosition = position;
                            // -1 holds back the auto-scroll loop, and it makes the first
                            // computeAutoScroll call lay out the gap.
                            targetPosition = -1;
                            handler.sendEmptyMessageDelayed(0, 50L);
                            return false;
                        }
                    }

                    if (x > getWidth() / 1.2) {
                        int position = pointToPosition(x, (int) motionEvent.getY());
                        if (position != INVALID_POSITION && !(position < getHeaderViewsCount())) {
                            // Removal happens on the down event itself, with the header count
                            // subtracted to get the adapter index.
                            adapter.removeItem(position - getHeaderViewsCount());
                            return false;
                        }
                    }
                    break;
            }
        }

        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result;

        // Without an active drag, the list behaves as a plain ListView.
        if (!dragEnabled || dragView == null) {
            result = super.onTouchEvent(motionEvent);
        } else {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int y = (int) motionEvent.getY() - touchOffsetY;
                    dragY = y;
                    dragLayoutParams.x = 0;
                    dragLayoutParams.y = rawTouchOffsetY + y;
                    windowManager.updateViewLayout(dragView, dragLayoutParams);
                    // Only the row reshaping is wanted here; the returned distance is ignored and
                    // scrolling is left to handleMessage.
                    computeAutoScroll(y);
                    break;

                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up, so it also applies the move. With one header,
                // dragging position 3 to target 1 calls moveItem(2, 0).
                case MotionEvent.ACTION_UP:
                    resetDrag();

                    int headerOffset = getHeaderViewsCount();
                    if (targetPosition >= headerOffset && targetPosition < getCount()) {
                        int oldPosition = dragPosition - headerOffset;
                        int newPosition = targetPosition - headerOffset;
                        adapter.moveItem(oldPosition, newPosition);
                    }
                    break;
            }
            // Every event during a drag is consumed.
            result = true;
        }

        return result;
    }
}
