/*
 * Tracks a drag in a few shared fields. The finger's down point is recorded on every ACTION_DOWN,
 * before any long press fires, and startDrag uses it to place the lifted copy. From then on,
 * onInterceptTouchEvent claims every event, onTouchEvent swaps cells as the finger moves, and
 * dispatchDraw paints the copy over the children. UP or CANCEL ends the drag through stopDrag.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.util.Util;

/**
 * The reorderable city grid. A long press on a city (not on the last, add-city cell) marks it
 * (Util.onLongClickTag, Util.isOnclickLong = 1, so DragAdapter shows its delete cross) and lifts a
 * copy of it that follows the finger; whenever the finger is over another city the two trade
 * places through DragAdapter.exchange, which also saves the new order. When the finger lifts off
 * a city that moved, CityDB.updateCityIndexManual saves that order and tells the main page.
 */
public class DragGrid extends GridView {

    /**
     * INVALID_POSITION means no drag is running. Otherwise dragPosition follows the lifted city's
     * current slot, and startPosition keeps the slot where it began so stopDrag can tell whether
     * anything moved.
     */
    private int dragPosition = INVALID_POSITION;
    private int startPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private final Paint dragPaint = new Paint();
    private float downX, downY;
    private float dragX, dragY;
    /**
     * touchOffset is where inside the cell the finger pressed. For a press 20 px right of the
     * cell's left edge, the copy is drawn at dragX - 20, so the same point of the copy stays under
     * the finger.
     */
    private float touchOffsetX, touchOffsetY;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 200 out of 255 draws the lifted copy slightly see-through.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private DragAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter ? (DragAdapter) adapter : null;
    }

    private int getCityCount() {
        DragAdapter adapter = getDragAdapter();
        // Cells at or past this count, such as the add-city cell, can never start a drag or be a
        // swap target.
        return adapter == null || adapter.getChannnelLst() == null ? 0 : adapter.getChannnelLst().size();
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unconsumed.
        if (getDragAdapter() == null || position < 0 || position >= getCityCount()) {
            return false;
        }
        Util.isOnclickLong = 1;
        Util.onLongClickTag = position;
        dragPosition = startPosition = position;
        dragX = downX;
        dragY = downY;
        touchOffsetX = downX - view.getLeft();
        touchOffsetY = downY - view.getTop();
        // A view that has not been laid out yet has zero size, and Bitmap.createBitmap rejects
        // that; in that case the drag still runs, only without a visible copy.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(dragBitmap));
        }
        // Stops scrolling parents from taking over the gesture while the city is being moved.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Redraws so the adapter shows the delete cross on the newly marked city.
        getDragAdapter().notifyDataSetChanged();
        return true;
    }

    private boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Once a drag is running, every later event is intercepted, so moves that begin over a
        // child still reach onTouchEvent.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragX = ev.getX();
                dragY = ev.getY();
                int target = pointToPosition((int) dragX, (int) dragY);
                // pointToPosition gives INVALID_POSITION between cells. Dragging from 1 over cell
                // 3 calls exchange(1, 3) and sets dragPosition to 3; further moves over cell 3
                // then do nothing.
                if (target != INVALID_POSITION && target != dragPosition && target < getCityCount()) {
                    getDragAdapter().exchange(dragPosition, target);
                    dragPosition = target;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        // Consumes every event during a drag, so GridView's own scrolling and item clicks do not
        // run.
        return true;
    }

    private void stopDrag() {
        // A city dropped where it began saves nothing. Util.isOnclickLong and onLongClickTag are
        // not cleared here, so the mark stays after the drop.
        if (dragPosition != startPosition) {
            CityDB.getInstance().updateCityIndexManual(getDragAdapter().getChannnelLst());
        }
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the lifted copy lands on top of them.
        super.dispatchDraw(canvas);
        if (isDragging() && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragX - touchOffsetX, dragY - touchOffsetY, dragPaint);
        }
    }
}
