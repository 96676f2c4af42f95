/*
 * Replacement for EcoGallery (us.feras.ecogallery, not served by any registry): a horizontal
 * gallery of an adapter's items with the selected one in the middle. A drag moves the row and
 * selects the item that ends nearest the middle, a fling selects the next or previous one, and a
 * tap on an item reports it to the OnItemClickListener. Inflates from XML.
 */
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {
    private final int spacing;
    private final GestureDetector detector;
    private SpinnerAdapter adapter;
    private int selectedPosition;
    private float dragOffset;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        setSelection(i);
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                dragging = true;
                dragOffset -= dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                dragging = false;
                // A fling here moves the selection by exactly one item, whatever its speed, and
                // jumps without animation; the library's gallery, like Android's Gallery, scrolls
                // with the fling's momentum and can pass several items.
                setSelection(selectedPosition + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedPosition = 0;
        removeAllViewsInLayout();
        fill();
    }

    public void setSelection(int position) {
        selectedPosition = Math.max(0, Math.min(getChildCount() - 1, position));
        dragOffset = 0;
        requestLayout();
    }

    /** One child per item; a child already at that place is handed back to the adapter to reuse. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        // Every adapter item gets a child view here at once; the library, like Android's Gallery,
        // builds only the views that fit on screen and recycles the ones scrolled off.
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, i, params != null ? params
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
        }
        selectedPosition = Math.max(0, Math.min(count - 1, selectedPosition));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        int selectedLeft = 0;
        for (int i = 0; i < selectedPosition; i++) {
            selectedLeft += getChildAt(i).getMeasuredWidth() + spacing;
        }
        int x = (r - l) / 2 - selectedLeft - getChildAt(selectedPosition).getMeasuredWidth() / 2 + (int) dragOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = ((b - t) - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            int middle = getWidth() / 2;
            int nearest = selectedPosition;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View best = getChildAt(nearest);
                if (Math.abs((child.getLeft() + child.getRight()) / 2 - middle)
                        < Math.abs((best.getLeft() + best.getRight()) / 2 - middle)) {
                    nearest = i;
                }
            }
            setSelection(nearest);
        }
        return handled || super.onTouchEvent(event);
    }
}
